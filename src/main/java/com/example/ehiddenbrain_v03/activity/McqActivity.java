/*
 * Runs a chapter's multiple-choice screen. It loads the practice questions for the video id in
 * ChaptersAdapter.dataVideoIdforMCQ, shows them in a four-column grid through McqAdapter, and runs
 * one countdown for the whole test. onCreate reads config thresholds and offers a practice test in
 * a dialog, or an exam when there is no practice list. Its Yes button sums each question's minutes
 * into totalAllotedTime before startCountDown. When the timer ends, back is pressed or End Test is
 * tapped, showPracticeResult or finishExam reports the score held in PracticeQuizActivity or
 * ExamQuizActivity statics. The practice result can lead into startExam. The adapter and the quiz
 * screens share state with this class through its public static fields.
 */
package com.example.ehiddenbrain_v03.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.ChaptersAdapter;
import com.example.ehiddenbrain_v03.adapter.McqAdapter;
import com.example.ehiddenbrain_v03.background.UpdateMcqAttemptBackgroundTask;
import com.example.ehiddenbrain_v03.background.UpdateMcqResponseBackgroundTask;
import com.example.ehiddenbrain_v03.database.ConfigTableHelper;
import com.example.ehiddenbrain_v03.database.McqAttemptTableHelper;
import com.example.ehiddenbrain_v03.database.McqResponseTableHelper;
import com.example.ehiddenbrain_v03.database.McqTableHelper;
import com.example.ehiddenbrain_v03.pojo.Config;
import com.example.ehiddenbrain_v03.pojo.Mcq;
import com.example.ehiddenbrain_v03.pojo.McqAttempt;

import java.util.ArrayList;
import java.util.Locale;

public class McqActivity extends AppCompatActivity {

    /**
     * Questions shown in the grid. It holds the practice list first and the exam list in exam
     * mode, and McqAdapter.McqList points at the same list object.
     */
    public static ArrayList<Mcq> mcqListPractice;
    public TextView quizTimer;

    /**
     * Button from R.id.temp whose click listener calls launchQuiz. It is public and static, so it
     * can be reached outside this activity.
     */
    public static Button ClickOnAdapter;
    /**
     * mcqCounter is reset to 0 each time the Start button is tapped.
     */
    public static int mcqCounter,mcqNumber;
    /**
     * Set to "quiz" when the Start button is tapped.
     */
    public static String perform = "";
    /**
     * Latest created instance, set in onCreate and returned by getInstance.
     */
    static McqActivity instance;
    RecyclerView mcqRecycler;
    McqAdapter mcqAdapter;
    private TextView highScoreView, endTestButton, totalMcqsView;
    private ColorStateList defaultTimerColor;
    /**
     * Highest stored exam attempt count at which the exam is still offered. onCreate replaces it
     * with configMaxExamThreshold only when that is above zero.
     */
    public static int dafaultMaxExamThreshold=5;
    boolean testStarted;
    /**
     * Timer for the whole test, counting totalAllotedTime down in one-second ticks. It is static
     * and is cancelled from onBackPressed, the End Test button and the exam result dialog.
     */
    public static CountDownTimer mcqCountDown;
    /**
     * The timer this instance started. onDestroy cancels only this one, so a timer another
     * instance put in the static field is left alone.
     */
    private CountDownTimer ownCountDown;
    /**
     * Milliseconds left. It is summed from the questions before startCountDown, then overwritten
     * on every tick, so it is the starting total only until the timer begins.
     */
    public static long totalAllotedTime;
    public static String s ="";
    /**
     * Value of the config key practice_mcq_store_threshold, read in onCreate. It stays 5 when the
     * key is absent.
     */
    public static int storeThreshold = 5;
    private McqResponseTableHelper responseHelper;
    private McqAttemptTableHelper attemptHelper;
    private ConfigTableHelper configHelper;
    /**
     * Context of the latest McqActivity. It is used to start the background tasks and to show the
     * toast.
     */
    public static Context mcqContext;
    /**
     * One flag per practice question, zeroed on load. isExamResponsed is built the same way for
     * the exam list.
     */
    public static int[] isMcqResponsed;
    public static int[] isExamResponsed;
    /**
     * One slot per practice question, zeroed on load.
     */
    public static int[] banScore;
    /**
     * Best practice score saved for the current video id, loaded from shared preferences.
     */
    private int highScore;
    /**
     * Practice score captured when a result dialog is built, just before score_practice is reset
     * to 0.
     */
    int lastScore;

