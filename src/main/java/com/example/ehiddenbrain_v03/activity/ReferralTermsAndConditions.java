/*
 * Shows the referral terms layout and scrolls its ScrollView back to the top when the screen
 * opens.
 */
package com.example.ehiddenbrain_v03.activity;

import android.os.Bundle;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.R;

public class ReferralTermsAndConditions extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_terms_and_conditions);

        ScrollView scroll=(ScrollView)findViewById(R.id.sv);
        scroll.smoothScrollTo(0, 0);
    }
}
