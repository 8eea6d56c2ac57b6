/*
 * Shows a web form for the currently selected subject in a WebView, with a loading dialog until
 * the page finishes. The URL is the getInfo value of SubjectsAdapterNew.subjectt, so that static
 * must be set before this screen opens.
 */
package com.example.ehiddenbrain_v03.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.SubjectsAdapterNew;

public class GoogleFormWebActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    WebView webView;

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //To avoid taking screen shot of this activity
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_google_form_web);

        // Show progress dialog
        progressDialog = ProgressDialog.show(this, "", "Loading...");

        // 1. To navigate back
        Button btn6 = (Button) findViewById(R.id.back1);
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // 2. Display MCQ form
        webView = (WebView) findViewById(R.id.mcqwebview);
        webView.loadUrl(SubjectsAdapterNew.subjectt.getInfo());
        WebSettings mWebSettings =webView.getSettings();
        webView.setWebViewClient(new WebViewClient()  {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // onPageFinished can fire for more than one page, so the dialog is dismissed only
                // while it is still shown.
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }
        });

        webView.loadUrl(SubjectsAdapterNew.subjectt.getInfo());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its window when the user leaves before
        // the page finishes loading.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }


}
