/*
 * Runs one timed exam over the multiple-choice questions of the video chosen in ChaptersAdapter,
 * showing one question per screen. onCreate loads the question list into
 * McqActivity.mcqListPractice, or restores it with the counter, score and time from the saved
 * state. It then caps the question count at the configured per-exam limit and wires the buttons.
 * showCurrentQuestion and showPreviousQuestion draw the question at McqActivity.mcqCounter, and
 * submitAnswer scores the chosen option and stores a response row. Chosen options are kept per
 * question in McqActivity.isExamResponsed, so moving back and forth redraws them checked and
 * locked. A single countdown covers the whole exam and closes the activity at zero, as do the back
 * key and stepping past either end.
 */
package com.example.ehiddenbrain_v03.activity;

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
import com.example.ehiddenbrain_v03.background.UpdateMcqByIdBackgroundTask;
import com.example.ehiddenbrain_v03.database.ConfigTableHelper;
import com.example.ehiddenbrain_v03.database.McqAttemptTableHelper;
import com.example.ehiddenbrain_v03.database.McqResponseTableHelper;
import com.example.ehiddenbrain_v03.database.McqTableHelper;
import com.example.ehiddenbrain_v03.pojo.Config;
import com.example.ehiddenbrain_v03.pojo.Mcq;
import com.example.ehiddenbrain_v03.pojo.McqResponse;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

