/*
 * Routes the user at launch. onCreate hides the fragment container and checks the first stored
 * user. A signed-in, verified user or the guest id starts the auto-update and MCQ response tasks.
 * A user who attempted verification but is not verified goes to VerificationActivity with USER_ID.
 * In every other case, including no stored user, a guest User is created and sent to
 * UserDataBackgroundTask. Any exception hands off to ExitAppBackgroundTask.
 */
package com.example.ehiddenbrain_v03.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.background.AppDataAutoUpdateBackgroundTask;
import com.example.ehiddenbrain_v03.background.ExitAppBackgroundTask;
import com.example.ehiddenbrain_v03.background.UpdateMcqResponseBackgroundTask;
import com.example.ehiddenbrain_v03.background.UserDataBackgroundTask;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.fragment.Login_Fragment;
import com.example.ehiddenbrain_v03.pojo.GuestUser;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityListener;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.util.List;

public class MainActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    FrameLayout frameLayout;
    public static Context context;
    public static boolean isImeiUpdated;

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    private static FragmentManager fragmentManager;

    static MainActivity mainInstance;
    public static MainActivity getInstance(){
        return mainInstance;
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and System.exit(0) then ends the whole process.
        Log.d("ammmmm", "ssb");
        super.onBackPressed();
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume because the listener may have been replaced while
        // another screen was in front; the callback here is empty.
        ConnectivityListener.getInstance().setConnectivityListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        frameLayout=findViewById(R.id.frameContainer);
        // The container starts hidden, and no path in this class makes it visible.
        frameLayout.setVisibility(View.GONE);
try {

    // A previous MainActivity is finished before its static reference is overwritten just below,
    // so only the newest one stays running.
    if(MainActivity.getInstance()!=null){
        MainActivity.getInstance().finish();
    }
    context=MainActivity.this;
    mainInstance=this;

    if (VerificationActivity.getInstance() != null) {
        VerificationActivity.getInstance().finish();
    }

    UserTableHelper userTableHelper = new UserTableHelper(this);
    List<User> userList = userTableHelper.getAllUsers();

    // The signed-in check comes first, so a signed-in, verified guest takes this branch. The next
    // branch accepts the guest id whatever its sign-in or verification flags are.
    if(userList.size()>0 && userList.get(0).getIs_sign_in()==1 && userList.get(0).getIs_verified()==1){
        frameLayout.setVisibility(View.GONE);
        Log.d("mainactivity initial","starting appauto");
        AppDataAutoUpdateBackgroundTask retriveUserData = new AppDataAutoUpdateBackgroundTask();
        retriveUserData.execute(userList.get(0));

        UpdateMcqResponseBackgroundTask updateMcqResponse = new UpdateMcqResponseBackgroundTask(MainActivity.context);
        updateMcqResponse.execute("str");
    }
    // 801098 is the fixed id of the default user created below
    else if(userList.size()>0 && userList.get(0).getId() == Utils.GUEST_UID)
    {
        frameLayout.setVisibility(View.GONE);
        Log.d("mainactivity initial","starting appauto");
        AppDataAutoUpdateBackgroundTask retriveUserData = new AppDataAutoUpdateBackgroundTask();
        retriveUserData.execute(userList.get(0));

        UpdateMcqResponseBackgroundTask updateMcqResponse = new UpdateMcqResponseBackgroundTask(MainActivity.context);
        updateMcqResponse.execute("str");
    }
    else if(userList.size()>0 && userList.get(0).getIs_verification_attempted()==1 && userList.get(0).getIs_verified()==0){
        Log.d("mainactivity initial","verfication attempted "+userList.get(0).getIs_verification_attempted());
        Log.d("mainactivity initial","verified "+userList.get(0).getIs_verified());

        Log.d("sb0uid***--",String.valueOf(userList.get(0).getId()));

        Intent intent = new Intent(MainActivity.this, VerificationActivity.class);
        intent.putExtra("USER_ID", userList.get(0).getId());
        startActivity(intent);
    }
    else {
        // Only the id is set on the new User before it is handed to the task.
        User user = new User();
        user.setId(Utils.GUEST_UID);
        UserDataBackgroundTask task=new UserDataBackgroundTask(context);
        task.execute(user);
    }


}catch (Exception e){
    e.printStackTrace();
    Log.d("Exception**","mainActivity");
    // The exit task receives mainInstance and an empty GuestUser array.
    new ExitAppBackgroundTask(mainInstance).execute(new GuestUser[0]);

}
    }

    /**
     * LoginActivity must have been created first, because getInstance returns its static field,
     * which is null until LoginActivity.onCreate runs.
     */
    public void replaceLoginFragment() {
        LoginActivity.getInstance().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.left_enter, R.anim.right_out)
                .replace(R.id.frameContainer, new Login_Fragment(),
                        "Login_Fragment").commit();
    }


}
