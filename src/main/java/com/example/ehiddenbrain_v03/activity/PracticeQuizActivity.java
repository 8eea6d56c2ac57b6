/*
 * Runs a timed practice multiple-choice quiz for the video chosen in ChaptersAdapter. It loads the
 * questions into McqActivity's shared static list and steps through them by
 * McqActivity.mcqCounter. A submit tap stores the picked choice in McqActivity.isMcqResponsed, and
 * submitAnswer scores it once per question through banScore, saves a response row and draws the
 * feedback. One CountDownTimer is started per activity instance and runs across all questions;
 * when it ends, the current answer is submitted and showResultDialog either offers the exam,
 * counts an attempt or finishes. State is shared through static fields here and in McqActivity,
 * and onSaveInstanceState and onCreate carry the counter, score, time and list across recreation.
 */
package com.example.ehiddenbrain_v03.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.ChaptersAdapter;
import com.example.ehiddenbrain_v03.adapter.SubjectsAdapterNew;
import com.example.ehiddenbrain_v03.background.UpdateMcqByIdBackgroundTask;
import com.example.ehiddenbrain_v03.database.ConfigTableHelper;
import com.example.ehiddenbrain_v03.database.McqAttemptTableHelper;
import com.example.ehiddenbrain_v03.database.McqResponseTableHelper;
import com.example.ehiddenbrain_v03.database.McqTableHelper;
import com.example.ehiddenbrain_v03.pojo.Mcq;
import com.example.ehiddenbrain_v03.pojo.McqAttempt;
import com.example.ehiddenbrain_v03.pojo.McqResponse;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

public class PracticeQuizActivity extends AppCompatActivity {
    private TextView questionView;
    private TextView scoreView;
    private TextView questionCountView;
    private TextView countdownView;
    private TextView levelView;
    private TextView seriesTypeView;
    private TextView answerView;
    private RadioGroup choiceGroup;
    private RadioButton choiceARadio;
    private RadioButton choiceBRadio;
    private RadioButton choiceCRadio;
    private RadioButton choiceDRadio;
    private Button submitButton;
    private Button skipButton;
    private Button previousButton;
    private ImageView questionImageView;
    private ImageView choiceAImageView;
    private ImageView choiceBImageView;
    private ImageView choiceCImageView;
    private ImageView choiceDImageView;
    private TextView explanationView;
    private TextView explanationLabel;
    private ImageView explanationImageView;

    /**
     * Captured once in onCreate so showQuestion and showPreviousQuestion can undo the red and
     * green feedback colours, and so updateCountdownText can restore the countdown colour once the
     * time is back at or above ten seconds.
     */
    private ColorStateList defaultChoiceColors;
    private ColorStateList countdownColors;
    private ColorStateList levelColors;
    private ColorStateList seriesTypeColors;
    /**
     * Static, so the timer reference outlives the activity; onDestroy cancels it. The exam
     * dialog's OK path cancels McqActivity's own timer field, not this one.
     */
    public static CountDownTimer mcqCountDown;
    /**
     * Remaining milliseconds, overwritten on every tick. showQuestion reloads it from
     * McqActivity.totalAllotedTime and showPreviousQuestion sets it to MCQ_COUNTDOWN, but neither
     * restarts the running timer, so its next tick replaces the value again.
     */
    private long timeLeft;
    // The quiz time left when the current question was shown
    private long questionShownTimeLeft;
    /**
     * Difference between questionShownTimeLeft and timeLeft at submit, saved as the response's
     * countdown value.
     */
    private long elapsedTime;
    /**
     * True once submitAnswer has run for the shown question. The submit button uses it to choose
     * between submitting and redrawing, and both redraw methods clear it after any replayed
     * submit.
     */
    private boolean answered;
    private Mcq currentMcq;
    /**
     * Most recent response built by submitAnswer; showAnswerFeedback reads its correctness flag,
     * so it must be set before feedback is drawn.
     */
    private McqResponse mcqResponse;
    /**
     * Static context used to build every dialog in this activity; it is set at the start of
     * onCreate.
     */
    public static Context quizActivityContext;

    /**
     * When false, back press and the timer's end just finish the activity; when true, back press
     * is ignored and the end of the timer shows a score dialog.
     */
    public static boolean isStartTestSelected;
    /**
     * Set by the missing-files dialog. While it is true, the timer stops redrawing its text and,
     * when it finishes, restarts instead of submitting.
     */
    public static boolean isAlertOnScreen;

    /**
     * Running total of marks: each first correct answer adds the question's level, parsed as an
     * int.
     */
    public static int score_practice;

    public static int total_practice_Score = 100;

    /**
     * Number of questions offered in this session, capped as computed in onCreate; the skip button
     * and the redraw methods compare McqActivity.mcqCounter against it.
     */
    public static int mcqCounterTotal;

    /**
     * 30000 ms, that is 30 seconds; assigned to timeLeft when going back a question.
     */
    public static long MCQ_COUNTDOWN = 30000L;
    public static long MCQ_COUNTDOWN3_L3 = 90000;
    public static long MCQ_COUNTDOWN_L1 = 45000;
    public static long MCQ_COUNTDOWN_L2 = 60000;

   /**
    * Replaced with a fresh helper each time saveExamAttempt runs.
    */
   private McqAttemptTableHelper attemptHelper;

    /**
     * Extra key under which the practice score goes into the result intent when a result dialog
     * finishes this activity.
     */
    public static final String MCQ_SCORE_PRACTICE = "mcqScorePractice";