    /**
     * Exam attempts stored for this video, read from the attempt table in onCreate and raised by
     * finishExam.
     */
    public static int storedAttempt;
    /**
     * Practice question limit. onCreate copies configMaxQuesPractThresold into it when that is
     * zero or more.
     */
    public static int dafaultMaxQuesPractThresold = 5;
    public static int configMaxExamThreshold;
    /**
     * Selects the exam or practice path in the timer's finish, the back button, End Test and
     * launchQuiz.
     */
    private boolean examMode = false;
    public static int configMaxQuesPractThresold = 5;

    /**
     * Prefix of the preference key. The video id is appended, so each video keeps its own high
     * score entry.
     */
    public static final String KEY_HIGHSCORE = "KeyHighScore";

    public static McqActivity getInstance()
    {
        return instance;
    }


    /**
     * Starts the test timer from the current totalAllotedTime, ticking every second. Each tick
     * writes the remaining time back and redraws the label. On finish it shows zero and ends the
     * exam or shows the practice result, depending on examMode.
     */
    private void startCountDown()
    {

        try
        {   mcqCountDown = new CountDownTimer(totalAllotedTime, 1000)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    totalAllotedTime = millisUntilFinished;
                    updateTimerText();
                }
                @Override
                public void onFinish()
                {
                    // The last tick can leave a value above zero, so finish forces 0 to show
                    // "00:00" in red.
                    totalAllotedTime = 0;
                    updateTimerText();
                    mcqCountDown.cancel();


                    if(examMode)
                    {

                        finishExam();
                    }
                    else
                    {
                        showPracticeResult();
                    }
                }
            }.start();
            // Kept per instance, so onDestroy cancels this timer even if the static field later
            // holds another one.
            ownCountDown = mcqCountDown;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

    }

    /**
     * Handles a quiz screen started by launchQuiz with request code 1. When it returns RESULT_OK,
     * lastScore is saved if it beats the stored high score.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {

                if (lastScore > highScore) {
                    saveHighScore(lastScore);
                }


            }
        }
    }

    /**
     * Back stops the timer and zeroes the time left. Then it ends the exam, leaves if the practice
     * result was already shown, or else shows the practice result. On any exception the activity
     * simply finishes.
     */
    @Override
    public void onBackPressed() {
        try
        {

            totalAllotedTime= 0;
            if (mcqCountDown != null)
            {
                mcqCountDown.cancel();
            }


            if(examMode)
            {
                finishExam();
            }
            else if (practiceFinished==true)
            {
                super.onBackPressed();
            }

            else
            {
                showPracticeResult();
            }

        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            finish();
        }
    }

    /**
     * Publishes this instance to the shared statics, starts background sync of stored rows, reads
     * config, loads the practice list and views, then offers practice or exam. If any setup step
     * throws, the app restarts at SplashScreen in a cleared task.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mcq);
        try
        {

            mcqContext = McqActivity.this;
            instance = McqActivity.this;
            McqAdapter.McqContext = McqActivity.this;

            Log.d("Rmcq : MCQ Activiyt","Mcq On create");
            responseHelper = new McqResponseTableHelper(this);

            // A false check starts UpdateMcqResponseBackgroundTask. The attempt table below
            // follows the same pattern with isAttemptEmpty.
            if(responseHelper.checkMcqRes()==false)
            {
                new UpdateMcqResponseBackgroundTask(mcqContext).execute("str");
                Log.d("Rmcq : MCQ Activiyt","Mcq Response not empty");

            }
            attemptHelper = new McqAttemptTableHelper(this);
            configHelper = new ConfigTableHelper(this);

            if(attemptHelper.isAttemptEmpty()==false)
            {
                new UpdateMcqAttemptBackgroundTask(mcqContext).execute("str");
                Log.d("Rmcq : MCQ Activiyt","_Mcq Attempt not empty");

            }

            // Config values are strings. A missing key keeps the current value. A bad number or a
            // null value is caught here, so setup continues with whatever was parsed before the
            // failure.
            try {
                if (configHelper.isConfigEmpty() == false) {
                    Config exam_q_no, practice_q_no, store_threshold;
                    exam_q_no = configHelper.getConfigurationByKey("no_of_mcq_exam");
                    practice_q_no = configHelper.getConfigurationByKey("max_question_per_test_series");
                    store_threshold = configHelper.getConfigurationByKey("practice_mcq_store_threshold");

                    if (exam_q_no != null) {
                        configMaxExamThreshold = Integer.parseInt(exam_q_no.getConfig_value());
                    }
                    if (practice_q_no != null) {
                        configMaxQuesPractThresold = Integer.parseInt(practice_q_no.getConfig_value());
                    }
                    if (store_threshold != null) {
                        storeThreshold = Integer.parseInt(store_threshold.getConfig_value());
                    }
                }
            }
            catch (Exception e){
                    Log.d("**NF Except", "Number Format Excpetion or NP");
            }


            // An exam config of zero or less keeps the default of 5. The practice limit is taken
            // even when the config says zero.
            if (configMaxExamThreshold > 0) {
                dafaultMaxExamThreshold = configMaxExamThreshold;
            }
            if (configMaxQuesPractThresold >= 0) {
                dafaultMaxQuesPractThresold = configMaxQuesPractThresold;
            }

            // This count decides below, and in showPracticeResult, whether the exam is offered.
            storedAttempt = attemptHelper.getExamAttemptCountByVideoId(ChaptersAdapter.dataVideoIdforMCQ);


            McqTableHelper practiceHelper = new McqTableHelper(this);
            mcqListPractice = practiceHelper.getPracticeMcqsByID(ChaptersAdapter.dataVideoIdforMCQ);


            isMcqResponsed = new int[mcqListPractice.size()];
            for(int k=0;k<mcqListPractice.size();k++)
            {
                isMcqResponsed[k] = 0;
            }
            banScore= new int[mcqListPractice.size()];
            for(int i=0;i<mcqListPractice.size();i++)
            {
                banScore[i] = 0;
            }
            // The adapter and this activity now share one list object.
            McqAdapter.McqList = mcqListPractice;


            mcqRecycler = findViewById(R.id.recycler_mcq);
            mcqRecycler.setLayoutManager(new SmoothGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
            mcqAdapter = new McqAdapter();
            mcqRecycler.setAdapter(mcqAdapter);

            // Jumps to the last position and then smooth-scrolls back to the top, so the grid
            // scrolls up into place when the screen opens.
            mcqRecycler.scrollToPosition(mcqAdapter.getItemCount());
            mcqRecycler.smoothScrollToPosition(0);

            ImageView Mcq_Logo_Image = findViewById(R.id.logo_image);


            totalMcqsView = findViewById(R.id.no_of_mcq);
            totalMcqsView.setText("TOTAL MCQs: " + mcqAdapter.getItemCount());

            endTestButton = findViewById(R.id.end_test);

            quizTimer = findViewById(R.id.quiz_timer);

            highScoreView = findViewById(R.id.text_view_highscore);

            loadHighScore();
            highScoreView.setVisibility(View.VISIBLE);

            // Original colors are kept so updateTimerText can restore them after the red warning.
            defaultTimerColor = quizTimer.getTextColors();


            ClickOnAdapter = (Button) findViewById(R.id.temp);
            ClickOnAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("kkk", "isdtarttestselected2 " + PracticeQuizActivity.isStartTestSelected);
                    launchQuiz();
                }
            });



            Button startQuizButton = findViewById(R.id.button_start_mcq);
            startQuizButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping Start resets the counter and sets the start flag before opening the
                    // quiz for the current mode.
                    perform = "quiz";
                    mcqCounter = 0;
                    PracticeQuizActivity.isStartTestSelected = true;
                    Log.d("kkk", "isdtarttestselected1 " + PracticeQuizActivity.isStartTestSelected);
                    launchQuiz();
                }
            });



            Button back_mcq = findViewById(R.id.button_back_mcq);
            back_mcq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            Button back_to_question = findViewById(R.id.back);
            back_to_question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });


        }
        catch (Exception exception)
        {
            // Any setup error sends the user to SplashScreen as a new task and clears this one.
            // The return skips the dialogs below, which need the views.
            exception.printStackTrace();
            Log.d("Exception**","mcqactivity");
            Intent intent = new Intent(this, SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }



        McqTableHelper mcqhelper = new McqTableHelper(this);
        boolean isExamQuestionPresent=false;
        try
        {
            // Exam questions count as present only when the exam list is non-null and non-empty.
            // An error while reading leaves the flag false.
            isExamQuestionPresent = !(mcqhelper.getExamMcqsByID(ChaptersAdapter.dataVideoIdforMCQ)== null) &&
            mcqhelper.getExamMcqsByID(ChaptersAdapter.dataVideoIdforMCQ).size() > 0;
        }
        catch (Exception e){}
        // Practice comes first. The exam is offered directly only when the practice list is empty.
        if(mcqListPractice != null && mcqListPractice.size() > 0)
        {

            String message = "Do you want to start the Practice Test ?";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message).setTitle("Practice Test").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Log.d("ssss","size: "+mcqListPractice.size());
                    // The practice total is the sum of each question's level. The time adds each
                    // question's getReserved_2 minutes, e.g. questions with 2 and 3 give 5 minutes
                    // = 300000 ms.
                    PracticeQuizActivity.total_practice_Score=0;
                    PracticeQuizActivity.score_practice=0;
                    totalAllotedTime=0;
                    for(int i=0;i<mcqListPractice.size();i++)
                    {
                        try{
                            PracticeQuizActivity.total_practice_Score = PracticeQuizActivity.total_practice_Score + Integer.parseInt(mcqListPractice.get(i).getLevel());
                            Log.d("ssss",mcqListPractice.get(i).getReserved_2());
                            int tot = Integer.parseInt(mcqListPractice.get(i).getReserved_2());
                            Log.d("ssss",""+tot);
                            totalAllotedTime =totalAllotedTime+ tot*60*1000;
                        }
                        catch (Exception e){
                            // When getReserved_2 does not parse, the question's level is used as
                            // its minutes, e.g. level 2 adds 120000 ms.
                            e.printStackTrace();
                            int tot = Integer.parseInt(mcqListPractice.get(i).getLevel());
                            totalAllotedTime =totalAllotedTime+ tot*60*1000;

                        }

                    }

                    testStarted = true;
                    PracticeQuizActivity.isStartTestSelected=true;
                    startCountDown();

                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // No uses the default back handling directly, skipping this class's
                    // onBackPressed, which would show a result.
                    McqActivity.super.onBackPressed();
                }
            });
            Dialog d = builder.create();
            d.show();
            // Back and outside touches can't dismiss the dialog, so only Yes or No move on.
            d.setCancelable(false);
            d.setCanceledOnTouchOutside(false);

        }
        else
        {
            // The exam is offered only while stored attempts are at most the threshold and exam
            // questions exist. With a threshold of 5, a count of 5 is still offered and 6 is not.
            if (storedAttempt <= dafaultMaxExamThreshold && isExamQuestionPresent)
            {

                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setTitle("Exam Test.");
                String msg = "Do you want to start Exam Test?";
                adb.setMessage(msg).setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Makes the same switch to exam mode as startExam: exam list,
                                // response slots, total score and summed time.
                                highScoreView.setVisibility(View.INVISIBLE);
                                examMode = true;
                                ExamQuizActivity.isExamSubmitted = false;
                                // Clears the list the adapter also references before the variable
                                // is pointed at the exam list.
                                mcqListPractice.clear();

                                try {

                                    McqTableHelper helper = new McqTableHelper(mcqContext);
                                    mcqListPractice = helper.getExamMcqsByID(ChaptersAdapter.dataVideoIdforMCQ);
                                }
                                catch (Exception e){e.printStackTrace();}

                                isExamResponsed = new int[mcqListPractice.size()];
                                for(int k=0;k<mcqListPractice.size();k++)
                                {
                                    isExamResponsed[k] = 0;
                                }
                                totalAllotedTime=0;

                                totalMcqsView.setText("TOTAL MCQs: " + mcqListPractice.size());
                                McqAdapter.McqList = mcqListPractice;
                                mcqRecycler.setAdapter(mcqAdapter);
                                Log.d("ssss","size: "+mcqListPractice.size());
                                ExamQuizActivity.total_exam_score=0;
                                ExamQuizActivity.score_exam=0;
                                for(int i=0;i<mcqListPractice.size();i++)
                                {
                                    try{
                                        ExamQuizActivity.total_exam_score = ExamQuizActivity.total_exam_score + Integer.parseInt(mcqListPractice.get(i).getLevel());
                                        Log.d("ssss",mcqListPractice.get(i).getReserved_2());
                                        int tot = Integer.parseInt(mcqListPractice.get(i).getReserved_2());
                                        Log.d("ssss",""+tot);
                                        totalAllotedTime =totalAllotedTime+ tot*60*1000;
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                        int tot = Integer.parseInt(mcqListPractice.get(i).getLevel());
                                        totalAllotedTime =totalAllotedTime+ tot*60*1000;

                                    }


                                }
                                testStarted = true;
                                PracticeQuizActivity.isStartTestSelected=true;
                                startCountDown();

                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // practiceFinished is set and examMode is still false, so onBackPressed
                        // takes the default back path instead of showing a result.
                        practiceFinished = true;
                        onBackPressed();
                        finish();
                    }
                });

                // Takes the practice score left in PracticeQuizActivity and resets it to 0. It is
                // saved as the high score below when larger.
                lastScore = PracticeQuizActivity.score_practice;
                PracticeQuizActivity.score_practice = 0;
                Dialog d = adb.create();
                d.show();
                d.setCancelable(false);
                d.setCanceledOnTouchOutside(false);

                if (lastScore > highScore) {
                    saveHighScore(lastScore);
                }
            }
            else
            {
                // With no practice questions and no exam allowed, the screen closes with a notice.
                Toast.makeText(mcqContext,"Test is Already submitted",Toast.LENGTH_LONG).show();
                finish();
            }
        }

        // In exam mode End Test ends the exam at once. In practice it follows the back path, which
        // shows the practice result.
        endTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if (examMode) {
                        if (mcqCountDown != null) {
                            mcqCountDown.cancel();
                        }
                        finishExam();
                    } else {

                        onBackPressed();
                    }

            }
        });

    }

    @Override
    protected void onDestroy() {
        // A practice timer ends with this screen. A running exam's timer is left to end the exam
        // and count its attempt.
        if (!examMode && ownCountDown != null) {
            ownCountDown.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reads this video's saved high score, 0 when none is stored, and shows it.
     */
    private void loadHighScore() {
        SharedPreferences prefs = getSharedPreferences(SHARED_MCQ_PREFS, MODE_PRIVATE);
        highScore = prefs.getInt(KEY_HIGHSCORE+ChaptersAdapter.dataVideoIdforMCQ, 0);
        highScoreView.setText("HIGH SCORE: " + highScore);
    }


    public static final String SHARED_MCQ_PREFS="sharedMcqPrefs";
    /**
     * Set once a practice result is shown or the exam is declined, so the next back press closes
     * the screen.
     */
    boolean practiceFinished=false;
    /**
     * Shows the practice score as score/total from the PracticeQuizActivity statics. While
     * attempts remain and exam questions exist, it also offers startExam. Both dialogs capture
     * score_practice in lastScore, reset it to 0 and save it when it beats the high score.
     */
    private void showPracticeResult()
    {

        System.out.println("Times : "+storedAttempt);


        McqTableHelper mcqhelper = new McqTableHelper(this);
        boolean isExamQuestionPresent=false;
        try
        {
            isExamQuestionPresent = !(mcqhelper.getExamMcqsByID(ChaptersAdapter.dataVideoIdforMCQ)== null) &&
                    mcqhelper.getExamMcqsByID(ChaptersAdapter.dataVideoIdforMCQ).size() > 0;
        }
        catch (Exception e){}

        practiceFinished=true;
        if (storedAttempt <= dafaultMaxExamThreshold && isExamQuestionPresent)
        {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle("You've Just finish the Practice Test.");
            String msg = "Your Score is " + PracticeQuizActivity.score_practice + "/" + PracticeQuizActivity.total_practice_Score + ". Do you want to start Exam Test?";
            adb.setMessage(msg).setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startExam();

                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // practiceFinished is already true, so onBackPressed takes the default back
                    // path, and finish then closes the screen.
                    onBackPressed();
                    finish();
                }
            });

            // The message was built before this reset, so the dialog still shows the earned score.
            lastScore = PracticeQuizActivity.score_practice;
            PracticeQuizActivity.score_practice = 0;
            Dialog d = adb.create();
            d.show();
            d.setCancelable(false);
            d.setCanceledOnTouchOutside(false);

            if (lastScore > highScore) {
                saveHighScore(lastScore);
            }
        }
        else
        {


            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle("You've Just finish the Practice Test.");
            String msg = "Your Score is " + PracticeQuizActivity.score_practice + "/" + PracticeQuizActivity.total_practice_Score + ".";
            adb.setMessage(msg).setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                            finish();
                        }
                    });

            lastScore = PracticeQuizActivity.score_practice;
            PracticeQuizActivity.score_practice = 0;
            Dialog d = adb.create();
            d.show();
            d.setCancelable(false);
            d.setCanceledOnTouchOutside(false);

            if (lastScore > highScore) {
                saveHighScore(lastScore);
            }
        }
    }


    /**
     * Switches the screen into exam mode: the exam list, one response slot per exam MCQ, the exam
     * score and the countdown. Called from the practice result, here or in PracticeQuizActivity.
     */
    void startExam() {
        highScoreView.setVisibility(View.INVISIBLE);
        examMode = true;
        // Clears the list shared with the adapter before replacing it with the exam list. If the
        // read throws, the variable keeps the emptied list.
        mcqListPractice.clear();
        ExamQuizActivity.isExamSubmitted = false;

        try
        {
            mcqListPractice = new McqTableHelper(this).getExamMcqsByID(ChaptersAdapter.dataVideoIdforMCQ);
        }
        catch (Exception e){e.printStackTrace();}

        isExamResponsed = new int[mcqListPractice.size()];
        for(int k=0;k<mcqListPractice.size();k++)
        {
            isExamResponsed[k] = 0;
        }


        totalMcqsView.setText("TOTAL MCQs: " + mcqListPractice.size());
        McqAdapter.McqList = mcqListPractice;
        // Attaching the adapter again makes the grid rebind to McqAdapter.McqList, which now holds
        // the exam questions.
        mcqRecycler.setAdapter(mcqAdapter);
        Log.d("ssss","size: "+mcqListPractice.size());
        totalAllotedTime=0;
        // The exam total is the sum of levels and the time is the sum of minutes, each question
        // using its level when getReserved_2 does not parse.
        ExamQuizActivity.total_exam_score=0;
        ExamQuizActivity.score_exam=0;
        for(int i=0;i<mcqListPractice.size();i++)
        {
            try{
                ExamQuizActivity.total_exam_score = ExamQuizActivity.total_exam_score + Integer.parseInt(mcqListPractice.get(i).getLevel());
                Log.d("ssss",mcqListPractice.get(i).getReserved_2());
                int tot = Integer.parseInt(mcqListPractice.get(i).getReserved_2());
                Log.d("ssss",""+tot);
                totalAllotedTime =totalAllotedTime+ tot*60*1000;
            }
            catch (Exception e){
                e.printStackTrace();
                int tot = Integer.parseInt(mcqListPractice.get(i).getLevel());
                totalAllotedTime =totalAllotedTime+ tot*60*1000;

            }}
        testStarted = true;
        PracticeQuizActivity.isStartTestSelected=true;
        startCountDown();
    }

    /**
     * Opens the exam or practice quiz screen according to examMode, with request code 1, which
     * onActivityResult checks.
     */
    private void launchQuiz()
    {
        if(examMode)
        {
            Intent intent = new Intent(McqActivity.this, ExamQuizActivity.class);
            startActivityForResult(intent, 1);
        }
        else {
            Intent intent = new Intent(McqActivity.this, PracticeQuizActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Shows totalAllotedTime as mm:ss. For example, 125000 ms is 125 s and shows "02:05". Minutes
     * are not capped at 59, so 3600000 ms shows "60:00".
     */
    private void updateTimerText() {
        int minutes = (int) (totalAllotedTime / 1000) / 60;
        int seconds = (int) (totalAllotedTime / 1000) % 60;

        String timerText = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);

        quizTimer.setText("" + timerText);

        // The timer turns red for the last ten seconds
        if (totalAllotedTime < 10000) {
            quizTimer.setTextColor(Color.RED);
        } else {
            quizTimer.setTextColor(defaultTimerColor);
        }
    }

    /**
     * If the exam was already submitted, this only closes the screen. Otherwise it records the
     * attempt for this video and shows the exam score. With storedAttempt 0 it inserts a count of
     * 1 when the video has no row, or updates it to 1. With a positive count it increments and
     * updates, e.g. 2 becomes 3. The Ok button marks the exam submitted and cancels both timers.
     */
    void finishExam() {
        if(ExamQuizActivity.isExamSubmitted == true){
            finish();
        }
        else {
            try {
                McqAttempt attempt = new McqAttempt();
                attemptHelper = new McqAttemptTableHelper(this);
                if (storedAttempt == 0)
                {
                    if (attemptHelper.isExamAttemptEmptyByVideoId(ChaptersAdapter.dataVideoIdforMCQ))
                    {

                        attempt.setVideo_id(ChaptersAdapter.dataVideoIdforMCQ);
                        attempt.setExam_attempt_count(storedAttempt + 1);
                        attemptHelper.insertMcqAttempt(attempt);
                    } else {

                        attempt.setVideo_id(ChaptersAdapter.dataVideoIdforMCQ);
                        attempt.setExam_attempt_count(storedAttempt + 1);
                        attemptHelper.updateMcqAttempt(attempt);
                    }

                } else {
                    ++storedAttempt;

                    attempt.setVideo_id(ChaptersAdapter.dataVideoIdforMCQ);
                    attempt.setExam_attempt_count(storedAttempt);
                    attemptHelper.updateMcqAttempt(attempt);
                }



                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setTitle("You've Just finish the Exam.");
                String msg = "Your Exam Test Score is " + ExamQuizActivity.score_exam + "/" + ExamQuizActivity.total_exam_score + "\nYou can see answers of questions.";
                adb.setMessage(msg).setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {

                                    // The submitted flag makes the next finishExam call, from back
                                    // or End Test, close the screen instead of recording another
                                    // attempt.
                                    ExamQuizActivity.isExamSubmitted = true;
                                    mcqCountDown.cancel();
                                    // Both cancels share one try, so a failure cancelling the
                                    // ExamQuizActivity timer only logs a stack trace.
                                    ExamQuizActivity.mcqCountDown.cancel();
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        });

                Dialog d = adb.create();
                d.show();
                d.setCancelable(false);
                d.setCanceledOnTouchOutside(false);

            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the field and label, then stores the score under this video's key. apply writes it
     * in the background.
     */
    private void saveHighScore(int score) {
        highScore = score;
        highScoreView.setText("HIGH SCORE: " + highScore);

        SharedPreferences prefs = getSharedPreferences(SHARED_MCQ_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_HIGHSCORE+ChaptersAdapter.dataVideoIdforMCQ, highScore);
        editor.apply();
    }


}
