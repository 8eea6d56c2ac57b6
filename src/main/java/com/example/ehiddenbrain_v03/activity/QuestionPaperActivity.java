/*
 * Shows a fixed shared folder in a WebView and handles back navigation with its own list.
 * HistoryWebViewClient appends each loaded URL to visitedUrls and clears the WebView's history.
 * onBackPressed pops that list and reloads the previous entry, closing the screen only when one
 * entry remains. A progress dialog is shown when each page starts loading and dismissed when it
 * finishes.
 */
package com.example.ehiddenbrain_v03.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.ehiddenbrain_v03.R;

import java.util.ArrayList;
import java.util.List;

/**
 * For viewing the Question papers
 *
 */

public class QuestionPaperActivity extends AppCompatActivity {

    Toolbar toolbar;

    WebView webView;

    ProgressDialog loadingDialog;

    /**
     * Back stack of loaded URLs, with the current page last. A URL equal to the last entry is
     * never added twice in a row.
     */
    private List<String> visitedUrls = new ArrayList<String>();

    @Override
    public void onBackPressed() {
        // With [A, B, C], back removes C and loads B. When B loads, it matches the last entry and
        // is not pushed again. With an empty list, back does nothing.
        if(visitedUrls.size() == 1){
            super.onBackPressed();
        }
        else if (visitedUrls.size() > 1){
            Log.d("@@@", "Removed:  "+visitedUrls.get(visitedUrls.size()-1) );
            visitedUrls.remove(visitedUrls.size()-1);
            webView.loadUrl(visitedUrls.get(visitedUrls.size()-1));
        }
    }

    private class HistoryWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps every link inside this WebView rather than handing it to another app.
            view.loadUrl(url);  // loads the webpage in the current window.

            return true;   // returns true if the host application wants to leave the current WebView and handle the url itself, otherwise return false.
        }

        @Override
        public void doUpdateVisitedHistory(WebView view,String url,boolean isReload){
            // A reload, or a reload triggered by back navigation, reports the current URL again.
            // This check keeps such URLs from being stacked twice.
            if (!visitedUrls.isEmpty() && visitedUrls.get(visitedUrls.size()-1).equals(url)){
                Log.d("@@@", "Url already present: ");
            }
            else{
                visitedUrls.add(url);
            }
            // The WebView's own history is cleared on every visit, so visitedUrls is the only
            // record back can use.
            webView.clearHistory();
            Log.d("@@@", "Added: " + url);


            super.doUpdateVisitedHistory(view,url,isReload);
        }


        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            if (loadingDialog != null){
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // loadingDialog is created in onCreate before any page is loaded, so it is non-null
            // here.
            loadingDialog.show();
        }


    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_paper);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("");
        loadingDialog.setMessage("Loading..Please wait...");

        Button back = findViewById(R.id.back4);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar = findViewById(R.id.toolbar4);

        toolbar.setTitle("Question Papers");

        webView = findViewById(R.id.webview);


        webView.loadUrl("https://drive.google.com/drive/folders/18spDN-RmNXqEzwIAUKWo5qfCV6JS_Ddn?usp=sharing");

        webView.setWebViewClient(new QuestionPaperActivity.HistoryWebViewClient());
        // JavaScript is enabled and allowed to open windows, as the loaded folder page may need
        // it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Starts from an empty cache, including disk files, and an empty WebView history.
        webView.clearCache(true);
        webView.clearHistory();
    }
}
