/*
 * Hosts Login_Fragment in frameContainer and exposes itself through static fields.
 * MainActivity.replaceLoginFragment uses them to reach this activity's fragment manager.
 */
package com.example.ehiddenbrain_v03.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.fragment.Login_Fragment;

public class LoginActivity extends AppCompatActivity {



    FrameLayout frameLayout;
    FragmentManager fragmentManager;
    public static LoginActivity loginActivity;
    public static Context loginContext;

    public static LoginActivity getInstance(){
        return loginActivity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loginActivity = this;
        loginContext = this;

        frameLayout = findViewById(R.id.frameContainer);
        fragmentManager = getSupportFragmentManager();


        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the fragment that already exists.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(R.id.frameContainer,  new Login_Fragment(), "Login_Fragment").commit();
        }

    }
}
