package com.example.ehiddenbrain_v03.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.R;

/**
 * Static contact page, opened from the drawer and the home screen menu.
 */
public class ContactUsActivity extends AppCompatActivity {

    /**
     * Set only at the end of a successful onCreate; afterwards it keeps pointing to the last
     * created instance.
     */
    public static Context contextContactUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any setup failure goes to the SplashScreen restart below.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_contact_us);
            setTitle("Contact Us");

            TextView contactText = (TextView) findViewById(R.id.contact_details);
            // The numbers are the ones the app's own error dialogs give.
            contactText.setText("Contact Us\n\n" +
                    "For questions about your account, payments or courses, reach us on:\n\n" +
                    "Phone: +910000000000\n\n" +
                    "WhatsApp: 5550123456\n\n" +
                    "Please mention your registered email id or mobile number when you contact us.");

            contextContactUs = this;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Exception**", "contactUsActivity");
            Intent intent = new Intent(ContactUsActivity.this, SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        if (contextContactUs == this) {
            contextContactUs = null;
        }
        super.onDestroy();
    }
}
