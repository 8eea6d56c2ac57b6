// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox;

import android.app.Activity;
import android.os.Bundle;

/** Receives the meeting URI; with no meeting engine behind it, it shows nothing and finishes. */
public class JoinByURLActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