    /**
     * 0 until the first timer starts. showQuestion starts a timer only while it is 0, so moving
     * between questions never stacks timers; a restored activity sets it to 1 before redrawing and
     * then starts the timer itself.
     */
    private int countdownStarted = 0;


    /**
     * During a started test, Back does nothing, so the user leaves through skip on the last
     * question or through a result dialog; in free practice it just finishes.
     */
    @Override
    public void onBackPressed() {

        if (!isStartTestSelected) {
            finish();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_quiz);

        // Block screenshots and screen recording.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // Any exception during setup lands in the catch at the end, for example a null list when
        // its size is read or a failed view lookup. The catch restarts the app at SplashScreen.
        try{
            quizActivityContext = this;
            // Kept for the lifetime of the activity, though saveExamAttempt builds its own.
            attemptHelper = new McqAttemptTableHelper(this);
            ConfigTableHelper configTableHelper = new ConfigTableHelper(this);


            questionView = findViewById(R.id.text_view_question);
            scoreView = findViewById(R.id.text_view_score);
            questionCountView = findViewById(R.id.text_view_question_count);
            countdownView = findViewById(R.id.text_view_countdown);
            levelView = findViewById(R.id.text_view_level);
            seriesTypeView = findViewById(R.id.text_view_series_type);
            answerView = findViewById(R.id.answer);
            choiceGroup = findViewById(R.id.radio_group);
            choiceARadio = findViewById(R.id.radio_button_a);
            choiceBRadio = findViewById(R.id.radio_button_b);
            choiceCRadio = findViewById(R.id.radio_button_c);
            choiceDRadio = findViewById(R.id.radio_button_d);
            submitButton = findViewById(R.id.button_choice_submit);
            skipButton = findViewById(R.id.button_skip);
            previousButton = findViewById(R.id.previous_button);
            questionImageView = findViewById(R.id.que_img);
            choiceAImageView = findViewById(R.id.choice_a_img);
            choiceBImageView = findViewById(R.id.choice_b_img);
            choiceCImageView = findViewById(R.id.choice_c_img);
            choiceDImageView = findViewById(R.id.choice_d_img);
            explanationLabel = findViewById(R.id.explanationtext);
            explanationView = findViewById(R.id.explanation);
            explanationImageView = findViewById(R.id.explanatonimg);

            // These defaults must be read before any question is shown, because showQuestion
            // resets the colours from them on its first call.
            defaultChoiceColors = choiceARadio.getTextColors();
            countdownColors = countdownView.getTextColors();
            levelColors = levelView.getTextColors();
            seriesTypeColors = seriesTypeView.getTextColors();

            // A fresh start loads the questions from the database by the chosen video id; a
            // recreated activity takes the list back from the bundle instead.
            if (savedInstanceState == null) {
                McqTableHelper mcqTableHelper = new McqTableHelper(this);

                try {
                    // If the query throws, the trace is printed and the list keeps whatever
                    // McqActivity.mcqListPractice held before.
                    McqActivity.mcqListPractice = mcqTableHelper.getPracticeMcqsByID(ChaptersAdapter.dataVideoIdforMCQ);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Example: 25 loaded questions with a threshold of 20 give 20, so questions 21 to
                // 25 are never reached; when the subject's internship value is 2, the cap is
                // dropped and all 25 count.
                mcqCounterTotal = McqActivity.mcqListPractice.size();

                if (McqActivity.dafaultMaxQuesPractThresold < mcqCounterTotal) {
                    mcqCounterTotal = McqActivity.dafaultMaxQuesPractThresold;
                }

                if (SubjectsAdapterNew.subjectt.getInternship() == 2) {
                    mcqCounterTotal = McqActivity.mcqListPractice.size();
                }

                SubjectsAdapterNew.subjectt.getInternship();

                // Shows the question at McqActivity.mcqCounter as it stands; this path does not
                // reset the counter, so the session starts where the shared counter was left.
                showQuestion();
            } else {
                McqActivity.mcqListPractice = savedInstanceState.getParcelableArrayList("KeyMcqListPractice");
                if (McqActivity.mcqListPractice == null) finish();
                mcqCounterTotal = McqActivity.mcqListPractice.size();

                if (McqActivity.dafaultMaxQuesPractThresold < mcqCounterTotal) {
                    mcqCounterTotal = McqActivity.dafaultMaxQuesPractThresold;
                }

                if (SubjectsAdapterNew.subjectt.getInternship() == 2) {
                    mcqCounterTotal = McqActivity.mcqListPractice.size();
                }

                // The saved counter picks the question; currentMcq is set here and then set again
                // by showQuestion from the same index.
                McqActivity.mcqCounter = savedInstanceState.getInt("KeyQuestionCount");
                currentMcq = McqActivity.mcqListPractice.get(McqActivity.mcqCounter);
                score_practice = savedInstanceState.getInt("KeyScorePractice");
                // The question is redrawn without starting a timer, then one timer resumes from
                // the saved time.
                countdownStarted = 1;
                showQuestion();
                // Order matters: showQuestion resets timeLeft to the full allotted time and
                // answered to false, so the saved values are applied after it. The single timer
                // then resumes from the saved time; for example, 42000 ms left resumes at 00:42.
                timeLeft = savedInstanceState.getLong("KeyTimeLeft");
                answered = savedInstanceState.getBoolean("KeyAnswered");
                startCountDown();
                Log.d("SavedInstance: ", "5On Relaod InstanceFinish");

                // mcqResponse is non-null here only if showQuestion replayed a recorded choice
                // through submitAnswer, which already drew the feedback; this redraws it with the
                // restored countdown text.
                if (answered && mcqResponse != null) {
                    updateCountdownText();

                    showAnswerFeedback();
                }
            }

            // Tapping a choice image checks the matching radio button, so image-only choices can
            // be picked; submit and replay disable these images again.
            choiceAImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choiceARadio.setChecked(true);

                }
            });


            choiceBImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choiceBRadio.setChecked(true);

                }
            });

            choiceCImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    choiceCRadio.setChecked(true);
                }
            });

            choiceDImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choiceDRadio.setChecked(true);
                }
            });


            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Does nothing for a question already scored. Before answering, the checked
                    // button is stored as 1 to 4 in isMcqResponsed so the choice can be restored
                    // on later visits, then the choices are locked and submitAnswer scores it.
                    // After answering, a tap redraws the question at the same counter.
                    if (McqActivity.banScore[McqActivity.mcqCounter] == 1) return;
                    if (!answered) {
                        // With nothing checked, only a toast is shown and nothing is recorded.
                        if (choiceARadio.isChecked() || choiceBRadio.isChecked() || choiceCRadio.isChecked() || choiceDRadio.isChecked()) {
                            submitButton.setVisibility(View.INVISIBLE);
                            if (choiceARadio.isChecked()) {
                                McqActivity.isMcqResponsed[McqActivity.mcqCounter] = 1;
                            } else if (choiceBRadio.isChecked()) {
                                McqActivity.isMcqResponsed[McqActivity.mcqCounter] = 2;
                            } else if (choiceCRadio.isChecked()) {
                                McqActivity.isMcqResponsed[McqActivity.mcqCounter] = 3;
                            } else
                                McqActivity.isMcqResponsed[McqActivity.mcqCounter] = 4;

                            choiceAImageView.setEnabled(false);
                            choiceBImageView.setEnabled(false);
                            choiceCImageView.setEnabled(false);
                            choiceDImageView.setEnabled(false);
                            choiceARadio.setClickable(false);
                            choiceBRadio.setClickable(false);
                            choiceCRadio.setClickable(false);
                            choiceDRadio.setClickable(false);
                            submitAnswer();

                        } else {
                            Toast.makeText(PracticeQuizActivity.this, "Select the answer", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showQuestion();
                    }
                }
            });

            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("kkk", "isdtarttestselected " + isStartTestSelected);
                    // Skip on the last counted question ends the activity without a result dialog;
                    // anywhere else it moves one question forward. Example: with mcqCounterTotal
                    // 10, counter 9 finishes and counter 4 goes to 5.
                    if (McqActivity.mcqCounter == mcqCounterTotal - 1) {
                        finish();
                    } else if (McqActivity.mcqCounter < mcqCounterTotal) {
                        McqActivity.mcqCounter++;
                        showQuestion();
                    }
                }

            });
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps back one and redraws through showPreviousQuestion; on the first
                    // question it acts as a back press, which finishes only when no test was
                    // started.
                    if (McqActivity.mcqCounter != 0) {
                        --McqActivity.mcqCounter;
                        showPreviousQuestion();
                    } else {
                        onBackPressed();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            Log.d("Exception**", "Practice quiz activity");

            // Recovery path: the task is cleared and the app restarts at SplashScreen, so this
            // activity and its back stack are dropped.
            Intent intent1 = new Intent(PracticeQuizActivity.this, SplashScreen.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent1);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is static and outlives the activity, so it is cancelled here to stop its ticks
        // and its finish callback from reaching views of a destroyed screen.
        if (mcqCountDown != null) {
            mcqCountDown.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the exact keys onCreate reads back on recreation, so key names on both sides must
        // match. The list is stored as parcelables, so the recreated activity needs no database
        // reload.
        outState.putInt("KeyScorePractice", score_practice);
        outState.putInt("KeyQuestionCount", McqActivity.mcqCounter);
        outState.putLong("KeyTimeLeft", timeLeft);
        outState.putBoolean("KeyAnswered", answered);
        outState.putParcelableArrayList("KeyMcqListPractice", McqActivity.mcqListPractice);
    }

    public void startCountDown() {
        // Builds a timer from the current timeLeft that ticks every second and keeps it in
        // mcqCountDown. It does not cancel an earlier timer, so it is started once per activity,
        // guarded by countdownStarted.
        mcqCountDown = new CountDownTimer(timeLeft, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                timeLeft = millisUntilFinished;
                if(!isAlertOnScreen) updateCountdownText();
            }

            @Override
            public void onFinish() {
                // With no alert showing, the end of time submits the checked answer, cancels the
                // timer and shows the result dialog. With an alert up, start() runs the same timer
                // again from the duration it was created with, so the full time begins again.
                if (!isAlertOnScreen) {
                    timeLeft = 0;
                    updateCountdownText();
                    submitAnswer();
                    mcqCountDown.cancel();
                    showResultDialog();
                } else {
                    this.start();
                }
            }
        }.start();
    }

    private void showResultDialog() {
        // Three outcomes when the video has exam questions: a started test whose stored attempts
        // are within dafaultMaxExamThreshold offers the exam, a started test past it shows the
        // score and counts an attempt, and free practice finishes. With no exam questions, a
        // started test shows the score and counts an attempt, and free practice finishes.
        Log.d("Finishing Practice", String.valueOf(McqActivity.storedAttempt));
        McqTableHelper mcqTableHelper = new McqTableHelper(PracticeQuizActivity.this);
        if (!(mcqTableHelper.isExamMcqEmpty(ChaptersAdapter.dataVideoIdforMCQ))) {

            if (isStartTestSelected && McqActivity.storedAttempt <= McqActivity.dafaultMaxExamThreshold) {

                String scoreBealow = "";
                // The score line is left out when no questions were counted. Example: 7 marks over
                // 10 questions reads "Your Score is 7/10. ".
                if (mcqCounterTotal > 0) {
                    scoreBealow = "Your Score is " + score_practice + "/" + mcqCounterTotal + ". ";
                } else {
                    scoreBealow = "";
                }

                // Each of the three dialogs is non-cancelable, so OK is the only way out, and each
                // OK sets a result before finishing.
                AlertDialog.Builder builder = new AlertDialog.Builder(PracticeQuizActivity.quizActivityContext);
                builder.setTitle("Start Exam Now.");
                builder.setMessage(scoreBealow + "Press Ok to start Exam. Your answers will be recorded.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intentExam = new Intent(PracticeQuizActivity.quizActivityContext, ExamQuizActivity.class);
                                // The hub is put into exam mode first, as its own exam offer does,
                                // and the exam starts at its first question. The exam is started
                                // before this activity finishes, and the practice score is handed
                                // back as this activity's result.
                                if (McqActivity.mcqCountDown != null) {
                                    McqActivity.mcqCountDown.cancel();
                                }
                                McqActivity.getInstance().startExam();
                                McqActivity.mcqCounter = 0;
                                startActivity(intentExam);

                                // keep result.

                                Intent resultIntent = new Intent();
                                resultIntent.putExtra(PracticeQuizActivity.MCQ_SCORE_PRACTICE, score_practice);
                                setResult(Activity.RESULT_OK, resultIntent);
                                finish();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else if (isStartTestSelected) {
                // The attempt limit is used up: the score is shown and OK records one more attempt
                // rather than opening the exam.
                AlertDialog.Builder builder = new AlertDialog.Builder(PracticeQuizActivity.quizActivityContext);
                builder.setTitle("You've Just Completed Practice Test.");
                builder.setMessage("Your Score is " + score_practice + "/" + mcqCounterTotal + ".")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // save attempt count.
                                saveExamAttempt();

                                // keep result.
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra(PracticeQuizActivity.MCQ_SCORE_PRACTICE, score_practice);
                                setResult(Activity.RESULT_OK, resultIntent);
                                finish();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                finish();
            }

        } else if (isStartTestSelected) {
            // Same score dialog for a video with no exam questions; OK still records an attempt.
            AlertDialog.Builder builder = new AlertDialog.Builder(PracticeQuizActivity.quizActivityContext);
            builder.setTitle("You've Just Completed Practice Test.");
            builder.setMessage("Your Score is " + score_practice + "/" + mcqCounterTotal + ".")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // save attempt count.
                            saveExamAttempt();

                            // keep result.
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra(PracticeQuizActivity.MCQ_SCORE_PRACTICE, score_practice);
                            setResult(Activity.RESULT_OK, resultIntent);
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            finish();
        }
    }

    private void showMissingFilesDialog() {

        // Called whenever an image file cannot be read; the flag stops a second dialog when
        // several images of one question fail in the same redraw.
        if (isAlertOnScreen) return;

        isAlertOnScreen = true;

        String networkNotFound = ConnectivityReceiver.isConnected() ? "" : "\n\n Please turn on mobile data.";
        AlertDialog.Builder builder = new AlertDialog.Builder(PracticeQuizActivity.quizActivityContext);
        builder.setTitle("Oops !!!");
        builder.setMessage("Some files of this mcq are not found. Click on Refresh button to get missing Files." + networkNotFound)
                .setCancelable(false)
                .setPositiveButton("Refresh", (dialog, id) ->{
                    // Hands the current question to a background task that fetches its files. The
                    // network hint above is added only when ConnectivityReceiver reports no
                    // connection.
                    UpdateMcqByIdBackgroundTask task = new UpdateMcqByIdBackgroundTask(PracticeQuizActivity.this, currentMcq);
                    task.execute(new Integer[0]);
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @SuppressLint("ResourceAsColor")
    private void showAnswerFeedback() {

        // Precondition: currentMcq and mcqResponse are set. All choices turn red and are locked
        // before the correct one is singled out below.
        choiceARadio.setTextColor(Color.RED);
        choiceBRadio.setTextColor(Color.RED);
        choiceCRadio.setTextColor(Color.RED);
        choiceDRadio.setTextColor(Color.RED);

        choiceARadio.setClickable(false);
        choiceBRadio.setClickable(false);
        choiceCRadio.setClickable(false);
        choiceDRadio.setClickable(false);

        explanationLabel.setVisibility(View.VISIBLE);
        explanationView.setText(currentMcq.getAnswer_explanation());
        explanationView.setVisibility(View.VISIBLE);

        // The explanation image path is read whole into memory, with a buffer sized by the file
        // length. A missing file throws into the catch, which opens the missing-files dialog
        // instead.
        if (currentMcq.getAnswer_img() != null) {
            String file = new String(currentMcq.getAnswer_img());
            File imgFile = new File(file);
            try {
                FileInputStream is = new FileInputStream(imgFile);
                int size = (int) imgFile.length();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                // If the bytes are not a decodable image, decodeByteArray returns null and the
                // view is shown blank.
                Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                explanationImageView.setImageBitmap(bitmap);
                explanationImageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.d("fff", " not found" + e);
                showMissingFilesDialog();
            }

        } else {
            explanationImageView.setVisibility(View.GONE);
            // The explanation label and text are hidden only when there is neither an image nor
            // explanation text.
            if (currentMcq.getAnswer_explanation() == null || currentMcq.getAnswer_explanation().equalsIgnoreCase("")) {
                explanationLabel.setVisibility(View.GONE);
                explanationView.setVisibility(View.GONE);
            }
        }

        int buttonColorIndex;

        // The stored answer is a string from "1" to "4" for A to D. Any other value picks no
        // choice, leaving all four red and answerView with its earlier text.
        switch (currentMcq.getAnswer()) {
            case "1":
                buttonColorIndex = 0;
                break;
            case "2":
                buttonColorIndex = 1;
                break;
            case "3":
                buttonColorIndex = 2;
                break;
            case "4":
                buttonColorIndex = 3;
                break;
            default:
                buttonColorIndex = -1;
                break;
        }

        switch (buttonColorIndex) {
            case 0:
                choiceARadio.setTextColor(Color.rgb(0, 107, 53));
                choiceARadio.setTextSize(20);
                answerView.setText("Answer A is correct.");
                answerView.setVisibility(View.VISIBLE);
                questionView.setMovementMethod(new ScrollingMovementMethod());
                questionView.scrollTo(0, 0);

                break;
            case 1:
                choiceBRadio.setTextColor(Color.rgb(0, 107, 53));
                choiceBRadio.setTextSize(20);
                answerView.setText("Answer B is correct.");
                answerView.setVisibility(View.VISIBLE);
                questionView.setMovementMethod(new ScrollingMovementMethod());
                questionView.scrollTo(0, 0);
                break;
            case 2:
                choiceCRadio.setTextColor(Color.rgb(0, 107, 53));
                choiceCRadio.setTextSize(20);
                answerView.setText("Answer C is correct.");
                answerView.setVisibility(View.VISIBLE);
                questionView.setMovementMethod(new ScrollingMovementMethod());
                questionView.scrollTo(0, 0);
                break;
            case 3:
                choiceDRadio.setTextColor(Color.rgb(0, 107, 53));
                answerView.setText("Answer D is correct.");
                answerView.setVisibility(View.VISIBLE);
                questionView.setMovementMethod(new ScrollingMovementMethod());
                questionView.scrollTo(0, 0);
                choiceDRadio.setTextSize(20);
                break;
        }


        // A correct response replaces the "Answer X is correct." text with "Correct answer." in
        // green; a wrong one keeps the text naming the right choice and turns it red.
        if ( mcqResponse.getIs_correct().equalsIgnoreCase("1")) {
            answerView.setText("Correct answer.");
            answerView.setTextColor(Color.rgb(0, 128, 0));
        } else {
            answerView.setTextColor(Color.rgb(255, 0, 0));
        }


        // Submit stays enabled only on the last counted question. With 10 questions it is disabled
        // for counters 0 to 8; on counter 9 another tap takes the redraw branch.
        if (McqActivity.mcqCounter < mcqCounterTotal - 1) {
            submitButton.setEnabled(false);
        }




    }

    private void showQuestion() {
        // Redraws from a clean state: default colours and size 15, no check, choices unlocked,
        // answer and explanation hidden. If the question was already answered, the stored choice
        // is replayed through submitAnswer, which draws the feedback again.
        choiceARadio.setTextColor(defaultChoiceColors);
        choiceBRadio.setTextColor(defaultChoiceColors);
        choiceCRadio.setTextColor(defaultChoiceColors);
        choiceDRadio.setTextColor(defaultChoiceColors);
        choiceARadio.setTextSize(15);
        choiceBRadio.setTextSize(15);
        choiceCRadio.setTextSize(15);
        choiceDRadio.setTextSize(15);

        // clearCheck must come before a stored choice is restored below; otherwise the previous
        // question's selection would stay checked.
        choiceGroup.clearCheck();

        choiceARadio.setClickable(true);
        choiceBRadio.setClickable(true);
        choiceCRadio.setClickable(true);
        choiceDRadio.setClickable(true);

        choiceAImageView.setEnabled(true);
        choiceBImageView.setEnabled(true);
        choiceCImageView.setEnabled(true);
        choiceDImageView.setEnabled(true);

        answerView.setVisibility(View.INVISIBLE);
        explanationView.setVisibility(View.GONE);
        explanationImageView.setVisibility(View.GONE);
        explanationLabel.setVisibility(View.GONE);

        submitButton.setVisibility(View.VISIBLE);
        submitButton.setEnabled(true);
        previousButton.setEnabled(true);
        // A question already scored keeps submit hidden, so it cannot be submitted again from the
        // button; submitAnswer sets banScore.
        if (McqActivity.banScore[McqActivity.mcqCounter] != 0) {
            submitButton.setVisibility(View.INVISIBLE);
        }


        // An out-of-range counter just steps back one. For example, counter 10 with a total of 10
        // becomes 9, and nothing is redrawn.
        if (McqActivity.mcqCounter < mcqCounterTotal) {
            currentMcq = McqActivity.mcqListPractice.get(McqActivity.mcqCounter);
            // Image-only questions have empty text and hide the text view; getQuestion must not be
            // null here.
            if (currentMcq.getQuestion().equalsIgnoreCase("")) {
                questionView.setVisibility(View.GONE);
            } else {
                questionView.setVisibility(View.VISIBLE);
                questionView.setText(currentMcq.getQuestion());
                questionView.setMovementMethod(new ScrollingMovementMethod());
                questionView.scrollTo(0, 0);
            }

            choiceARadio.setText(currentMcq.getChoice_a());
            choiceBRadio.setText(currentMcq.getChoice_b());
            choiceCRadio.setText(currentMcq.getChoice_c());
            choiceDRadio.setText(currentMcq.getChoice_d());

            String level = currentMcq.getLevel();

            String seriesType = currentMcq.getReserved_1();

            // Each image field holds a file path. A null path hides that image; a path that cannot
            // be read leaves the view as it was and opens the missing-files dialog.
            if (currentMcq.getQuestion_img() != null) {
                String file = new String(currentMcq.getQuestion_img());
                File imgFile = new File(file);
                try {
                    FileInputStream is = new FileInputStream(imgFile);
                    int size = (int) imgFile.length();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    questionImageView.setImageBitmap(bitmap);
                    questionImageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesDialog();
                }

            } else {
                questionImageView.setVisibility(View.GONE);
            }
            if (currentMcq.getChoice_a_img() != null) {
                String file = new String(currentMcq.getChoice_a_img());
                File imgFile = new File(file);
                try {
                    FileInputStream is = new FileInputStream(imgFile);
                    int size = (int) imgFile.length();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    choiceAImageView.setImageBitmap(bitmap);
                    choiceAImageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesDialog();
                }

            } else {
                choiceAImageView.setVisibility(View.GONE);
            }
            if (currentMcq.getChoice_b_img() != null) {
                String file = new String(currentMcq.getChoice_b_img());
                File imgFile = new File(file);
                try {
                    FileInputStream is = new FileInputStream(imgFile);
                    int size = (int) imgFile.length();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    choiceBImageView.setImageBitmap(bitmap);
                    choiceBImageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesDialog();
                }

            } else {
                choiceBImageView.setVisibility(View.GONE);
            }
            if (currentMcq.getChoice_c_img() != null) {
                String file = new String(currentMcq.getChoice_c_img());
                File imgFile = new File(file);
                try {
                    FileInputStream is = new FileInputStream(imgFile);
                    int size = (int) imgFile.length();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    choiceCImageView.setImageBitmap(bitmap);
                    choiceCImageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesDialog();
                }

            } else {
                choiceCImageView.setVisibility(View.GONE);
            }
            if (currentMcq.getChoice_d_img() != null) {
                String file = new String(currentMcq.getChoice_d_img());
                File imgFile = new File(file);
                try {
                    FileInputStream is = new FileInputStream(imgFile);
                    int size = (int) imgFile.length();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    choiceDImageView.setImageBitmap(bitmap);
                    choiceDImageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesDialog();
                }

            } else {
                choiceDImageView.setVisibility(View.GONE);
            }

            if (level != null) {
                levelView.setText("Mark(s): " + level);
            }
            seriesTypeView.setText("Series Type: Practice");
            seriesTypeView.setTextColor(Color.rgb(157, 18, 255));
            // isMcqResponsed holds 0 for unanswered and 1 to 4 for A to D. A stored value checks
            // that button, locks the choices and calls submitAnswer, which reads the checked
            // button back; any nonzero value other than 1 to 3 checks D.
            if (McqActivity.isMcqResponsed[McqActivity.mcqCounter] != 0) {
                if (McqActivity.isMcqResponsed[McqActivity.mcqCounter] == 1) {
                    choiceARadio.setChecked(true);
                } else if (McqActivity.isMcqResponsed[McqActivity.mcqCounter] == 2) {
                    choiceBRadio.setChecked(true);
                } else if (McqActivity.isMcqResponsed[McqActivity.mcqCounter] == 3) {
                    choiceCRadio.setChecked(true);
                } else
                    choiceDRadio.setChecked(true);

                choiceAImageView.setEnabled(false);
                choiceBImageView.setEnabled(false);
                choiceCImageView.setEnabled(false);
                choiceDImageView.setEnabled(false);
                choiceARadio.setClickable(false);
                choiceBRadio.setClickable(false);
                choiceCRadio.setClickable(false);
                choiceDRadio.setClickable(false);
                submitAnswer();
            }
            questionCountView.setText("Question: " + String.valueOf(McqActivity.mcqCounter + 1) + "/" + mcqCounterTotal);

            // Cleared after any replay above, so a replayed question still counts as unanswered
            // for the submit button.
            answered = false;
            // Because questionShownTimeLeft below takes this reset value, elapsed time is measured
            // from the full allotted time once the timer has ticked. With 600000 allotted and
            // 420000 on the timer, 180000 is recorded.
            timeLeft = McqActivity.totalAllotedTime;

            // Only the first call starts the timer; later calls leave the running one alone.
            if(countdownStarted == 0 ){
                startCountDown();
                countdownStarted ++;
            }
            questionShownTimeLeft = timeLeft;


        } else {
            McqActivity.mcqCounter = McqActivity.mcqCounter - 1;
        }
    }

    private void showPreviousQuestion() {
        // Same redraw as showQuestion for the counter the caller already decremented, plus
        // re-enabling skip and resetting submit's label. It never starts a timer, and an
        // out-of-range counter shows the result dialog instead.
        choiceARadio.setTextColor(defaultChoiceColors);
        choiceBRadio.setTextColor(defaultChoiceColors);
        choiceCRadio.setTextColor(defaultChoiceColors);
        choiceDRadio.setTextColor(defaultChoiceColors);
        choiceARadio.setTextSize(15);
        choiceBRadio.setTextSize(15);
        choiceCRadio.setTextSize(15);
        choiceDRadio.setTextSize(15);
        choiceGroup.clearCheck();

        choiceARadio.setClickable(true);
        choiceBRadio.setClickable(true);
        choiceCRadio.setClickable(true);
        choiceDRadio.setClickable(true);

        choiceAImageView.setEnabled(true);
        choiceBImageView.setEnabled(true);
        choiceCImageView.setEnabled(true);
        choiceDImageView.setEnabled(true);

        answerView.setVisibility(View.INVISIBLE);
        explanationView.setVisibility(View.GONE);
        explanationImageView.setVisibility(View.GONE);
        explanationLabel.setVisibility(View.GONE);

        submitButton.setEnabled(true);
        previousButton.setEnabled(true);
        skipButton.setEnabled(true);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText("Submit");
        if (McqActivity.banScore[McqActivity.mcqCounter] != 0) {
            submitButton.setVisibility(View.INVISIBLE);
        }

        if (McqActivity.mcqCounter < mcqCounterTotal) {
                currentMcq = McqActivity.mcqListPractice.get(McqActivity.mcqCounter);
                if (currentMcq.getQuestion().equalsIgnoreCase("")) {
                    questionView.setVisibility(View.GONE);
                } else {
                    questionView.setVisibility(View.VISIBLE);
                    questionView.setText(currentMcq.getQuestion());
                    questionView.setMovementMethod(new ScrollingMovementMethod());
                    questionView.scrollTo(0, 0);
                }

            choiceARadio.setText(currentMcq.getChoice_a());
            choiceBRadio.setText(currentMcq.getChoice_b());
            choiceCRadio.setText(currentMcq.getChoice_c());
            choiceDRadio.setText(currentMcq.getChoice_d());

            String level = currentMcq.getLevel();
            String seriesType = currentMcq.getReserved_1();

            if (currentMcq.getQuestion_img() != null) {
                String file = new String(currentMcq.getQuestion_img());
                File imgFile = new File(file);
                try {
                    FileInputStream is = new FileInputStream(imgFile);
                    int size = (int) imgFile.length();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    questionImageView.setImageBitmap(bitmap);
                    questionImageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesDialog();
                }

            } else {
                questionImageView.setVisibility(View.GONE);
            }
            if (currentMcq.getChoice_a_img() != null) {
                String file = new String(currentMcq.getChoice_a_img());
                File imgFile = new File(file);
                try {
                    FileInputStream is = new FileInputStream(imgFile);
                    int size = (int) imgFile.length();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    choiceAImageView.setImageBitmap(bitmap);
                    choiceAImageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesDialog();
                }

            } else {
                choiceAImageView.setVisibility(View.GONE);
            }

            if (currentMcq.getChoice_b_img() != null) {
                String file = new String(currentMcq.getChoice_b_img());
                File imgFile = new File(file);
                try {
                    FileInputStream is = new FileInputStream(imgFile);
                    int size = (int) imgFile.length();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    choiceBImageView.setImageBitmap(bitmap);
                    choiceBImageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesDialog();
                }

            } else {
                choiceBImageView.setVisibility(View.GONE);
            }
            if (currentMcq.getChoice_c_img() != null) {
                String file = new String(currentMcq.getChoice_c_img());
                File imgFile = new File(file);
                try {
                    FileInputStream is = new FileInputStream(imgFile);
                    int size = (int) imgFile.length();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    choiceCImageView.setImageBitmap(bitmap);
                    choiceCImageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesDialog();
                }

            } else {
                choiceCImageView.setVisibility(View.GONE);
            }
            if (currentMcq.getChoice_d_img() != null) {
                String file = new String(currentMcq.getChoice_d_img());
                File imgFile = new File(file);
                try {
                    FileInputStream is = new FileInputStream(imgFile);
                    int size = (int) imgFile.length();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    choiceDImageView.setImageBitmap(bitmap);
                    choiceDImageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesDialog();
                }

            } else {
                choiceDImageView.setVisibility(View.GONE);
            }
            // Same replay as in showQuestion. It runs before questionShownTimeLeft is updated
            // below, so the replayed row's elapsed time uses the value left from the question
            // shown before.
            if (McqActivity.isMcqResponsed[McqActivity.mcqCounter] != 0) {
                if (McqActivity.isMcqResponsed[McqActivity.mcqCounter] == 1) {
                    choiceARadio.setChecked(true);
                } else if (McqActivity.isMcqResponsed[McqActivity.mcqCounter] == 2) {
                    choiceBRadio.setChecked(true);
                } else if (McqActivity.isMcqResponsed[McqActivity.mcqCounter] == 3) {
                    choiceCRadio.setChecked(true);
                } else
                    choiceDRadio.setChecked(true);

                choiceAImageView.setEnabled(false);
                choiceBImageView.setEnabled(false);
                choiceCImageView.setEnabled(false);
                choiceDImageView.setEnabled(false);
                choiceARadio.setClickable(false);
                choiceBRadio.setClickable(false);
                choiceCRadio.setClickable(false);
                choiceDRadio.setClickable(false);
                submitAnswer();
            }


            if (level != null) {
                levelView.setText("Mark(s): " + level);
            }
            seriesTypeView.setText("Series Type: Practice");
            seriesTypeView.setTextColor(Color.rgb(157, 18, 255));


            questionCountView.setText("Question: " + String.valueOf(McqActivity.mcqCounter + 1) + "/" + mcqCounterTotal);
            answered = false;
            submitButton.setText("Submit");
            // questionShownTimeLeft takes the current time before timeLeft is set to
            // MCQ_COUNTDOWN, and the running timer overwrites that on its next tick.
            questionShownTimeLeft = timeLeft;
            timeLeft = MCQ_COUNTDOWN;


        } else {
            showResultDialog();
        }
    }

    /**
     * Records one more exam attempt for the chosen video id. With storedAttempt 0, it writes a
     * count of 1, inserting a row if the video has none and updating otherwise, and leaves
     * storedAttempt at 0. With storedAttempt 2, it raises storedAttempt to 3 and updates the row
     * to 3.
     */
    private void saveExamAttempt(){

        McqAttempt mcqAttempt = new McqAttempt();
        attemptHelper = new McqAttemptTableHelper(PracticeQuizActivity.this);

        if (McqActivity.storedAttempt == 0) {

            if (attemptHelper.isExamAttemptEmptyByVideoId(ChaptersAdapter.dataVideoIdforMCQ)) {
                mcqAttempt.setVideo_id(ChaptersAdapter.dataVideoIdforMCQ);
                mcqAttempt.setExam_attempt_count(McqActivity.storedAttempt+1);
                attemptHelper.insertMcqAttempt(mcqAttempt);
            } else {
                mcqAttempt.setVideo_id(ChaptersAdapter.dataVideoIdforMCQ);
                mcqAttempt.setExam_attempt_count(McqActivity.storedAttempt+1);
                attemptHelper.updateMcqAttempt(mcqAttempt);
            }
        } else {
            McqActivity.storedAttempt++;
            mcqAttempt.setVideo_id(ChaptersAdapter.dataVideoIdforMCQ);
            mcqAttempt.setExam_attempt_count(McqActivity.storedAttempt);
            attemptHelper.updateMcqAttempt(mcqAttempt);
        }

    }


    private void updateCountdownText() {
        // Whole minutes and seconds; the milliseconds are dropped. For example, 75400 ms gives 75
        // s, shown as 01:15, and anything below 10000 ms turns the text red.
        long timeLeftSec = timeLeft / 1000;

        int minutes = (int) timeLeftSec / 60;
        int seconds = (int) timeLeftSec % 60;

        String timeFormatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);

        countdownView.setText(timeFormatted);

        if (timeLeft < 10 * 1000) {
            countdownView.setTextColor(Color.RED);
        } else {
            countdownView.setTextColor(countdownColors);
        }
    }




    private void submitAnswer() {
        // Scores the checked choice for currentMcq, marks the question scored, draws feedback and
        // stores a response row. With nothing checked, it stops after setting answered and
        // elapsedTime, and no row is stored.
        answered = true;
        // Elapsed time is the time spent on this question. For example, shown with 30000 ms left
        // and submitted with 12000 ms left, it records 18000.
        elapsedTime = (questionShownTimeLeft - timeLeft);

        if (McqActivity.mcqCounter == mcqCounterTotal) {
            mcqCountDown.cancel();
        }
        RadioButton rbSelected = findViewById(choiceGroup.getCheckedRadioButtonId());
        if (rbSelected == null) return;
        // The button's child index is halved, which takes the radio buttons to sit at even
        // positions in the group; for example, child index 4 gives 4 / 2 + 1 = 3, choice C.
        int answerIndex = choiceGroup.indexOfChild(rbSelected) / 2 + 1;


        // A new response row is built and inserted on every call with a checked choice, including
        // replays from showQuestion and showPreviousQuestion.
        mcqResponse = new McqResponse();
        mcqResponse.setCountdown_value(elapsedTime);
        mcqResponse.setVideo_duration(0);
        mcqResponse.setSelected_answer(String.valueOf(answerIndex));
        mcqResponse.setMcq_id(currentMcq.getMcq_id());
        mcqResponse.setIs_practice("1");
        // One past the stored count, the same number saveExamAttempt writes next. For example,
        // storedAttempt 2 gives attempt 3.
        mcqResponse.setAttempt_no(McqActivity.storedAttempt + 1);
        mcqResponse.setReserved_1(String.valueOf(0));
        Log.d("ddd", currentMcq.getAnswer() + " selected answer" + answerIndex);

        // getAnswer and getLevel must be numeric strings, as parseInt throws otherwise. Marks are
        // added only while banScore is 0, so replaying a correct question worth 2 marks adds 2
        // just once.
        if (answerIndex == Integer.parseInt(currentMcq.getAnswer())) {
            if (McqActivity.banScore[McqActivity.mcqCounter] == 0) {
                score_practice += Integer.parseInt(currentMcq.getLevel());
            }
            mcqResponse.setIs_correct("1");
            scoreView.setText("Score: " + score_practice);
            scoreView.setVisibility(View.INVISIBLE);
        } else {
            mcqResponse.setIs_correct("0");
        }
        // Set whatever the outcome, so a wrong first answer also blocks later scoring and keeps
        // submit hidden on revisits.
        McqActivity.banScore[McqActivity.mcqCounter] = 1;

        showAnswerFeedback();

        // Save mcq response to database
        McqResponseTableHelper mcqResponseTableHelper = new McqResponseTableHelper(this);
        mcqResponseTableHelper.insertMcqResponse(mcqResponse);


    }


}
