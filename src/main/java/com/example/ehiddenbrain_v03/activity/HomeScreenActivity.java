/*
 * Runs the home screen after sign-in. onCreate reads the locally stored users and may send the
 * user to verification or start background tasks for the first user. It then marks the sign-in
 * state and fills a two-column grid of semesters from local tables. Pull-to-refresh starts the
 * server refresh and MCQ upload tasks, and drawer clicks go through handleDrawerSelection to other
 * screens, sharing, sign-out and similar actions. Back asks before ending the process. Any
 * exception during setup restarts the splash screen in a new task.
 */
package com.example.ehiddenbrain_v03.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.SemestersAdapter;
import com.example.ehiddenbrain_v03.background.RefreshBackgroundTask;
import com.example.ehiddenbrain_v03.background.UpdateImeiAndPhoneBrandBackgroundTask;
import com.example.ehiddenbrain_v03.background.UpdateMcqAttemptBackgroundTask;
import com.example.ehiddenbrain_v03.background.UpdateMcqResponseBackgroundTask;
import com.example.ehiddenbrain_v03.background.VerificationSuccessfulBackgroundTask;
import com.example.ehiddenbrain_v03.database.SemVideosCountTableHelper;
import com.example.ehiddenbrain_v03.database.SemesterTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.fragment.FragmentDrawer;
import com.example.ehiddenbrain_v03.pojo.Semester;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.List;

public class HomeScreenActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {

    private Toolbar toolbar;

    private FragmentDrawer fragmentDrawer;


    UserTableHelper userTableHelper;
    List<User> userList;

    private RecyclerView recyclerView;
    private SemestersAdapter semestersAdapter;
    public List<Semester> semesterList;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Every assignment shown sets this to false, so onBackPressed always takes the
     * confirmation-dialog branch.
     */
    private boolean exitConfirmed = false;
    /**
     * Set in onCreate; the swipe-refresh listener builds its helpers and tasks from this context
     * rather than from the activity reference.
     */
    public static Context homeScreenContext;
    public static boolean isPermission = true;

    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;

    /**
     * Scales density-independent pixels by the screen density and rounds to the nearest int; e.g.
     * 10 dp on a density-3.0 screen gives 30 px, which becomes the grid spacing.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }




    /**
     * Assigned in onCreate and not reset in onDestroy, so getInstance returns the last created
     * home screen.
     */
    static HomeScreenActivity instance;
    public static HomeScreenActivity getInstance(){
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_home_screen);

            homeScreenContext=this;
            instance=this;

            swipeRefreshLayout = findViewById(R.id.swiperefresh);


            userTableHelper = new UserTableHelper(this);
            userList = userTableHelper.getAllUsers();

            // A verification screen still on the back stack is closed so that Back from here
            // cannot return to it.
            if(VerificationActivity.getInstance()!=null){
                VerificationActivity.getInstance().finish();
            }

            // Only the first stored user is examined; with no users these checks are skipped and
            // the screen is still built.
            if(userList.size()>0){

                Log.d("8LName8****",""+userList.get(0).getLast_name());

                // The IMEI and phone-brand update starts only when the last name contains no
                // digit; e.g. "abc" starts it and "abc1" does not. A null last name throws here
                // and falls to the catch block.
                if(!userList.get(0).getLast_name().matches(".*\\d+.*")){


                    Log.d("888****",""+userList.size());

                    UpdateImeiAndPhoneBrandBackgroundTask updateImeiBg= new UpdateImeiAndPhoneBrandBackgroundTask();
                    updateImeiBg.execute(userList.get(0).getId());
                }


                Log.d("8**",""+userList.get(0).getIs_status_updated_on_server());
                Log.d("88***",""+userList.get(0).getIs_verified());

                // A value of 1 skips this block and a value of 0 opens VerificationActivity.
                // Values other than 0 and 1 take neither branch and cause no action.
                if(userList.get(0).getIs_verified()!=1)
                    if(userList.get(0).getIs_verified()==0)
                    {
                        Intent intent = new Intent(this, VerificationActivity.class);
                        startActivity(intent);
                        // finish() does not end onCreate, so the setup below still runs on this
                        // closing activity.
                        finish();
                    }
                    else if (userList.get(0).getIs_verified()==0 && userList.get(0).getIs_status_updated_on_server()==0) {


                        VerificationSuccessfulBackgroundTask verificationSuccessfulBackgroundTask = new VerificationSuccessfulBackgroundTask(userTableHelper);
                        verificationSuccessfulBackgroundTask.execute(userList.get(0).getId());

                        if(VerificationActivity.getInstance()!=null) {
                            VerificationActivity.getInstance().finish();
                        }
                    }
            }

