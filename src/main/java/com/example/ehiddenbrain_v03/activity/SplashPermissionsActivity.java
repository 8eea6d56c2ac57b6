/*
 * Decides at launch whether to go straight to MainActivity or to ask for runtime permissions
 * first. It builds a bare layout in code. On API 23 and above it skips the permission step when
 * the user table already holds a user. Otherwise requestMissingPermissions filters and checks the
 * list from getRequiredPermissions, then either starts MainActivity or asks the system.
 * requestAttempts counts request rounds, so onRequestPermissionsResult moves on to MainActivity
 * after the first round, whatever was granted.
 */
package com.example.ehiddenbrain_v03.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class SplashPermissionsActivity extends Activity {

    /**
     * View.generateViewId exists only from API 17, so older devices fall back to a random id.
     */
    private static final int textViewId = Build.VERSION.SDK_INT < 17 ? new Random().nextInt() : View.generateViewId();
    private static final int MY_PERMISSIONS_REQUEST = 1234;
    /**
     * Starts at 1 and is raised before each request, so it equals 2 when the first result arrives;
     * that is the signal to leave after one round.
     */
    private int requestAttempts = 1;
    public static Context context;

    private TextView statusText = null;
    /**
     * Returns an empty array here, so getUngrantedPermissions yields nothing and
     * requestMissingPermissions starts MainActivity straight away.
     */
    public String[] getRequiredPermissions() {
        Log.d("ppp", "start");
        return new String[]{};
    }

    private void requestMissingPermissions(){
        String[] ungranted = getUngrantedPermissions();
        // Nothing left to ask for: open MainActivity and finish, so back does not return to this
        // screen.
        if (ungranted.length == 0) {
            Log.d("%%%","check permission");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        else if (Build.VERSION.SDK_INT >= 23){
            requestAttempts++;

            requestPermissions(ungranted, MY_PERMISSIONS_REQUEST);
        }
    }

    @TargetApi(23)
    private String[] getUngrantedPermissions(){
        Set<String> ungrantedPermissions = new HashSet<String>();
        for(String permission : getRequiredPermissions()){
            // Null entries and names containing WIFI, INTERNET or NETWORK are dropped and never
            // requested; the HashSet also removes duplicates.
            if (permission!=null && !permission.contains("WIFI") && !permission.contains("INTERNET") && !permission.contains("NETWORK")) {
                ungrantedPermissions.add(permission);
            }
            Log.d("perSet@#", String.valueOf(ungrantedPermissions));
        }

        // Removing through the iterator keeps the loop valid while it drops permissions that are
        // already granted.
        for(Iterator<String> i = ungrantedPermissions.iterator(); i.hasNext();){
            String permission = i.next();
            if (checkSelfPermission(permission)==PackageManager.PERMISSION_GRANTED){
                Log.d(SplashPermissionsActivity.class.getSimpleName(),"Permission: "+permission+" already granted.");
                i.remove();

            } else {
                Log.d(SplashPermissionsActivity.class.getSimpleName(),"Permission: "+permission+" not yet granted.");
            }
        }
        Log.d("per@@##!", Arrays.toString(ungrantedPermissions.toArray(new String[ungrantedPermissions.size()])));
        return ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]);
    }

    @TargetApi(23)
    @Override
    protected void onCreate(Bundle inState){
        super.onCreate(inState);
        LinearLayout opening = new LinearLayout(this);
        opening.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        statusText = new TextView(this);
        statusText.setTextSize(50);
        statusText.setId(textViewId);
        statusText.setText("");
        opening.addView(statusText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(opening);
        long startMillis = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= 23) {
            try{
                // A stored user means setup has happened before, so MainActivity opens at once
                // with no transition animation.
                List<User> ul=  (new UserTableHelper(this)).getUserID();
                if(ul!=null && ul.size()>0){
                    Log.d( "ulLssit**","fth");
                    startActivity(new Intent(this, MainActivity.class));
                    overridePendingTransition(0, 0);
                    finish();
                }
                else{
                    requestMissingPermissions();
                }
            }
            catch (Exception e){
                requestMissingPermissions();
            }
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int reqCode, String permissions[], int[] grantResults) {
        Log.d("permissions@@&", Arrays.toString(permissions));
        Log.d("permissions@@", Arrays.toString(grantResults));
        Log.d("reqCode@@", String.valueOf(reqCode));
        switch (reqCode) {
            case MY_PERMISSIONS_REQUEST:
                // Grant results are not inspected. After the first round (requestAttempts is 2)
                // MainActivity starts regardless, and other request codes are ignored.
                if (requestAttempts == 2){
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    requestMissingPermissions();
                }
        }
    }
}
