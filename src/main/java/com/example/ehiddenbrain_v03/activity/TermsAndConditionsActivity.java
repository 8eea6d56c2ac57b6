/*
 * Shows a fixed terms-and-conditions text and returns to MainActivity on back. onCreate inflates
 * the layout and fills the text view from a string literal. Only then does it publish the activity
 * through the static instance and contextTnC fields. Any exception along the way is caught, and
 * the app restarts at SplashScreen in a fresh task. onDestroy clears both static fields again, but
 * only while they still refer to this activity.
 */
package com.example.ehiddenbrain_v03.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.R;

public class TermsAndConditionsActivity extends AppCompatActivity {
    /**
     * Set at the end of a successful onCreate and cleared in onDestroy; while set, it gives static
     * access to the live screen.
     */
    static TermsAndConditionsActivity instance;
    /**
     * Same lifetime as instance, but typed as Context for callers that only need a context.
     */
    public static Context contextTnC;

    TextView termsText;
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super.onCreate sits inside the try, so even a failure there ends in the SplashScreen
        // restart below.
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_terms_and_conditions);

            termsText=(TextView)findViewById(R.id.detailed_TnC);
            // The whole text is one literal joined with +, with newlines separating section
            // headings from paragraphs and blank lines between sections. Changing the terms means
            // editing this string; the empty pieces add nothing.
            termsText.setText("Terms And Conditions\n\n" +
                    "\n" +
                    "Introduction\n" +
                    "These are Standard Terms and Conditions for learnbook application written on this page that shall manage your use of this application. These Terms will be applied fully and affect to your use of this Application. By using this Application, you agreed to accept all terms and conditions written in here. You MUST NOT use this Application if you disagree with any of these Application Standard Terms and Conditions.\n" +
                    "\n" +
                    "learnbook's Intellectual Property Rights\n" +
                    "Other than the content you own, under these Terms, learnbook and/or its licensors own all the intellectual property rights and materials contained in this Application.\n" +
                    "You are granted limited license only for purposes of viewing the material contained on this Application.\n" +
                    "Your all payments are valid for limited time (as shown at time of purchase) on the same device only.\n" +
                    "User credentials, payments are non-transferable and should be used on only one device.\n" +
                    "In exceptional cases user credentials, payments can be transferred by admin only.\n"+
                    "User credentials are transferable to other device by user. But user will lose all its payments.\n"+
                    "" +
                    "\n" +
                    "Restrictions\n" +
                    "You are specifically restricted from all of the following:\n" +
                    "1. Publishing any Application material in any other media.\n" +
                    "2. Selling, sublicensing and/or otherwise commercializing any Application material.\n" +
                    "3. Publicly performing and/or showing any Application material.\n" +
                    "4. Using this Application in any way that is or may be damaging to this Application.\n" +
                    "5. Using this Application in any way that impacts user access to this Application.\n" +
                    "6. Using this Application contrary to applicable laws and regulations, or in any way may cause harm to the Application, or to any person or business entity.\n" +
                    "7. Engaging in any data mining, data harvesting, data extracting or any other similar activity in relation to this Application.\n" +
                    "8. Using this Application to engage in any advertising or marketing.\n" +
                    "9. Certain areas of this Application are restricted from being access by you and learnbook may further restrict access by you to any areas of this Application, at any time, in absolute discretion. Any user ID and password you may have for this Application are confidential and you must maintain confidentiality as well.\n" +
                    "\n" +
                    "Your Content\n" +
                    "In these Application Standard Terms and Conditions, “Your Content” shall mean any audio, video, text, images or other material you choose to display on this Application. By displaying Your Content, you grant 'learnbook' a non-exclusive, worldwide irrevocable, sub licensable license to use, reproduce, adapt, publish, translate and distribute it in any and all media.\n" +
                    "Your Content must be your own and must not be invading any third-party’s rights. learnbook reserves the right to remove any of Your Content from this Application at any time without notice.\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "No warranties\n" +
                    "This Application is provided “as is,” with all faults, and learnbook express no representations or warranties, of any kind related to this Application or the materials contained on this Application. Also, nothing contained on this Application shall be interpreted as advising you.\n" +
                    "\n" +
                    "Limitation of liability\n" +
                    "In no event shall learnbook, nor any of its officers, directors and employees, shall be held liable for anything arising out of or in any way connected with your use of this Application whether such liability is under contract.  Learnbook, including its officers, directors and employees shall not be held liable for any indirect, consequential or special liability arising out of or in any way related to your use of this Application.\n" +
                    "\n" +
                    "Indemnification\n" +
                    "You hereby indemnify to the fullest extent learnbook from and against any and/or all liabilities, costs, demands, causes of action, damages and expenses arising in any way related to your breach of any of the provisions of these Terms.\n" +
                    "\n" +
                    "Severability\n" +
                    "If any provision of these Terms is found to be invalid under any applicable law, such provisions shall be deleted without affecting the remaining provisions herein.\n" +
                    "\n" +
                    "Variation of Terms\n" +
                    "learnbook is permitted to revise these Terms at any time as it sees fit, and by using this Application you are expected to review these Terms on a regular basis.\n" +
                    "\n" +
                    "Assignment\n" +
                    "The learnbook is allowed to assign, transfer, and subcontract its rights and/or obligations under these Terms without any notification. However, you are not allowed to assign, transfer, or subcontract any of your rights and/or obligations under these Terms.\n" +
                    "\n" +
                    "Entire Agreement\n" +
                    "These Terms constitute the entire agreement between learnbook and you in relation to your use of this Application, and supersede all prior agreements and understandings.\n" +
                    "\n" +
                    "Governing Law & Jurisdiction\n" +
                    "These Terms will be governed by and interpreted in accordance with the laws of the State of India, and you submit to the non-exclusive jurisdiction of the state and federal courts located in India for the resolution of any disputes.\n" +
                    "\n" +
                    "" +
                    "");

            // Assigned only after the layout and text are set. If anything above fails, these
            // lines are never reached and the fields keep their earlier values.
            contextTnC=this;
            instance=this;
        }
        catch (Exception e){
            // The stack trace and this log line are the only record of the failure; the user just
            // sees the app restart.
            e.printStackTrace();
            Log.d("Exception**","displayUnitsActivity");
            // CLEAR_TASK together with NEW_TASK removes every activity in the current task, this
            // one included. SplashScreen then becomes the root of a fresh task, so the app
            // restarts from its entry screen.
            Intent intent=new Intent(TermsAndConditionsActivity.this,SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }


    }

    @Override
    protected void onDestroy() {
        // Each field is reset only if it still points here. A newer instance that already took
        // over keeps its references, and the destroyed activity is released.
        if (instance == this) {
            instance = null;
        }
        if (contextTnC == this) {
            contextTnC = null;
        }
        super.onDestroy();
    }
}