            // This builder is kept in a field and reused by onBackPressed each time the exit
            // dialog is built.
            alertDialogBuilder = new AlertDialog.Builder(this);
            toolbar = findViewById(R.id.toolbar);

            // Writes sign-in state 1 with the helper; the drawer's sign-out item writes 0 with the
            // same first argument.
            userTableHelper.updateIsSignIn(-1,1);


            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);




            recyclerView =findViewById(R.id.recycler_view);

            // refreshSemesters appends to this list and then notifies the adapter, so the list and
            // adapter are created before the first refresh.
            semesterList = new ArrayList<Semester>();
            semestersAdapter = new SemestersAdapter(this, semesterList);

            RecyclerView.LayoutManager mLayoutManager;

            mLayoutManager = new GridLayoutManager(this, 2);


            recyclerView.setLayoutManager(mLayoutManager);
            // The span count of 2 must match the GridLayoutManager above; otherwise the column
            // math in the decoration misplaces the offsets. The spacing is 10 dp, and the edges
            // are padded as well.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(semestersAdapter);


            // Called after the adapter is attached because refreshSemesters ends by notifying that
            // adapter.
            refreshSemesters();




            // set up the navigation drawer
            fragmentDrawer = (FragmentDrawer)
                    getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
            // Binds the drawer to the toolbar; item clicks come back through onDrawerItemSelected
            // because this activity is set as the drawer listener.
            fragmentDrawer.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
            fragmentDrawer.setDrawerListener(this);

            // Each pull reloads the users and starts three tasks in order: the refresh task for
            // the first user, the MCQ response upload and the MCQ attempt upload. The spinner is
            // stopped right away instead of when the tasks finish.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    Log.d("TAG","onRefresh: ");
                    userTableHelper=new UserTableHelper(HomeScreenActivity.homeScreenContext);
                    userList = userTableHelper.getAllUsers();

                    RefreshBackgroundTask refreshBackgroundTask = new RefreshBackgroundTask(HomeScreenActivity.homeScreenContext);
                    refreshBackgroundTask.execute(userList.get(0));

                    swipeRefreshLayout.setRefreshing(false);
                    
                    UpdateMcqResponseBackgroundTask updateMcqResponse = new UpdateMcqResponseBackgroundTask(HomeScreenActivity.homeScreenContext);
                    updateMcqResponse.execute("str");

                    UpdateMcqAttemptBackgroundTask updateMcqAttempt = new UpdateMcqAttemptBackgroundTask(HomeScreenActivity.homeScreenContext);
                    updateMcqAttempt.execute("str");
                }
            });

        }
        catch(Exception e)
        {
            // Any exception in setup restarts SplashScreen as the root of a new task; CLEAR_TASK
            // removes this activity's task along with it.
            e.printStackTrace();
            Log.d("Exception**","homeScreenActivity");
            Intent myIntent = new Intent(this, SplashScreen.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);
        }
    }

    /**
     * Yes ends the whole process with System.exit(1), and No only dismisses the dialog. The
     * builder's buttons are set again on each press.
     */
    @Override
    public void onBackPressed() {
        if (!exitConfirmed) {
            alertDialogBuilder.setTitle("I-SPIRIT");
            alertDialogBuilder
                    .setMessage("Do you really want to exit from the app?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            exitConfirmed = false;
                            System.exit(1);
                        }
                    });

            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    exitConfirmed = false;
                    dialog.dismiss();
                }
            });


            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {
            exitConfirmed=false;
            super.onBackPressed();
        }
    }

    /**
     * When a download notification builder exists and the download list is not empty, the
     * notification is reposted under id 999 as a dismissable "Download Canceled" notice. Passing
     * setProgress(0, 0, false) removes the progress bar.
     */
    @Override
    protected void onDestroy() {
        if(DisplayChaptersActivity.builder!=null)
        {
            if(DisplayChaptersActivity.downloadingList.size() > 0)
            {
                DisplayChaptersActivity.builder.setContentText("You can play downloaded videos in offline mode.");
                DisplayChaptersActivity.builder.setOngoing(false);
                DisplayChaptersActivity.builder.setContentTitle("Download Canceled");
                DisplayChaptersActivity.builder.setProgress(0, 0, false);
                DisplayChaptersActivity.managerCompat = NotificationManagerCompat.from(DisplayChaptersActivity.chapterContext);
                DisplayChaptersActivity.managerCompat.notify(999, DisplayChaptersActivity.builder.build());
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        handleDrawerSelection(position);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource, so no menu items come from this
        // activity.
        return true;
    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }



    /**
     * The semesters are loaded only when a user is stored, but the adapter is notified either way.
     * The list is appended to rather than cleared, so each call adds the rows again.
     */
    private void refreshSemesters() {
        if(userList.size()>0)
        {
            SemVideosCountTableHelper semVideosCountTableHelper = new SemVideosCountTableHelper(this);
            semVideosCountTableHelper.getAllSemVideosCount();
            semesterList.addAll(new SemesterTableHelper(this).getAllSemestersExceptFeatured());
            Log.d("semCursorEl","rrrr");

        }
        semestersAdapter.notifyDataSetChanged();
    }

    /***
     * Handle user profile drawer item click.
     * @param item Selected menu id.
     */
    private void handleDrawerSelection(int item) {
        getString(R.string.app_name);
        Log.d("@@@",""+item);
        // The positions follow the drawer's item order: 0 profile, 1 question papers, 2 feedback,
        // 3 share, 4 store rating, 5 contact and 6 sign-out. Any other position does nothing.
        switch (item) {

            case 0:
                Intent myIntent0 = new Intent(this, UserProfileActivity.class);
                startActivity(myIntent0);
                break;



            case 1:
                // The question-paper screen opens only when the device is online; otherwise an
                // alert with only an OK button is shown.
                if (ConnectivityReceiver.isConnected()) {
                Intent myIntent1 = new Intent(this, QuestionPaperActivity.class);
                startActivity(myIntent1);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Ooops!!!");
                    builder.setMessage(" Kindly check Your connection.....")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    alertDialog = builder.create();
                    alertDialog.show();

                }
                break;

            case 2:
                Intent myIntent2 = new Intent(this, FeedBackActivity.class);
                startActivity(myIntent2);
                break;

            case 3:
                try{
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "eHiddenbrain");
                    String shareMessage= "\nLet me recommend you this application\n\n";
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.ehiddenbrain.prod";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

                    // Any exception while building or launching the share chooser is only logged.
                    startActivity(Intent.createChooser(shareIntent, "Share using"));}catch(Exception e){e.printStackTrace();}
                break;

            case 4:
                // Opens the app's store listing through a market: scheme URI.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ehiddenbrain.prod"));
                startActivity(rateIntent);
                break;

            case 5:
                Intent myIntent5 = new Intent(this, ContactUsActivity.class);
                startActivity(myIntent5);
                break;

            case 6:
                // Sign-out writes sign-in state 0 through a local helper that shadows the field.
                // It then opens MainActivity and finishes this screen, so Back cannot return here.
                UserTableHelper userTableHelper = new UserTableHelper(this);
                userTableHelper.updateIsSignIn(-1,0);

                Intent intent3 = new Intent(HomeScreenActivity.this, MainActivity.class);
                startActivity(intent3);
                finish();

                break;






            default:
                break;
        }


    }


    /**
     * Splits the spacing between neighbouring cells so that every gap, including the outer edges
     * when includeEdge is set, comes out to one full spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With 2 columns and a spacing of 30, column 0 gets left 30 and right 15, and
                // column 1 gets left 15 and right 30. The gap between the columns is therefore
                // 15+15 = 30, the same as each edge.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; every row gets bottom spacing, so each
                // vertical gap is one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, 2 columns and a spacing of 30 give column 0 left 0 and right 15,
                // and column 1 left 15 and right 0. The middle gap is 30 and the outer edges get
                // nothing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


}