public class ExamQuizActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate; showMissingFilesAlert builds its dialog on this context.
     */
    public static Context quizActivityContext;

    private TextView questionText;
    private TextView scoreText;
    private TextView questionCountText;
    private TextView countdownText;
    private TextView levelText;
    private TextView seriesTypeText;
    private TextView answerText;
    private TextView explanationLabel;
    private TextView explanationText;
    private ImageView explanationImage;

    private RadioGroup choiceGroup;
    private RadioButton radioButtonA;
    private RadioButton radioButtonB;
    private RadioButton radioButtonC;
    private RadioButton radioButtonD;
    private Button submitButton;
    private Button skipButton;
    private Button previousButton;

    private ImageView questionImage;
    private ImageView choiceAImage;
    private ImageView choiceBImage;
    private ImageView choiceCImage;
    private ImageView choiceDImage;

    /**
     * Theme colors captured in onCreate before anything recolors the views, so the redraw methods
     * and updateCountdownText can restore the defaults after red or green highlighting.
     */
    private ColorStateList defaultChoiceColors;
    private ColorStateList countdownColors;
    private ColorStateList levelColors;
    private ColorStateList seriesTypeColors;

    /**
     * Countdown lengths in milliseconds: 30000 is 30 s, and the level values below are 45 s, 60 s
     * and 90 s.
     */
    public static long MCQ_COUNTDOWN = 30000;
    public static long MCQ_COUNTDOWN_L1 = 1000 * 45;
    public static long MCQ_COUNTDOWN_L2 = 1000 * 60;
    public static long MCQ_COUNTDOWN3_L3 = 1000 * 90;
    public static int total_exam_score = 10;
    /**
     * Milliseconds spent on the current question, computed in submitAnswer and stored in the
     * response row.
     */
    private long elapsedCountdown;
    /**
     * The question on screen; set by both redraw methods and read by showAnswer, submitAnswer and
     * the refresh button of the missing-files dialog.
     */
    private Mcq currentMcq;
    /**
     * True once the current question is submitted; every redraw sets it back to false, and the
     * submit listener ignores clicks while it is true.
     */
    private boolean answered;
    private ConfigTableHelper configTableHelper;
    private McqAttemptTableHelper mcqAttemptTableHelper;
    /**
     * Attempt counts for the selected video, read once in onCreate; each response records the exam
     * count plus one and the video count.
     */
    private int examAttemptCount;
    private int videoAttemptCount;
    private McqResponse mcqResponse;
    private McqResponseTableHelper mcqResponseTableHelper;
    /**
     * Static so onDestroy and onFinish can cancel it; each call of startCountDown with the exam
     * not submitted replaces it with a new timer.
     */
    public static CountDownTimer mcqCountDown;
    /**
     * Milliseconds left in the whole exam, updated on every tick, saved in onSaveInstanceState and
     * used as the start value of the next timer.
     */
    private long timeLeft;
    // The exam time left when the current question was shown
    private long questionShownTimeLeft;
    /**
     * Sum of the marks of correctly answered questions; saved and restored under KeyScoreExam.
     */
    public static int score_exam = 0;
    /**
     * Gate for the exam timer: showCurrentQuestion starts the countdown only while this is 0 and
     * then raises it, and the restore path sets it to 1 beforehand so only its own start runs.
     */
    private int countDownStartCount = 0;
    /**
     * Number of questions in this exam, that is the list size capped at examQuestionLimit; skip
     * and the counter text use it as the last position plus one.
     */
    private int examQuestionCount;
    /**
     * Defaults to 5 and is replaced by the config value when it parses; being static, a parsed
     * value stays for later instances of this activity.
     */
    private static int maxQuestionsPerExam=5;
    private static int examQuestionLimit=5;   //set based on max questions/ exam series passed as configuration

    // once the exam is submitted, every shown question also shows its answer
    public static boolean isExamSubmitted=false;
    public static final String MCQ_SCORE_EXAM = "mcqScoreExam";

    /**
     * The onCreate method loads the exam mcqs (or restores them from the saved state),
     * the attempt counts and the max questions per exam series, and then shows the first question.
     * If any exception occurs the quiz exits and goes to the splash screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_quiz);
        // The window is flagged secure so its content is kept out of screenshots and non-secure
        // displays during the exam.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        try {
            ExamQuizActivity.quizActivityContext = this;
            configTableHelper = new ConfigTableHelper(this);
            // Retrieve the no. of exam attempts and video attempts
            mcqAttemptTableHelper=new McqAttemptTableHelper(this);
            // Both counts are looked up by the video id the chapters adapter left in its static
            // field.
            examAttemptCount = mcqAttemptTableHelper.getExamAttemptCountByVideoId(ChaptersAdapter.dataVideoIdforMCQ);
            videoAttemptCount=mcqAttemptTableHelper.getVideoAttemptCountByVideoId(ChaptersAdapter.dataVideoIdforMCQ);
            Log.d("ExamQuiz", "Just retrived COunt" + examAttemptCount);

            // A missing entry, an empty config table or a value that is not an integer leaves
            // maxQuestionsPerExam at its previous value; the exception is logged and swallowed so
            // setup continues.
            try {
                if (!configTableHelper.isConfigEmpty()) {
                    Config maxQuesPerExam_series = configTableHelper.getConfigurationByKey("max_question_per_exam_series");
                    if (maxQuesPerExam_series != null) {
                        maxQuestionsPerExam = Integer.parseInt(maxQuesPerExam_series.getConfig_value());
                    }
                }
            } catch (Exception nfe) {
                Log.d("**NF Except", "Number Format Excpetion or NP");
            }
            // For example, a config value of 8 makes the limit 8, while 0 or a negative value
            // keeps the earlier limit, 5 by default.
            if(maxQuestionsPerExam>0)   // only a positive configured value replaces the default limit
                examQuestionLimit = maxQuestionsPerExam;

            questionText = findViewById(R.id.text_view_question);
            scoreText = findViewById(R.id.text_view_score);
            // The running score stays hidden for the whole exam; submitAnswer updates its text but
            // keeps it invisible.
            scoreText.setVisibility(View.INVISIBLE);
            questionCountText = findViewById(R.id.text_view_question_count);
            countdownText = findViewById(R.id.text_view_countdown);
            levelText = findViewById(R.id.text_view_level);
            seriesTypeText = findViewById(R.id.text_view_series_type);

            choiceGroup = findViewById(R.id.radio_group);
            radioButtonA = findViewById(R.id.radio_button_a);
            radioButtonB = findViewById(R.id.radio_button_b);
            radioButtonC = findViewById(R.id.radio_button_c);
            radioButtonD = findViewById(R.id.radio_button_d);
            submitButton = findViewById(R.id.button_choice_submit);
            skipButton = findViewById(R.id.button_skip);
            previousButton = findViewById(R.id.previous_button);
            questionImage = (ImageView) findViewById(R.id.que_img);
            choiceAImage = (ImageView) findViewById(R.id.choice_a_img);
            choiceBImage = (ImageView) findViewById(R.id.choice_b_img);
            choiceCImage = (ImageView) findViewById(R.id.choice_c_img);
            choiceDImage = (ImageView) findViewById(R.id.choice_d_img);

            defaultChoiceColors = radioButtonA.getTextColors();
            countdownColors = countdownText.getTextColors();
            levelColors = levelText.getTextColors();
            seriesTypeColors = seriesTypeText.getTextColors();

            explanationLabel = findViewById(R.id.explanationtext);
            explanationText = findViewById(R.id.explanation);
            explanationImage = findViewById(R.id.explanatonimg);
            answerText = findViewById(R.id.answer);

            // Fresh start: the questions come from the database, and a failed query is only
            // printed, leaving whatever list McqActivity already held.
            if (savedInstanceState == null) {
                McqTableHelper mcqTableHelper = new McqTableHelper(this);
                try {
                    McqActivity.mcqListPractice = mcqTableHelper.getExamMcqsByID(ChaptersAdapter.dataVideoIdforMCQ);
                } catch (Exception e) {
                    e.printStackTrace(); // Print the exception details
                }
                // For example, 8 stored questions with a limit of 5 give an exam of 5 questions,
                // while 3 stored questions give 3.
                examQuestionCount = McqActivity.mcqListPractice.size();
                if(examQuestionLimit<examQuestionCount)
                    examQuestionCount = examQuestionLimit;
                // Draws the question at McqActivity.mcqCounter, whose value is set outside this
                // class, and starts the exam timer because countDownStartCount is still 0.
                showCurrentQuestion();

            } else {
                // Recreation: the list, position, score and time left come back from the keys
                // written in onSaveInstanceState.
                McqActivity.mcqListPractice = savedInstanceState.getParcelableArrayList("KeyMcqActivity.mcqListPractice");
                if (McqActivity.mcqListPractice == null)
                    finish();

                examQuestionCount = McqActivity.mcqListPractice.size();
                if(examQuestionLimit<examQuestionCount)
                    examQuestionCount = examQuestionLimit;

                McqActivity.mcqCounter = savedInstanceState.getInt("KeyQuestionCount");
                // The restored counter must index into the restored list; this lookup throws if it
                // does not, which the outer catch turns into a return to the splash screen.
                currentMcq = McqActivity.mcqListPractice.get(McqActivity.mcqCounter);

                score_exam = savedInstanceState.getInt("KeyScoreExam");
                timeLeft = savedInstanceState.getLong("KeyTimeLeft");
                // The exam-wide countdown is restarted below, so the redraw must not start another.
                countDownStartCount = 1;
                showCurrentQuestion();
                // Restored only after the redraw, because showCurrentQuestion resets answered to
                // false.
                answered = savedInstanceState.getBoolean("KeyAnswered");

                // On restore the exam-wide timer restarts from the saved time. An answered question
                // also shows the saved time at once.
                if (answered) {
                    updateCountdownText();
                }
                startCountDown();
            }

            // Tapping a choice image checks its radio button; the images are disabled once a
            // choice is recorded, which stops these taps from changing it.
            choiceAImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioButtonA.setChecked(true);
                }
            });
            choiceBImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioButtonB.setChecked(true);
                }
            });
            choiceCImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioButtonC.setChecked(true);
                }
            });
            choiceDImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioButtonD.setChecked(true);
                }
            });

            // Submitting needs a checked option; its number, 1 to 4 for A to D, is recorded per
            // question in isExamResponsed before scoring, so later redraws show it checked and
            // locked.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!answered) {
                        if (radioButtonA.isChecked() || radioButtonB.isChecked() || radioButtonC.isChecked() || radioButtonD.isChecked()) {
                            // Hiding the button and locking every choice and image stops a second
                            // submission for this question.
                            submitButton.setVisibility(View.INVISIBLE);
                            if (radioButtonA.isChecked())
                                McqActivity.isExamResponsed[McqActivity.mcqCounter] = 1;
                            else if (radioButtonB.isChecked())
                                McqActivity.isExamResponsed[McqActivity.mcqCounter] = 2;
                            else if (radioButtonC.isChecked())
                                McqActivity.isExamResponsed[McqActivity.mcqCounter] = 3;
                            else
                                McqActivity.isExamResponsed[McqActivity.mcqCounter] = 4;
                            choiceAImage.setEnabled(false);
                            choiceBImage.setEnabled(false);
                            choiceCImage.setEnabled(false);
                            choiceDImage.setEnabled(false);
                            radioButtonA.setClickable(false);
                            radioButtonB.setClickable(false);
                            radioButtonC.setClickable(false);
                            radioButtonD.setClickable(false);
                            submitAnswer();
                        } else {
                            Toast.makeText(ExamQuizActivity.this, "Select the answer", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // On the first question the previous button closes the quiz like the back key;
            // otherwise it steps the counter down and redraws with showPreviousQuestion.
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (McqActivity.mcqCounter == 0)
                        onBackPressed();
                    else {
                        McqActivity.mcqCounter--;
                        showPreviousQuestion();
                    }
                }
            });
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On the last question the skip button closes the quiz.
                    if (McqActivity.mcqCounter == examQuestionCount - 1)
                        onBackPressed();
                    else {
                        // Skip moves forward without recording anything, so this question's
                        // isExamResponsed entry stays 0 and it can still be answered after coming
                        // back.
                        McqActivity.mcqCounter++;
                        showCurrentQuestion();
                    }
                }
            });

        } catch (Exception e) {
            // Setup failures restart the app at the splash screen, clearing the existing task
            // through the intent flags.
            e.printStackTrace();
            Log.d("Exception**", "exam quiz actiivity");
            Intent intent = new Intent(ExamQuizActivity.this, SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // Clear the task stack
            startActivity(intent);
        }
    }

    /**
     * The onDestroy method cancels the {@code mcqCountDown} contdown timer
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer field is static, so it is cancelled here to stop its ticks and finish callback
        // from reaching this destroyed activity.
        if (mcqCountDown != null)
            mcqCountDown.cancel();
    }

    /**
     * Starts the countdown from the time left unless the exam was already submitted;
     * the quiz is finished when the counter reaches 00:00
     */
    private void startCountDown() {
        // After submission the exam is no longer timed: the countdown text is blanked and no timer
        // is created.
        if (isExamSubmitted) {
            countdownText.setText("");
        } else {

            // Ticks once per second from the current timeLeft, so a restored exam continues from
            // the saved time rather than the full allotment.
            mcqCountDown = new CountDownTimer(timeLeft, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timeLeft = millisUntilFinished;
                    updateCountdownText();
                }

                @Override
                public void onFinish() {
                    // Set to 0 so the display shows 00:00 in red before the activity closes.
                    timeLeft = 0;
                    updateCountdownText();
                    mcqCountDown.cancel();
                    finishQuiz();
                }
            }.start();
        }
    }

    /**
     * Back ends the exam at once through finishQuiz, with no confirmation.
     */
    @Override
    public void onBackPressed(){
        finishQuiz();
    }
    /**
     * Save the question count, score counter,
     * time left, answered flag and the mcq list
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in the restore branch of onCreate.
        outState.putInt("KeyScoreExam", score_exam);
        outState.putInt("KeyQuestionCount", McqActivity.mcqCounter);
        outState.putLong("KeyTimeLeft", timeLeft);
        outState.putBoolean("KeyAnswered", answered);
        outState.putParcelableArrayList("KeyMcqActivity.mcqListPractice", McqActivity.mcqListPractice);
    }

    /**
     * Common exit used by the timer, the back key, skip on the last question, previous on the
     * first question and an out-of-range previous redraw.
     */
    private void finishQuiz() {
        finish();
    }

    /**
     * Close failures are only logged, so the finally blocks of the image loaders never throw.
     */
    private static void closeQuietly(FileInputStream fis) {
        if (fis == null)
            return;
        try {
            fis.close();
        } catch (Exception e) {
            Log.d("fff", " close failed" + e);
        }
    }

    /**
     * Warns that image files for the question could not be read and offers a refresh; the static
     * flag shared with PracticeQuizActivity keeps one such dialog from stacking on another.
     */
    private void showMissingFilesAlert() {
        // This will stop alert dialog from trying to pop up again
        if (PracticeQuizActivity.isAlertOnScreen) {
            return;
        }
        // Set before the dialog is built, so the other image failures of the same redraw return
        // early instead of opening more dialogs.
        PracticeQuizActivity.isAlertOnScreen = true;
        String extraText = "";

        // Without connectivity the message also asks for mobile data.
        if (!ConnectivityReceiver.isConnected()) {
            extraText = "\n\n Please turn on mobile data.";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(quizActivityContext);
        builder.setTitle("Oops !!!");
        builder.setMessage("Some files of this mcq are not found. Click on Refresh button to get missing Files." + extraText)
                .setCancelable(false)
                .setPositiveButton("Refresh", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The refresh task receives this activity and the question on screen when
                        // the button is pressed.
                        UpdateMcqByIdBackgroundTask updateMcqByIdBackgroundTask = new UpdateMcqByIdBackgroundTask(ExamQuizActivity.this, currentMcq);
                        updateMcqByIdBackgroundTask.execute();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

     /**
      * Reveals the correct option for currentMcq: every choice turns red, unchecked and
      * unclickable, the correct one is painted green at size 20, and the explanation text and
      * image are shown when present.
      */
     private void showAnswer() {
        radioButtonA.setTextColor(Color.RED);
        radioButtonB.setTextColor(Color.RED);
        radioButtonC.setTextColor(Color.RED);
        radioButtonD.setTextColor(Color.RED);

        radioButtonA.setChecked(false);
        radioButtonB.setChecked(false);
        radioButtonC.setChecked(false);
        radioButtonD.setChecked(false);

        // Submit is hidden here regardless of whether this question was answered.
        submitButton.setVisibility(View.INVISIBLE);
        radioButtonA.setClickable(false);
        radioButtonB.setClickable(false);
        radioButtonC.setClickable(false);
        radioButtonD.setClickable(false);

        explanationLabel.setVisibility(View.VISIBLE);
        explanationText.setText(currentMcq.getAnswer_explanation());
        explanationText.setVisibility(View.VISIBLE);

        // The answer image file is read whole into memory and decoded; an unreadable or missing
        // file logs and raises the missing-files alert.
        if (currentMcq.getAnswer_img() != null) {

            String savePath = new String(currentMcq.getAnswer_img());
            File file = new File(savePath);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                int size = (int) file.length();
                byte[] bytes = new byte[size];
                fis.read(bytes);
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                explanationImage.setImageBitmap(bmp);
                explanationImage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.d("fff", " not found" + e);
                showMissingFilesAlert();
            } finally {
                closeQuietly(fis);
            }
        } else {
            explanationImage.setVisibility(View.GONE);
            // With neither an answer image nor explanation text, the whole explanation area is
            // hidden.
            if (currentMcq.getAnswer_explanation() == null || currentMcq.getAnswer_explanation().equalsIgnoreCase("")) {
                explanationLabel.setVisibility(View.GONE);
                explanationText.setVisibility(View.GONE);
            }
        }

        // Answer codes 1 to 4 map to choices A to D; any other value leaves all four choices red
        // and the answer line unchanged.
        switch (currentMcq.getAnswer()) {
            case "1":
                radioButtonA.setTextColor(Color.rgb(0, 107, 53));
                radioButtonA.setTextSize(20);
                answerText.setText("Answer A is correct.");
                answerText.setVisibility(View.VISIBLE);
                // The question text is made scrollable again and scrolled back to its top after
                // the answer line appears.
                questionText.setMovementMethod(new ScrollingMovementMethod());
                questionText.scrollTo(0, 0);
                break;
            case "2":
                radioButtonB.setTextColor(Color.rgb(0, 107, 53));
                radioButtonB.setTextSize(20);
                answerText.setText("Answer B is correct.");
                answerText.setVisibility(View.VISIBLE);
                questionText.setMovementMethod(new ScrollingMovementMethod());
                questionText.scrollTo(0, 0);
                break;
            case "3":
                radioButtonC.setTextColor(Color.rgb(0, 107, 53));
                radioButtonC.setTextSize(20);
                answerText.setText("Answer C is correct.");
                answerText.setVisibility(View.VISIBLE);
                questionText.setMovementMethod(new ScrollingMovementMethod());
                questionText.scrollTo(0, 0);
                break;
            case "4":
                radioButtonD.setTextColor(Color.rgb(0, 107, 53));
                radioButtonD.setTextSize(20);
                answerText.setText("Answer D is correct.");
                answerText.setVisibility(View.VISIBLE);
                questionText.setMovementMethod(new ScrollingMovementMethod());
                questionText.scrollTo(0, 0);
                break;
        }
        // Submit is disabled only before the last question; it is already hidden above in every
        // case.
        if (McqActivity.mcqCounter < examQuestionCount - 1) {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Redraws the question at McqActivity.mcqCounter: resets choice styling, loads text and
     * images, restores any recorded choice locked, starts the exam timer while countDownStartCount
     * is 0, and reveals the answer once the exam is submitted.
     */
    private void showCurrentQuestion() {
        radioButtonA.setTextColor(defaultChoiceColors);
        radioButtonB.setTextColor(defaultChoiceColors);
        radioButtonC.setTextColor(defaultChoiceColors);
        radioButtonD.setTextColor(defaultChoiceColors);

        radioButtonA.setTextSize(15);
        radioButtonB.setTextSize(15);
        radioButtonC.setTextSize(15);
        radioButtonD.setTextSize(15);

        choiceGroup.clearCheck();
        radioButtonA.setClickable(true);
        radioButtonB.setClickable(true);
        radioButtonC.setClickable(true);
        radioButtonD.setClickable(true);

        choiceAImage.setEnabled(true);
        choiceBImage.setEnabled(true);
        choiceCImage.setEnabled(true);
        choiceDImage.setEnabled(true);

        submitButton.setVisibility(View.VISIBLE);
        submitButton.setEnabled(true);
        previousButton.setEnabled(true);

        // A recorded choice means this question was submitted earlier, so submit stays hidden.
        if(McqActivity.isExamResponsed[McqActivity.mcqCounter] != 0)
        {
            submitButton.setVisibility(View.INVISIBLE);
        }

        if (McqActivity.mcqCounter < examQuestionCount) {
            currentMcq = McqActivity.mcqListPractice.get(McqActivity.mcqCounter);
            // getQuestion is used without a null check, so it must return a string; an empty one
            // hides the question view.
            if (currentMcq.getQuestion().equalsIgnoreCase(""))
                questionText.setVisibility(View.GONE);
            else {
                questionText.setVisibility(View.VISIBLE);
                questionText.setText(currentMcq.getQuestion());
                questionText.setMovementMethod(new ScrollingMovementMethod());
                questionText.scrollTo(0, 0);
            }

            radioButtonA.setText(currentMcq.getChoice_a());
            radioButtonB.setText(currentMcq.getChoice_b());
            radioButtonC.setText(currentMcq.getChoice_c());
            radioButtonD.setText(currentMcq.getChoice_d());

            String level = currentMcq.getLevel();

            currentMcq.getReserved_1();

            // Each image path is read whole into a byte array sized from the file length and
            // decoded; a null path hides the view, and any open or read failure logs and raises
            // the missing-files alert.
            if (currentMcq.getQuestion_img() != null) {
                //Read the Image File and set it
                String savePath = new String(currentMcq.getQuestion_img());
                File file = new File(savePath);
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    int size = (int) file.length();
                    byte[] bytes = new byte[size];
                    fis.read(bytes);
                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    questionImage.setImageBitmap(bmp);
                    questionImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesAlert();
                } finally {
                    closeQuietly(fis);
                }
            } else
                questionImage.setVisibility(View.GONE);

            // The four choice images follow the same pattern; a tap on a shown image checks its
            // radio button through the listeners set in onCreate.
            if (currentMcq.getChoice_a_img() != null) {
                //Read the Image File and set it
                String savePath = new String(currentMcq.getChoice_a_img());
                File file = new File(savePath);
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    int size = (int) file.length();
                    byte[] bytes = new byte[size];
                    fis.read(bytes);
                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    choiceAImage.setImageBitmap(bmp);
                    choiceAImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesAlert();
                } finally {
                    closeQuietly(fis);
                }
            } else
                choiceAImage.setVisibility(View.GONE);
            if (currentMcq.getChoice_b_img() != null) {
                //Read the Image File and set it
                String savePath = new String(currentMcq.getChoice_b_img());
                File file = new File(savePath);
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    int size = (int) file.length();
                    byte[] bytes = new byte[size];
                    fis.read(bytes);
                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    choiceBImage.setImageBitmap(bmp);
                    choiceBImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesAlert();
                } finally {
                    closeQuietly(fis);
                }
            } else
                choiceBImage.setVisibility(View.GONE);
            if (currentMcq.getChoice_c_img() != null) {
                //Read the Image File and set it
                String savePath = new String(currentMcq.getChoice_c_img());
                File file = new File(savePath);
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    int size = (int) file.length();
                    byte[] bytes = new byte[size];
                    fis.read(bytes);
                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    choiceCImage.setImageBitmap(bmp);
                    choiceCImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesAlert();
                } finally {
                    closeQuietly(fis);
                }
            } else
                choiceCImage.setVisibility(View.GONE);
            if (currentMcq.getChoice_d_img() != null) {
                //Read the Image File and set it
                String savePath = new String(currentMcq.getChoice_d_img());
                File file = new File(savePath);
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    int size = (int) file.length();
                    byte[] bytes = new byte[size];
                    fis.read(bytes);
                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    choiceDImage.setImageBitmap(bmp);
                    choiceDImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesAlert();
                } finally {
                    closeQuietly(fis);
                }
            } else
                choiceDImage.setVisibility(View.GONE);
            // The level string is shown as the mark count, and submitAnswer adds its integer value
            // to the score for a correct answer.
            if (level != null)
                levelText.setText("Mark(s): " + level);
            seriesTypeText.setText("Series Type: Exam");
            seriesTypeText.setTextColor(Color.rgb(157, 18, 255));
            // Restores a recorded choice, 1 to 4 for A to D, and locks all choices and their
            // images so it cannot be changed.
            if (McqActivity.isExamResponsed[McqActivity.mcqCounter] != 0) {

                if (McqActivity.isExamResponsed[McqActivity.mcqCounter] == 1) {
                    radioButtonA.setChecked(true);
                } else if (McqActivity.isExamResponsed[McqActivity.mcqCounter] == 2) {
                    radioButtonB.setChecked(true);
                } else if (McqActivity.isExamResponsed[McqActivity.mcqCounter] == 3) {
                    radioButtonC.setChecked(true);
                } else
                    radioButtonD.setChecked(true);

                radioButtonA.setClickable(false);
                radioButtonB.setClickable(false);
                radioButtonC.setClickable(false);
                radioButtonD.setClickable(false);
                choiceAImage.setEnabled(false);
                choiceBImage.setEnabled(false);
                choiceCImage.setEnabled(false);
                choiceDImage.setEnabled(false);
            }

            // For example, counter 1 in a 5-question exam shows Question: 2/5.
            questionCountText.setText("Question: " + String.valueOf(McqActivity.mcqCounter + 1) + "/" + examQuestionCount);

            // Cleared on every redraw so the submit listener accepts the next submission.
            answered = false;

            // the countdown runs once for the whole exam
            if (countDownStartCount == 0) {
                // The full allotted time only decides the starting time of the first countdown.
                timeLeft = McqActivity.totalAllotedTime;
                startCountDown();
                countDownStartCount++;
            }
            // Starting mark for the elapsed-time calculation in submitAnswer.
            questionShownTimeLeft = timeLeft;
            if (isExamSubmitted){
                showAnswer();
            }

        } else
        {
            // A counter past the last question is stepped back by one to stay in range, and the
            // previous screen content is kept.
            McqActivity.mcqCounter--;
        }
    }

    /**
     * Redraws the question after the previous button lowered the counter; unlike
     * showCurrentQuestion it also hides the answer and explanation views, enables skip, never
     * starts the timer, and closes the quiz when the counter is out of range.
     */
    private void showPreviousQuestion() {
        radioButtonA.setTextColor(defaultChoiceColors);
        radioButtonB.setTextColor(defaultChoiceColors);
        radioButtonC.setTextColor(defaultChoiceColors);
        radioButtonD.setTextColor(defaultChoiceColors);

        radioButtonA.setTextSize(15);
        radioButtonB.setTextSize(15);
        radioButtonC.setTextSize(15);
        radioButtonD.setTextSize(15);

        choiceGroup.clearCheck();

        radioButtonA.setClickable(true);
        radioButtonB.setClickable(true);
        radioButtonC.setClickable(true);
        radioButtonD.setClickable(true);

        choiceAImage.setEnabled(true);
        choiceBImage.setEnabled(true);
        choiceCImage.setEnabled(true);
        choiceDImage.setEnabled(true);
        // Clears answer and explanation views that showAnswer may have left from the question seen
        // before.
        answerText.setVisibility(View.INVISIBLE);
        explanationText.setVisibility(View.GONE);
        explanationImage.setVisibility(View.GONE);
        explanationLabel.setVisibility(View.GONE);

        submitButton.setVisibility(View.VISIBLE);
        submitButton.setEnabled(true);
        previousButton.setEnabled(true);
        skipButton.setEnabled(true);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText("Submit");

        if(McqActivity.isExamResponsed[McqActivity.mcqCounter] != 0)
        {
            submitButton.setVisibility(View.INVISIBLE);
        }

        if (McqActivity.mcqCounter < examQuestionCount) {
            currentMcq = McqActivity.mcqListPractice.get(McqActivity.mcqCounter);
            if (currentMcq.getQuestion().equalsIgnoreCase(""))
                questionText.setVisibility(View.GONE);
            else {
                questionText.setVisibility(View.VISIBLE);
                questionText.setText(currentMcq.getQuestion());
                questionText.setMovementMethod(new ScrollingMovementMethod());
                questionText.scrollTo(0, 0);
            }

            radioButtonA.setText(currentMcq.getChoice_a());
            radioButtonB.setText(currentMcq.getChoice_b());
            radioButtonC.setText(currentMcq.getChoice_c());
            radioButtonD.setText(currentMcq.getChoice_d());

            String level = currentMcq.getLevel();

            currentMcq.getReserved_1();

            // Images load the same way as in showCurrentQuestion, with a null path hiding the view
            // and an unreadable file raising the alert.
            if (currentMcq.getQuestion_img() != null) {
                //Read the Image File and set it
                String savePath = new String(currentMcq.getQuestion_img());
                File file = new File(savePath);
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    int size = (int) file.length();
                    byte[] bytes = new byte[size];
                    fis.read(bytes);
                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    questionImage.setImageBitmap(bmp);
                    questionImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesAlert();
                } finally {
                    closeQuietly(fis);
                }
            } else
                questionImage.setVisibility(View.GONE);
            if (currentMcq.getChoice_a_img() != null) {
                //Read the Image File and set it
                String savePath = new String(currentMcq.getChoice_a_img());
                File file = new File(savePath);
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    int size = (int) file.length();
                    byte[] bytes = new byte[size];
                    fis.read(bytes);
                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    choiceAImage.setImageBitmap(bmp);
                    choiceAImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesAlert();
                } finally {
                    closeQuietly(fis);
                }
            } else
                choiceAImage.setVisibility(View.GONE);
            if (currentMcq.getChoice_b_img() != null) {
                //Read the Image File and set it
                String savePath = new String(currentMcq.getChoice_b_img());
                File file = new File(savePath);
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    int size = (int) file.length();
                    byte[] bytes = new byte[size];
                    fis.read(bytes);
                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    choiceBImage.setImageBitmap(bmp);
                    choiceBImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesAlert();
                } finally {
                    closeQuietly(fis);
                }
            } else
                choiceBImage.setVisibility(View.GONE);
            if (currentMcq.getChoice_c_img() != null) {
                //Read the Image File and set it
                String savePath = new String(currentMcq.getChoice_c_img());
                File file = new File(savePath);
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    int size = (int) file.length();
                    byte[] bytes = new byte[size];
                    fis.read(bytes);
                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    choiceCImage.setImageBitmap(bmp);
                    choiceCImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesAlert();
                } finally {
                    closeQuietly(fis);
                }
            } else
                choiceCImage.setVisibility(View.GONE);
            if (currentMcq.getChoice_d_img() != null) {
                //Read the Image File and set it
                String savePath = new String(currentMcq.getChoice_d_img());
                File file = new File(savePath);
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    int size = (int) file.length();
                    byte[] bytes = new byte[size];
                    fis.read(bytes);
                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    choiceDImage.setImageBitmap(bmp);
                    choiceDImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("fff", " not found" + e);
                    showMissingFilesAlert();
                } finally {
                    closeQuietly(fis);
                }
            } else
                choiceDImage.setVisibility(View.GONE);
            // Same locked restore of a recorded choice as in showCurrentQuestion.
            if (McqActivity.isExamResponsed[McqActivity.mcqCounter] != 0) {

                if (McqActivity.isExamResponsed[McqActivity.mcqCounter] == 1) {
                    radioButtonA.setChecked(true);
                } else if (McqActivity.isExamResponsed[McqActivity.mcqCounter] == 2) {
                    radioButtonB.setChecked(true);
                } else if (McqActivity.isExamResponsed[McqActivity.mcqCounter] == 3) {
                    radioButtonC.setChecked(true);
                } else
                    radioButtonD.setChecked(true);

                radioButtonA.setClickable(false);
                radioButtonB.setClickable(false);
                radioButtonC.setClickable(false);
                radioButtonD.setClickable(false);
                choiceAImage.setEnabled(false);
                choiceBImage.setEnabled(false);
                choiceCImage.setEnabled(false);
                choiceDImage.setEnabled(false);
            }

            if (level != null)
                levelText.setText("Mark(s): " + level);
            // The series label and its purple color are set on every redraw, since nothing else in
            // this class changes them back.
            seriesTypeText.setText("Series Type: Exam");
            seriesTypeText.setTextColor(Color.rgb(157, 18, 255));
            questionCountText.setText("Question: " + String.valueOf(McqActivity.mcqCounter + 1) + "/" + examQuestionCount);

            answered = false;
            // Time spent on this question is measured from this redraw.
            questionShownTimeLeft = timeLeft;
            submitButton.setText("Submit");
            if (isExamSubmitted){
                showAnswer();
            }
        } else
        {
            finishQuiz();
        }
    }

    /**
     * Formats timeLeft as mm:ss; for example 125400 ms is 125 s, giving 2 minutes and 5 seconds,
     * shown as 02:05.
     */
    private void updateCountdownText() {
        long currentt_countdown = timeLeft;

        int minutes = (int) (currentt_countdown / 1000) / 60;
        int seconds = (int) (currentt_countdown / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);

        countdownText.setText(timeFormatted);

        // red once less than ten seconds are left
        if (timeLeft < 10000) {
            countdownText.setTextColor(Color.RED);
        } else {
            countdownText.setTextColor(countdownColors);
        }
    }

    /**
     * Scores the checked option against currentMcq and stores one response row; the submit
     * listener calls it only after one of the four buttons is checked.
     */
    private void submitAnswer() {
        answered = true;
        // Elapsed time is the time spent on this question. For example, shown with 30000 ms left
        // and submitted with 12000 ms left, the recorded value is 30000 - 12000 = 18000 ms.
        elapsedCountdown = questionShownTimeLeft - timeLeft;

        // The checked id is looked up by view id to find the button's position within the radio
        // group.
        RadioButton rbSelected = findViewById(choiceGroup.getCheckedRadioButtonId());
        // choices sit at every second child of the radio group
        int selectecNo = choiceGroup.indexOfChild(rbSelected) / 2 + 1;
        // For example, a button at child index 4 gives 4 / 2 + 1 = 3, the same code that
        // isExamResponsed and the stored answer use for choice C.
        mcqResponse = new McqResponse();
        mcqResponse.setCountdown_value(elapsedCountdown);
        // The value comes from a static field of the video player activity at the moment of
        // submission.
        mcqResponse.setVideo_duration(VideoPlayerActivity.percent);
        mcqResponse.setSelected_answer(String.valueOf(selectecNo));
        mcqResponse.setMcq_id(currentMcq.getMcq_id());
        mcqResponse.setIs_practice("0");   //set 0 as it is for exam
        // Attempt numbers start at one: with an exam attempt count of 0 the response is stored as
        // attempt 1.
        mcqResponse.setAttempt_no(examAttemptCount + 1);
        // The video attempt count is kept as text in the reserved column of the response.
        mcqResponse.setReserved_1(String.valueOf(videoAttemptCount));
        // Both the answer and the level are parsed as integers, so they must hold digits; for a
        // correct answer with level 2, score_exam rises by 2.
        if (selectecNo == Integer.parseInt(currentMcq.getAnswer())) {
            score_exam = score_exam + Integer.parseInt(currentMcq.getLevel());
            mcqResponse.setIs_correct("1");
            scoreText.setText("Score: " + score_exam);
            scoreText.setVisibility(View.INVISIBLE);
        } else {
            mcqResponse.setIs_correct("0");
        }

        // A helper is created for each submission and inserts this response.
        mcqResponseTableHelper = new McqResponseTableHelper(this);
        mcqResponseTableHelper.insertMcqResponse(mcqResponse);
    }
}
