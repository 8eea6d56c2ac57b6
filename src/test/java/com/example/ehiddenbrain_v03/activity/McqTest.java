package com.example.ehiddenbrain_v03.activity;

import static com.example.ehiddenbrain_v03.AppRun.item;
import static com.example.ehiddenbrain_v03.AppRun.latestDialog;
import static com.example.ehiddenbrain_v03.AppRun.message;
import static com.example.ehiddenbrain_v03.AppRun.post;
import static com.example.ehiddenbrain_v03.AppRun.restart;
import static com.example.ehiddenbrain_v03.AppRun.signIn;
import static com.example.ehiddenbrain_v03.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.AppRun;
import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.ChaptersAdapter;
import com.example.ehiddenbrain_v03.database.McqAttemptTableHelper;
import com.example.ehiddenbrain_v03.database.McqResponseTableHelper;
import com.example.ehiddenbrain_v03.database.McqTableHelper;
import com.example.ehiddenbrain_v03.pojo.McqResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** MCQ jobs: the MCQ hub, the practice test, the exam test and the uploads of responses and attempts. */
@RunWith(RobolectricTestRunner.class)
public class McqTest {

    /** Asha Verma owns subject 201, whose MCQ topic 20113 is data_video_id 1003 (MCQs 9001-9003). */
    private static final String ASHA = "9876500001";
    private static final String ASHA_DEVICE = "a5a5a5a5a5a5a501";
    private static final int MCQ_VIDEO = 1003;

    // ------------------------------------------------------------------ jobs

