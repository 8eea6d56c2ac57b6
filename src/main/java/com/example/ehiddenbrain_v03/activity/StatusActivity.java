/*
 * Displays the transaction status text passed in the "transStatus" intent extra on a single
 * TextView.
 */
package com.example.ehiddenbrain_v03.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.R;

public class StatusActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        Log.d("status activity", "1");
        Intent intent = getIntent();
        TextView tv = (TextView) findViewById(R.id.textView1);
        // A missing extra yields null, which leaves the text view empty.
        String message = intent.getStringExtra("transStatus");
        tv.setText(message);
    }

    /**
     * Shows msg in a long toast, prefixed with "Toast: ".
     */
    public void showToast(String msg) {
        Toast.makeText(this, "Toast: " + msg, Toast.LENGTH_LONG).show();
    }
}
