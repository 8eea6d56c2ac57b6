/*
 * Shows a popup window at 90% of the screen size with HTML content in a WebView. The HTML comes
 * from the "home_screen_popup_code" config row when that row exists, and from the built-in page
 * otherwise. Both the cancel button and back close the window through the default back handling.
 * Drag gestures on the WebView are consumed, so the content does not scroll.
 */
package com.example.ehiddenbrain_v03.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.database.ConfigTableHelper;
import com.example.ehiddenbrain_v03.pojo.Config;

public class PopupActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
         super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);


        Button cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // The window is sized from the display metrics. On a 1080x2340 display the popup is
        // 972x2106 pixels.
        getWindow().setLayout((int)(width*.9),(int)(height*.9));


        // Built-in page, used only when the config table has no popup row.
        String data =
                "<html>\n" +
                        "<style>.center {\n" +
                        "  display: block;\n" +
                        "  margin-left: auto;\n" +
                        "  margin-right: auto;\n" +
                        "  width: 50%;\n" +
                        "}</style>\n" +
                        "<font color='white' ><h1 align='center'>gradbook</h1></font>\n" +
                        "<font color='white' ><h3 align='center'>Book of video lectures</h3></font>\n" +
                        "<body bgcolor='#4B0082'> \n" +
                        "<img src='http://learnhub.example/wp-content/uploads/2019/04/cropped-logo-min-1-1536x1536.png'alt='Learnhub' width='10'class='center'>\n" +
                        "<font color='white' ><h3 align='center'>The learning app for Engineering Students & Internship Platform</h3></font> \n" +
                        "<a href='http://learnhub.example/'><font color='white' ><h4 align='center'>learnhub.example</h4></font></a>\n" +
                        "</body>\n" +
                        "</html>";

        ConfigTableHelper configTableHelper = new ConfigTableHelper(this);
        Config config = configTableHelper.getConfigurationByKey("home_screen_popup_code");
        // A stored row replaces the built-in HTML completely, even when its value is empty.
        if (config != null){
            data = config.getConfig_value();
        }

        WebView webView = findViewById(R.id.popupwebview);

        // A null base URL means relative links and images in the HTML have no page to resolve
        // against, so they only work with absolute URLs.
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_MOVE swallows drags, so the page cannot scroll. Down
                // and up events return false, so taps on links still reach the WebView.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });

    }
}
