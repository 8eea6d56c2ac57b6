// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox;

import android.app.Activity;
import android.os.Bundle;

/** Would bring back the meeting window; with no meeting engine behind it, it shows nothing and finishes. */
public class IntegrationActivity extends Activity {
    public static final String ACTION_RETURN_TO_CONF = "com.belrozo.videobox.action.RETURN_TO_CONF";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