    /** Job 1: the MCQ topic's play opens the hub: number grid, high score, practice offer, then the exam offer. */
    @Test
    public void mcqHubOffersPracticeThenExam() {
        McqActivity hub = openHub();

        RecyclerView grid = hub.findViewById(R.id.recycler_mcq);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("TOTAL MCQs: 3", text(hub, R.id.no_of_mcq));
        assertEquals("HIGH SCORE: 0", text(hub, R.id.text_view_highscore));
        assertEquals("https", BackendServer.scheme("jflipgradmcq/getmcqbyvideoid"));
        AlertDialog practice = latestDialog();
        assertEquals("Do you want to start the Practice Test ?", message(practice));
        click(practice, DialogInterface.BUTTON_POSITIVE);
        assertEquals("03:00", text(hub, R.id.quiz_timer));

        hub.findViewById(R.id.end_test).performClick();
        AlertDialog exam = latestDialog();
        assertEquals("Your Score is 0/3. Do you want to start Exam Test?", message(exam));
        click(exam, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.text_view_highscore).getVisibility());
        assertEquals("TOTAL MCQs: 3", text(hub, R.id.no_of_mcq));
        assertEquals(3, McqActivity.isExamResponsed.length);
        assertEquals("03:00", text(hub, R.id.quiz_timer));
    }

    /**
     * Job 2: the practice test: the code's own message for a submit with no choice, right and wrong
     * answers with the correct one and its explanation, skip, previous, the image question, the
     * score; the responses are stored and uploaded as practice responses when the hub opens again.
     */
    @Test
    public void practiceTestScoresAndUploadsItsResponses() throws Exception {
        McqActivity hub = openHub();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        hub.findViewById(R.id.button_start_mcq).performClick();
        PracticeQuizActivity quiz = AppRun.open(PracticeQuizActivity.class);
        assertEquals("Which structure follows last-in, first-out order?", text(quiz, R.id.text_view_question));
        assertEquals("Question: 1/3", text(quiz, R.id.text_view_question_count));

        quiz.findViewById(R.id.button_choice_submit).performClick();
        assertEquals("Select the answer", ShadowToast.getTextOfLatestToast());
        answer(quiz, R.id.radio_button_b);
        assertEquals("Correct answer.", text(quiz, R.id.answer));
        assertEquals("A stack removes the most recently added element first.", text(quiz, R.id.explanation));

        quiz.findViewById(R.id.button_skip).performClick();
        assertEquals("Question: 2/3", text(quiz, R.id.text_view_question_count));
        answer(quiz, R.id.radio_button_c);
        assertEquals("Answer A is correct.", text(quiz, R.id.answer));

        quiz.findViewById(R.id.previous_button).performClick();
        assertEquals("Question: 1/3", text(quiz, R.id.text_view_question_count));
        assertTrue(((RadioButton) quiz.findViewById(R.id.radio_button_b)).isChecked());

        quiz.findViewById(R.id.button_skip).performClick();
        quiz.findViewById(R.id.button_skip).performClick();
        assertEquals("Question: 3/3", text(quiz, R.id.text_view_question_count));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.que_img).getVisibility());
        quiz.findViewById(R.id.button_skip).performClick();
        assertTrue(quiz.isFinishing());

        hub.findViewById(R.id.end_test).performClick();
        assertTrue(message(latestDialog()).startsWith("Your Score is 1/3."));

        int stored = new McqResponseTableHelper(hub).getAllMcqResponse().size();
        assertTrue(stored >= 2);
        int before = recorded("mcq_responses", "uid", "801101").length();
        hub.finish();
        DisplayChaptersActivity.chapterContext.startActivity(new Intent(hub, McqActivity.class));
        McqActivity again = AppRun.open(McqActivity.class);
        AppRun.waitFor("the responses to be uploaded", () -> new McqResponseTableHelper(again).getAllMcqResponse().isEmpty());
        JSONArray rows = recorded("mcq_responses", "uid", "801101");
        assertEquals(before + stored, rows.length());
        for (int i = before; i < rows.length(); i++) {
            assertEquals("1", rows.getJSONObject(i).getString("is_pract"));
        }
    }

    /**
     * Job 2, the image question whose picture is missing on the device: the quiz says so and its
     * Refresh fetches the MCQ's images again (UpdateMcqByIdBackgroundTask).
     */
    @Test
    public void missingQuestionImageIsFetchedAgain() throws Exception {
        McqActivity hub = openHub();
        File picture = new File(new String(new McqTableHelper(hub).getBothMcqsByMcqId(9003).getQuestion_img()));
        assertTrue(picture.delete());
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        hub.findViewById(R.id.button_start_mcq).performClick();
        PracticeQuizActivity quiz = AppRun.open(PracticeQuizActivity.class);
        quiz.findViewById(R.id.button_skip).performClick();
        quiz.findViewById(R.id.button_skip).performClick();
        AlertDialog missing = latestDialog();
        assertEquals("Some files of this mcq are not found. Click on Refresh button to get missing Files.", message(missing));
        click(missing, DialogInterface.BUTTON_POSITIVE);
        AppRun.waitFor("the picture to be fetched again", () -> picture.exists() && !PracticeQuizActivity.isAlertOnScreen);
        assertEquals("https", BackendServer.scheme("jflipgradmcq/getmcqbyvideoid"));
        assertEquals("https", BackendServer.scheme("/web/uploads/mcq/stack_diagram.png"));
    }

    /**
     * Job 3: the exam test after the practice, for a student with 10 of the configured 10 exam
     * attempts used on an earlier install: one response per question, the score after submission,
     * the answers then shown; the attempt is stored and uploaded, and the next practice no longer
     * offers the exam.
     */
    @Test
    public void examTestIsScoredAndItsAttemptLimitHolds() throws Exception {
        serverAttempts("10");
        try {
            McqActivity hub = openHub();
            click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
            hub.findViewById(R.id.end_test).performClick();
            click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
            hub.findViewById(R.id.button_start_mcq).performClick();
            ExamQuizActivity exam = AppRun.open(ExamQuizActivity.class);
            assertEquals("Series Type: Exam", text(exam, R.id.text_view_series_type));
            assertEquals("Question: 1/3", text(exam, R.id.text_view_question_count));
            answer(exam, R.id.radio_button_b);
            assertEquals(View.INVISIBLE, exam.findViewById(R.id.button_choice_submit).getVisibility());
            assertEquals(View.INVISIBLE, exam.findViewById(R.id.answer).getVisibility());
            exam.findViewById(R.id.button_skip).performClick();
            answer(exam, R.id.radio_button_a);
            exam.findViewById(R.id.button_skip).performClick();
            answer(exam, R.id.radio_button_b);
            exam.findViewById(R.id.previous_button).performClick();
            assertEquals(View.INVISIBLE, exam.findViewById(R.id.button_choice_submit).getVisibility());
            exam.onBackPressed();
            assertTrue(exam.isFinishing());
            assertEquals(3, new McqResponseTableHelper(hub).getAllMcqResponse().size());

            hub.findViewById(R.id.end_test).performClick();
            AlertDialog score = latestDialog();
            assertEquals("Your Exam Test Score is 2/3\nYou can see answers of questions.", message(score));
            click(score, DialogInterface.BUTTON_POSITIVE);
            assertEquals(11, new McqAttemptTableHelper(hub).getExamAttemptCountByVideoId(MCQ_VIDEO));
            item(hub.findViewById(R.id.recycler_mcq), 0).findViewById(R.id.mcq_number).performClick();
            ExamQuizActivity review = AppRun.open(ExamQuizActivity.class);
            assertEquals("Answer B is correct.", text(review, R.id.answer));
            review.finish();

            hub.findViewById(R.id.button_back_mcq).performClick();
            DisplayChaptersActivity.chapterContext.startActivity(new Intent(hub, McqActivity.class));
            McqActivity again = AppRun.open(McqActivity.class);
            AppRun.waitFor("the attempt to be uploaded", () -> "11".equals(serverAttempts(null)));
            click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
            again.findViewById(R.id.end_test).performClick();
            assertEquals("Your Score is 0/3.", message(latestDialog()));
        } finally {
            serverAttempts("0");
        }
    }

    /**
     * Job 4: when the practice time is up, the practice's own result offers "Start Exam Now"; OK
     * starts the exam with the hub's exam set-up, and the exam is scored and counted as an attempt.
     */
    @Test
    public void startExamNowFromThePracticeResult() {
        McqActivity hub = openHub();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        hub.findViewById(R.id.button_start_mcq).performClick();
        PracticeQuizActivity quiz = AppRun.open(PracticeQuizActivity.class);
        answer(quiz, R.id.radio_button_b);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        // The hub's own countdown ends at the same time and leaves its result behind the quiz.
        AlertDialog result = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView title = shown.findViewById(androidx.appcompat.R.id.alertTitle);
            if (shown.isShowing() && title != null && title.getText().toString().equals("Start Exam Now.")) {
                result = (AlertDialog) shown;
            }
        }
        assertNotNull("the practice's result", result);
        click(result, DialogInterface.BUTTON_POSITIVE);
        ExamQuizActivity exam = AppRun.open(ExamQuizActivity.class);
        assertEquals("Question: 1/3", text(exam, R.id.text_view_question_count));
        assertNotEquals("00:00", text(exam, R.id.text_view_countdown));
        answer(exam, R.id.radio_button_b);
        exam.onBackPressed();

        hub.findViewById(R.id.end_test).performClick();
        assertEquals("Your Exam Test Score is 1/3\nYou can see answers of questions.", message(latestDialog()));
        assertEquals(1, new McqAttemptTableHelper(hub).getExamAttemptCountByVideoId(MCQ_VIDEO));
    }

    /**
     * Job 5: a quiz recreated (rotation) on its second question keeps that question: the answer
     * is checked against it and stored for it, in the practice and in the exam.
     */
    @Test
    public void recreatedQuizKeepsItsQuestion() {
        McqActivity hub = openHub();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        hub.findViewById(R.id.button_start_mcq).performClick();
        ActivityController<PracticeQuizActivity> practice = Robolectric.buildActivity(PracticeQuizActivity.class, AppRun.nextStarted(PracticeQuizActivity.class)).setup();
        practice.get().findViewById(R.id.button_skip).performClick();
        practice.recreate();
        answer(practice.get(), R.id.radio_button_a);
        assertEquals("Correct answer.", text(practice.get(), R.id.answer));
        practice.get().finish();

        hub.findViewById(R.id.end_test).performClick();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        hub.findViewById(R.id.button_start_mcq).performClick();
        ActivityController<ExamQuizActivity> exam = Robolectric.buildActivity(ExamQuizActivity.class, AppRun.nextStarted(ExamQuizActivity.class)).setup();
        exam.get().findViewById(R.id.button_skip).performClick();
        exam.recreate();
        answer(exam.get(), R.id.radio_button_a);

        List<McqResponse> stored = new McqResponseTableHelper(hub).getAllMcqResponse();
        assertEquals(2, stored.size());
        for (McqResponse response : stored) {
            assertEquals(9002, response.getMcq_id());
            assertEquals("1", response.getIs_correct());
        }
    }

    /**
     * Job 5, the practice screen rotated right after an answer: the question and its feedback
     * stay, and the student is not sent back to the splash screen.
     */
    @Test
    public void practiceRotatedAfterAnAnswerKeepsItsFeedback() {
        McqActivity hub = openHub();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        hub.findViewById(R.id.button_start_mcq).performClick();
        ActivityController<PracticeQuizActivity> practice = Robolectric.buildActivity(PracticeQuizActivity.class, AppRun.nextStarted(PracticeQuizActivity.class)).setup();
        answer(practice.get(), R.id.radio_button_b);
        practice.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("sent to " + next, next == null || !next.getComponent().getClassName().equals(SplashScreen.class.getName()));
        assertEquals("Which structure follows last-in, first-out order?", text(practice.get(), R.id.text_view_question));
        assertEquals("Correct answer.", text(practice.get(), R.id.answer));
    }

    /** Job 4, the practice time running out on a question with no choice checked: nothing is recorded or scored for it. */
    @Test
    public void practiceTimeUpWithNoChoiceRecordsNothing() {
        McqActivity hub = openHub();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        hub.findViewById(R.id.button_start_mcq).performClick();
        PracticeQuizActivity quiz = AppRun.open(PracticeQuizActivity.class);
        quiz.findViewById(R.id.button_skip).performClick();
        assertEquals("Question: 2/3", text(quiz, R.id.text_view_question_count));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        List<Dialog> result = shownDialogs("Start Exam Now.");
        assertEquals(1, result.size());
        assertEquals("Your Score is 0/3. Press Ok to start Exam. Your answers will be recorded.", message(result.get(0)));
        assertEquals(0, new McqResponseTableHelper(hub).getAllMcqResponse().size());
    }

    /** Job 3, the exam ended with the end-test button and its result left open until the time is up: one result only. */
    @Test
    public void examEndedEarlyShowsOneResult() {
        McqActivity hub = openHub();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        hub.findViewById(R.id.end_test).performClick();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        hub.findViewById(R.id.end_test).performClick();
        assertEquals("Your Exam Test Score is 0/3\nYou can see answers of questions.", message(latestDialog()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals(1, shownDialogs("You've Just finish the Exam.").size());
    }

    /**
     * Job 6: responses stored on the device reach the backend when the app starts again
     * (MainActivity's upload), and only once: the next start sends nothing more.
     */
    @Test
    public void startUpUploadsStoredResponsesOnce() throws Exception {
        McqActivity hub = openHub();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        hub.findViewById(R.id.button_start_mcq).performClick();
        PracticeQuizActivity quiz = AppRun.open(PracticeQuizActivity.class);
        answer(quiz, R.id.radio_button_b);
        quiz.findViewById(R.id.button_skip).performClick();
        answer(quiz, R.id.radio_button_a);
        assertEquals(2, new McqResponseTableHelper(hub).getAllMcqResponse().size());
        int before = recorded("mcq_responses", "uid", "801101").length();

        PreHomeScreenActivity home = restart();
        AppRun.waitFor("the responses to be uploaded", () -> new McqResponseTableHelper(home).getAllMcqResponse().isEmpty());
        JSONArray rows = recorded("mcq_responses", "uid", "801101");
        assertEquals(before + 2, rows.length());
        assertEquals("9001", rows.getJSONObject(before).getString("mcqid"));
        assertEquals("9002", rows.getJSONObject(before + 1).getString("mcqid"));

        restart();
        assertEquals(before + 2, recorded("mcq_responses", "uid", "801101").length());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Signs Asha in, opens unit 2011 of Data Structures, downloads its MCQ topic (the topic file,
     * then its MCQs from jflipgradmcq/getmcqbyvideoid) and presses the topic's play button.
     */
    private static McqActivity openHub() {
        DisplayChaptersActivity chapters = openChapters();
        // Bound once when the class loads (a new process each launch on a device); each test
        // here has new preferences in the same JVM, so it is bound again as a new process would.
        ChaptersAdapter.MyViewHolder.editor = DisplayChaptersActivity.settings.edit();
        RecyclerView topics = chapters.findViewById(R.id.recycler_view_chapter);
        item(topics, 1).findViewById(R.id.button_download).performClick();
        AppRun.waitFor("the MCQ topic to be downloaded", () -> !new McqTableHelper(chapters).checkBothMcqsByID(MCQ_VIDEO)
                && item(topics, 1).findViewById(R.id.button_play).getVisibility() == View.VISIBLE);
        View practiceTopic = item(topics, 1);
        assertEquals("Linear structures: Practice test", text(practiceTopic, R.id.chapter_name));
        practiceTopic.findViewById(R.id.button_play).performClick();
        return AppRun.open(McqActivity.class);
    }

    /** Asha's way from home to the topics of unit 2011 of Data Structures: batch, subject, unit. */
    private static DisplayChaptersActivity openChapters() {
        PreHomeScreenActivity home = signIn("Asha", ASHA, ASHA_DEVICE);
        item(home.findViewById(R.id.recycler_unisem), 0).findViewById(R.id.iv).performClick();
        DisplaySubjectsActivity subjects = AppRun.open(DisplaySubjectsActivity.class);
        RecyclerView list = subjects.findViewById(R.id.subjects_recycler);
        for (int i = 0; ; i++) {
            View row = item(list, i);
            if (text(row, R.id.subject_name).contains("Data Structures")) {
                row.findViewById(R.id.subimage).performClick();
                break;
            }
        }
        DisplayUnitsActivity units = AppRun.open(DisplayUnitsActivity.class);
        item(units.findViewById(R.id.recycler_view_unit), 0).performClick();
        return AppRun.open(DisplayChaptersActivity.class);
    }

    /** Checks the choice and submits it. */
    private static void answer(Activity quiz, int choice) {
        ((RadioButton) quiz.findViewById(choice)).setChecked(true);
        quiz.findViewById(R.id.button_choice_submit).performClick();
    }

    /**
     * Asha's exam attempts on the MCQ video as the server holds them: sets them first, as an
     * earlier install's upload (jflipgradmcq/createattemptresponse) would, unless count is null;
     * answers the count the server then gives the app (jflipgradmcq/getmcqbyvideoid).
     */
    private static String serverAttempts(String count) {
        try {
            return serverAttemptsOrThrow(count);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String serverAttemptsOrThrow(String count) throws Exception {
        if (count != null) {
            post("jflipgradmcq/createattemptresponse", "key0=" + URLEncoder.encode("{\"uid\":\"801101\",\"vid_id\":\"" + MCQ_VIDEO
                    + "\",\"e_count\":\"" + count + "\",\"t_count\":\"0\",\"v_count\":\"0\"}", "UTF-8"));
        }
        JSONArray attempts = new JSONObject(post("jflipgradmcq/getmcqbyvideoid", "uid=801101&data_video_id=" + MCQ_VIDEO)).getJSONArray("attempt");
        for (int i = 0; i < attempts.length(); i++) {
            if (attempts.getJSONObject(i).getString("video_id").equals(String.valueOf(MCQ_VIDEO))) {
                return attempts.getJSONObject(i).getString("exam_attempt_count");
            }
        }
        return null;
    }

    /** What the backend recorded: the rows of its table whose key has the value (read only). */
    private static JSONArray recorded(String table, String key, String value) throws Exception {
        return new JSONArray(post("backend/rows", "table=" + table + "&key=" + key + "&value=" + value));
    }

    /** The dialogs on screen with this title. */
    private static List<Dialog> shownDialogs(String title) {
        List<Dialog> found = new ArrayList<>();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView titleView = shown.findViewById(androidx.appcompat.R.id.alertTitle);
            if (shown.isShowing() && titleView != null && titleView.getText().toString().equals(title)) {
                found.add(shown);
            }
        }
        return found;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
