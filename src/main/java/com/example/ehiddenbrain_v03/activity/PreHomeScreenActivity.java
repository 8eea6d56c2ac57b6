/*
 * Builds the start screen for the stored user. onCreate reads the first user, the semesters,
 * categories, subjects and configuration rows through local table helpers. From these it fills a
 * five-slide carousel and three RecyclerViews, and wires a row of feature buttons. Each feature
 * button first sends the guest account to login, then checks a configuration value before it shows
 * a cached document, starts a background download or task, or opens another activity. Many static
 * fields (context, table helpers, user id, fragment manager, visibility and pricing flags,
 * pdfType) are shared with other classes, so onCreate has to set them before any helper that reads
 * them runs. onResume rebuilds the carousel on every return. The back key and a navigation drawer
 * handle exit, fragment removal and logout.
 */
package com.example.ehiddenbrain_v03.activity;

import static android.content.ContentValues.TAG;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.CategoryAdapter;
import com.example.ehiddenbrain_v03.adapter.FeaturedCardAdapter;
import com.example.ehiddenbrain_v03.adapter.SliderAdapter;
import com.example.ehiddenbrain_v03.adapter.UniCardAdapter;
import com.example.ehiddenbrain_v03.background.DownloadPdfBackgroundTask;
import com.example.ehiddenbrain_v03.background.GetAllBillsBackgroundTask;
import com.example.ehiddenbrain_v03.background.GetAllLiveLecturesBackgroundTask;
import com.example.ehiddenbrain_v03.background.GetAllNoticesBackgroundClass;
import com.example.ehiddenbrain_v03.background.MainActBackgroundTask;
import com.example.ehiddenbrain_v03.background.PreventDuplicateAndroidIdBackgroundTask;
import com.example.ehiddenbrain_v03.database.CategoryMappingTableHelper;
import com.example.ehiddenbrain_v03.database.CategoryTableHelper;
import com.example.ehiddenbrain_v03.database.ConfigTableHelper;
import com.example.ehiddenbrain_v03.database.LocalFlagTableHelper;
import com.example.ehiddenbrain_v03.database.NoticeTableHelper;
import com.example.ehiddenbrain_v03.database.SemesterTableHelper;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.fragment.FragmentDrawer;
import com.example.ehiddenbrain_v03.fragment.UniFragment;
import com.example.ehiddenbrain_v03.pojo.Category;
import com.example.ehiddenbrain_v03.pojo.Config;
import com.example.ehiddenbrain_v03.pojo.Flag;
import com.example.ehiddenbrain_v03.pojo.PreHomeCard;
import com.example.ehiddenbrain_v03.pojo.Semester;
import com.example.ehiddenbrain_v03.pojo.Subject;
import com.example.ehiddenbrain_v03.pojo.TopSlider;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.CircularViewPagerHandler;
import com.example.ehiddenbrain_v03.utility.FixedSpeedScroller;
import com.example.ehiddenbrain_v03.utility.StorageSelector;
import com.example.ehiddenbrain_v03.utility.Utils;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreHomeScreenActivity extends AppCompatActivity  implements  FragmentDrawer.FragmentDrawerListener{
    /**
     * Eight semester drawables, read by index in buildSemesterCards. That loop's fixed bound of 8
     * must match this array's length, or it throws or skips images.
     */
    int[] semesterImages = {R.drawable.seme1, R.drawable.seme2, R.drawable.seme3, R.drawable.seme4, R.drawable.seme5, R.drawable.seme6, R.drawable.seme7, R.drawable.seme8};
    /**
     * Featured cards built by setFeaturedCard and sorted there. Their order decides how onCreate
     * swaps entries in subjectList and what the featured adapter shows.
     */
    private ArrayList<PreHomeCard> preHomeCards;
    private ArrayList<Category> categories;
    ViewPager viewPager;
    SliderAdapter sliderAdapter;
    ArrayList<TopSlider> topSliders;
    ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Static so other classes can read it. After onCreate, each subject whose id matches a
     * featured card has been swapped into that card's index where the swap applies.
     */
    public static List<Subject> subjectList;
    private RecyclerView uniSemRecycler;
    private UniCardAdapter uniCardAdapter;
    private CategoryAdapter categoryAdapter;
    /**
     * A single fragment instance. The details button and the prompt's enter button both put it
     * into R.id.uniframe, and onBackPressed removes it again.
     */
    UniFragment uniFragment = new UniFragment();
    private FragmentDrawer navigationDrawer;
    private RecyclerView featuredRecycler;
    private RecyclerView categoryRecycler;
    /**
     * Static reference to this activity, set in onCreate. Every table helper, dialog-independent
     * task and activity start in this class uses it as the Context.
     */
    public static Context prehomeScreenContext;
    public static int featureAdapterPos;
    public static int featuredpay;
    private Toolbar mToolbar;
    Button universityDetailsButton;
    Button enterButton, laterButton, neverButton;
    public static TextView semText;
    View semBarView;
    List<User> users;
    public String userName;
    private SwipeRefreshLayout swipeRefreshLayout;
    int intentFlag;
    public Config config;
    public List<Semester> semesterList;
    /**
     * Starts as an empty Flag. onCreate replaces it with the stored flag whose id is 1, or with a
     * newly inserted one, and the never button writes value 1 back through it.
     */
    Flag localFlag = new Flag();
    /**
     * Both are static, so their values outlive this activity instance for as long as the process
     * runs. onBackPressed reads and writes them for the press-again-to-exit behaviour.
     */
    public static boolean isbackPressed = false;
    public static boolean flag = false;
    /**
     * Most recent dialog created by the helpers below. Each show call replaces it, and the
     * prompt's buttons call cancel on whatever is stored here.
     */
    AlertDialog dialog;
    /**
     * Created once in onCreate. showAlertDilogue sets a freshly inflated view on it each time
     * before calling create.
     */
    AlertDialog.Builder dialogBuilder;
    Button feeManageButton, liveLecturesButton, examScheduleButton, annualPlanButton, holidaysButton, teachersButton, noticeButton, attendanceButton;

    public static UserTableHelper userTableHelper;
    public SemesterTableHelper semesterTableHelper;
    public LocalFlagTableHelper localFlagTableHelper;

    /**
     * Id of the first stored user, set in onCreate. checkLoginConflict compares it with
     * Utils.GUEST_UID to decide whether to start the duplicate-login check.
     */
    public static int userId;
    /**
     * Stays null until the uni fragment is first shown, so onBackPressed skips its remove call
     * until then.
     */
    public static FragmentManager fragmentManager;

    /**
     * These default to true and change only when the matching configuration key exists. Being
     * static, a value set by one instance carries into the next.
     */
    public static boolean isShowCategories = true;
    public static boolean isShowFeaturedCourses = true;
    public static ConfigTableHelper configTableHelper;

    static PreHomeScreenActivity instance;
    /**
     * Set just before each document request: 1 annual plan, 2 holidays, 3 exam schedule, 4
     * teachers, 5 notices.
     */
    public static int pdfType;

    /**
     * Returns the activity last stored by onCreate, or null if no onCreate has run yet in this
     * process.
     */
    public static Activity getInstance(){
        return instance;
    }

    /**
     * Makes one PreHomeCard per semester drawable, setting only the image. For example, index 0
     * gets seme1 and index 7 gets seme8.
     */
    private ArrayList<PreHomeCard> buildSemesterCards() {
        Log.d("pre featured adapter", "rags1");

        ArrayList<PreHomeCard> pl = new ArrayList<>();
        PreHomeCard s1;
        for (int j = 0; j < 8; j++) {
            s1 = new PreHomeCard();
            s1.setImage_drawable(semesterImages[j]);
            pl.add(s1);
        }
        return pl;
    }

    /**
     * Copies only the id and name of each stored category into new Category objects, keeping table
     * order. An empty table gives an empty list. The helper uses prehomeScreenContext, so this
     * must run after onCreate sets it.
     */
    private ArrayList<Category> loadCategories() {
        ArrayList<Category> cl = new ArrayList<>();
        CategoryTableHelper categoryTableHelper = new CategoryTableHelper(prehomeScreenContext);
        List<Category> categories = new ArrayList<>();
        categories = categoryTableHelper.getAllCategory();
        Category cl1;
        for (int cnt = 0; cnt < categories.size(); cnt++) {
            cl1 = new Category();
            cl1.setCid(categories.get(cnt).getCid());
            cl1.setCategory(categories.get(cnt).getCategory());
            cl.add(cl1);
        }
        return cl;
    }

    public PreHomeScreenActivity() {
    }

    /**
     * The three message dialogs differ only in their text. Each one can be cancelled, its ok
     * button just dismisses it, and each one stores itself in the shared dialog field.
     */
    private void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PreHomeScreenActivity.this);
        builder.setTitle("Oops!!!");
        builder.setMessage("No Internet !! Check your internet connection.").setCancelable(true).setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }});
        dialog = builder.create();
        dialog.show();
    }
    private void showNotUploadedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PreHomeScreenActivity.this);
        builder.setTitle("Oops!!!");
        builder.setMessage("This information was not uploaded by your Institute !!").setCancelable(true).setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }});
        dialog = builder.create();
        dialog.show();
    }
    private void showNotAllowedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PreHomeScreenActivity.this);
        builder.setTitle("Oops!!!");
        builder.setMessage("You are not allowed to use this feature !!").setCancelable(true).setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }});
        dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_homescreen);

        // Subscribes this device to the messaging topic named "1", so messages sent to that topic
        // are delivered here.
        FirebaseMessaging.getInstance().subscribeToTopic("1");

        // instance and prehomeScreenContext must be set before dpToPx, populateSlider and the
        // table helpers below run, because all of them read these statics.
        instance=this;
        prehomeScreenContext = PreHomeScreenActivity.this;

        dialogBuilder = new AlertDialog.Builder(this);

        // configTableHelper is static and populateSlider reads it, so it has to exist before the
        // carousel is built a few lines down.
        configTableHelper = new ConfigTableHelper(prehomeScreenContext);

        semesterTableHelper = new SemesterTableHelper(prehomeScreenContext);
        semesterList = semesterTableHelper.getAllSemesters();
        swipeRefreshLayout = findViewById(R.id.swiperefresh);

        userTableHelper = new UserTableHelper(prehomeScreenContext);
        users = userTableHelper.getAllUsers();
        // Assumes the user table has at least one row; with an empty table, get(0) throws here.
        // Only the first row counts as the current user.
        userId = users.get(0).getId();
        userName = users.get(0).getFirst_name();
        // Keeps only the first word of the name, and drops names longer than 12 characters. For
        // example, "Anna Maria" becomes "Anna", while a single 14-letter word becomes an empty
        // string.
        if (userName.contains(" ")) {
            userName = userName.substring(0, userName.indexOf(" "));
        }
        if (userName.length() > 12) {
            userName = "";
        }

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        topSliders = new ArrayList<>();
        // populateSlider returns five slides in a fixed order: left1, left2, middle, right1,
        // right2.
        topSliders = populateSlider();

        sliderAdapter = new SliderAdapter(topSliders, this);
        viewPager.setAdapter(sliderAdapter);

        // Side padding lets the neighbouring slides show at the edges. dpToPx scales by xdpi/160,
        // so on a 320 xdpi screen each side gets 90 px.
        viewPager.setPadding(dpToPx(45), 0, dpToPx(45), 0);
        try {
            // Swaps the ViewPager's private scroller for a FixedSpeedScroller with a decelerating
            // curve, so page changes run at that scroller's speed. If the field is missing or
            // cannot be set, the error is printed and the default scroller stays.
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(PreHomeScreenActivity.this,
                    new DecelerateInterpolator());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The handler listens for page changes to make the carousel wrap around. onResume clears
        // the listeners before adding a new handler, so handlers do not pile up.
        CircularViewPagerHandler circularViewPagerHandler = new CircularViewPagerHandler(viewPager);
        viewPager.addOnPageChangeListener(circularViewPagerHandler);
        // Index 2 is the middle greeting slide, so the carousel opens centred with slides on both
        // sides.
        viewPager.setCurrentItem(2, true);

        uniSemRecycler = (RecyclerView) findViewById(R.id.recycler_unisem);
        featuredRecycler = (RecyclerView) findViewById(R.id.recycler_featured);
        categoryRecycler = (RecyclerView) findViewById(R.id.recycler_category);

        universityDetailsButton = (Button) findViewById(R.id.university_details);
        // Hidden by default. hideView shows it again only for users whose university name is
        // "zzOther".
        universityDetailsButton.setVisibility(View.GONE);

        liveLecturesButton = (Button) findViewById(R.id.livelectures);
        attendanceButton = (Button) findViewById(R.id.attendance);
        feeManageButton = (Button) findViewById(R.id.feemanage);
        annualPlanButton = (Button) findViewById(R.id.annual_plan);
        holidaysButton = (Button) findViewById(R.id.holidays);
        teachersButton = (Button) findViewById(R.id.teachers);
        examScheduleButton = (Button) findViewById(R.id.exam_schedule);
        noticeButton = (Button) findViewById(R.id.notice);

        semBarView = (View) findViewById(R.id.sem_bar_view);
        semText = (TextView) findViewById(R.id.semester_text);

        // Users with the "zzOther" university lose the semester grid and get the details button
        // instead. A prompt asks them to enter university details unless a stored flag says not
        // to.
        if(users.get(0).getUniversity_name().equals("zzOther")){
            Log.d("university name ", "null");
            hideView();

            localFlagTableHelper=new LocalFlagTableHelper(prehomeScreenContext);
            List<Flag> flagList = new ArrayList<>();
            flagList = localFlagTableHelper.getAllFlags();

            // Picks the stored flag whose id is 1; if there are several, the last one wins. If
            // none has id 1, localFlag keeps its empty default.
            for(int i=0;i<flagList.size();i++)
                if(flagList.get(i).getFlag_id()==1){
                    localFlag = flagList.get(i);
                }

            // First run with an empty flag table: insert flag 1 with value 0 and show the prompt.
            // Later runs show it again only while the value is still 0, because the never button
            // sets it to 1.
            if(flagList.size()==0){
                Log.d(TAG, "flag list empty");
                Flag flag = new Flag();
                flag.setFlag_id(1);
                flag.setFlag_name("uni_dilog");
                flag.setValue(0);

                localFlagTableHelper.insertFlag(flag);
                localFlag = flag;
                showAlertDilogue();
            }
            else{
                if(localFlag.getValue() == 0){
                    Log.d(TAG, "flagvalue is 0");
                    showAlertDilogue();
                }
            }
        }

        buildSemesterCards();

        // Both lists come from getAllSubjects(100). The loop swaps each subject matching card i
        // into index i of subjectList, so subject positions follow the sorted card order.
        subjectList = setFeaturedSubject();
        preHomeCards = setFeaturedCard();
        for(int i=0;i<preHomeCards.size();i++)
        {
            for(int j=0;j<subjectList.size();j++)
            {
                // A match swaps positions i and j in place. For example, if card 0 has id 7 and
                // that subject sits at index 3, the subjects at 0 and 3 trade places.
                if(preHomeCards.get(i).getSub_id() == subjectList.get(j).getUniv_spec_sub_id()) {
                    Subject temp = subjectList.get(j);
                    subjectList.set(j,subjectList.get(i));
                    subjectList.set(i,temp);
                }
            }
        }
        categories = loadCategories();
        // The semester adapter gets the stored semesters, not the cards from buildSemesterCards.
        // The featured adapter is kept in a static field that other classes can reach.
        uniCardAdapter = new UniCardAdapter(this, semesterList);
        featuredCardAdapter = new FeaturedCardAdapter(this, preHomeCards);
        categoryAdapter = new CategoryAdapter(this, categories);
        uniSemRecycler.setAdapter(uniCardAdapter);
        featuredRecycler.setAdapter(featuredCardAdapter);
        categoryRecycler.setAdapter(categoryAdapter);

        featuredRecycler.setLayoutManager((new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false)));

        // The semester grid has four columns. The category list is a one-row horizontal grid, so
        // categories scroll sideways.
        GridLayoutManager unisemlayoutManager = new GridLayoutManager(getApplicationContext(), 4);
        uniSemRecycler.setLayoutManager(unisemlayoutManager);
        GridLayoutManager categorylayoutManager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(categorylayoutManager);

        universityDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hides the button while the uni fragment replaces R.id.uniframe with slide
                // animations. Storing the manager lets onBackPressed remove the fragment later.
                universityDetailsButton.setVisibility(View.GONE);
                fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.right_enter, R.anim.left_out).replace(R.id.uniframe, uniFragment, "UniFragment").commit();
            }
        });

        liveLecturesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resets the semester selection that DisplaySubjectsActivity reads to -1 before
                // opening any feature. Every feature button below does the same first.
                DisplaySubjectsActivity.semIdFromHomeActivity = -1;
                UserTableHelper userTableHelper = new UserTableHelper(prehomeScreenContext);
                List<User> users = new ArrayList<>();
                // The user list is read again on each click. If the first user is the guest
                // account, the login screen opens and the feature does not run. The same check
                // guards every feature button below.
                users = userTableHelper.getAllUsers();
                // user 801098 has to log in before using these features
                if (users != null && users.size() > 0) {
                    if (users.get(0).getId() == Utils.GUEST_UID) {
                        startActivity(new Intent(prehomeScreenContext, LoginActivity.class));
                        return;
                    }
                }
                config = configTableHelper.getConfigurationByKey("livelectures");
                // Live lectures run only when the "livelectures" configuration exists with value
                // "1", in any letter case. Otherwise, including a missing row, the not-allowed
                // dialog shows.
                if(config!=null && config.getConfig_value().equalsIgnoreCase("1")) {
                    GetAllLiveLecturesBackgroundTask getAllLiveLecturesBackgroundTask = new GetAllLiveLecturesBackgroundTask(prehomeScreenContext);
                    getAllLiveLecturesBackgroundTask.execute();
                }
                else{
                    showNotAllowedDialog();
                }
            }
        });

        feeManageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisplaySubjectsActivity.semIdFromHomeActivity = -1;
                UserTableHelper userTableHelper = new UserTableHelper(prehomeScreenContext);
                List<User> users = new ArrayList<>();
                users = userTableHelper.getAllUsers();
                if (users != null && users.size() > 0) {
                    if (users.get(0).getId() == Utils.GUEST_UID) {
                        startActivity(new Intent(prehomeScreenContext, LoginActivity.class));
                        return;
                    }
                }
                // Fee management checks connectivity before reading its configuration, so going
                // offline gives the no-internet dialog even when the feature is allowed.
                if (ConnectivityReceiver.isConnected()) {
                    config = configTableHelper.getConfigurationByKey("feemanagement");
                    if(config!=null && config.getConfig_value().equalsIgnoreCase("1")) {
                        GetAllBillsBackgroundTask sendFeedBackBackgroundTask = new GetAllBillsBackgroundTask(prehomeScreenContext);
                        sendFeedBackBackgroundTask.execute();
                    }else{
                        showNotAllowedDialog();
                    }
                }
                else {
                    showNoInternetDialog();
                }
            }
        });

        annualPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DisplaySubjectsActivity.semIdFromHomeActivity = -1;
                UserTableHelper userTableHelper = new UserTableHelper(prehomeScreenContext);
                List<User> users = new ArrayList<>();
                users = userTableHelper.getAllUsers();
                if (users != null && users.size() > 0) {
                    if (users.get(0).getId() == Utils.GUEST_UID) {
                        startActivity(new Intent(prehomeScreenContext, LoginActivity.class));
                        return;
                    }
                }
                // pdfType is set before the configuration check, so it holds this button's type
                // even when the not-uploaded dialog is shown.
                pdfType = 1;
                config = configTableHelper.getConfigurationByKey("annual_plan_url");
                // A missing row, an empty value or the literal text "null" (any case) all count as
                // not uploaded.
                if(config!=null && !config.getConfig_value().equalsIgnoreCase("") && !config.getConfig_value().equalsIgnoreCase("null")) {

                    // The local file name is the last URL segment up to its first dot, plus
                    // ".ehb". For example, ".../docs/plan.v2.pdf" becomes storage path + separator
                    // + "plan.ehb".
                    String[] arr = config.getConfig_value().split("/");
                    String fileName = arr[arr.length-1].split("\\.")[0];
                    String pdfPath = StorageSelector.getStoragePath()+ File.separator+fileName+".ehb";
                    File pdfFile = new File(pdfPath);
                    // A file already on disk opens the PDF viewer straight away. Otherwise the
                    // background task downloads the URL first.
                    if(pdfFile.exists()){
                        startActivity(new Intent(prehomeScreenContext, PdfViewActivity.class));
                    }
                    else {
                        DownloadPdfBackgroundTask downloadPdfBackgroundTask = new DownloadPdfBackgroundTask(prehomeScreenContext, config.getConfig_value());
                        downloadPdfBackgroundTask.execute();
                    }
                }
                else{
                    showNotUploadedDialog();
                }
            }
        });
        teachersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DisplaySubjectsActivity.semIdFromHomeActivity = -1;
                UserTableHelper userTableHelper = new UserTableHelper(prehomeScreenContext);
                List<User> users = new ArrayList<>();
                users = userTableHelper.getAllUsers();
                if (users != null && users.size() > 0) {
                    if (users.get(0).getId() == Utils.GUEST_UID) {
                        startActivity(new Intent(prehomeScreenContext, LoginActivity.class));
                        return;
                    }
                }
                // The teachers document follows the same cache-or-download path as the annual
                // plan, with type 4 and key "teachers_url".
                pdfType = 4;
                config = configTableHelper.getConfigurationByKey("teachers_url");
                if(config!=null && !config.getConfig_value().equalsIgnoreCase("") && !config.getConfig_value().equalsIgnoreCase("null")) {

                    String[] arr = config.getConfig_value().split("/");
                    String fileName = arr[arr.length-1].split("\\.")[0];
                    String pdfPath = StorageSelector.getStoragePath()+ File.separator+fileName+".ehb";
                    File pdfFile = new File(pdfPath);
                    if(pdfFile.exists()){
                        startActivity(new Intent(prehomeScreenContext, PdfViewActivity.class));
                    }
                    else {
                        DownloadPdfBackgroundTask downloadPdfBackgroundTask = new DownloadPdfBackgroundTask(prehomeScreenContext, config.getConfig_value());
                        downloadPdfBackgroundTask.execute();
                    }
                }
                else{
                    showNotUploadedDialog();
                }
            }
        });

        holidaysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DisplaySubjectsActivity.semIdFromHomeActivity = -1;
                UserTableHelper userTableHelper = new UserTableHelper(prehomeScreenContext);
                List<User> users = new ArrayList<>();
                users = userTableHelper.getAllUsers();
                if (users != null && users.size() > 0) {
                    if (users.get(0).getId() == Utils.GUEST_UID) {
                        startActivity(new Intent(prehomeScreenContext, LoginActivity.class));
                        return;
                    }
                }
                // The holidays document uses type 2 and key "holidays_url", with the same
                // not-uploaded rules.
                pdfType = 2;
                config = configTableHelper.getConfigurationByKey("holidays_url");
                if(config!=null && !config.getConfig_value().equalsIgnoreCase("") && !config.getConfig_value().equalsIgnoreCase("null")) {

                    String[] arr = config.getConfig_value().split("/");
                    String fileName = arr[arr.length-1].split("\\.")[0];
                    String pdfPath = StorageSelector.getStoragePath()+ File.separator+fileName+".ehb";
                    File pdfFile = new File(pdfPath);
                    if(pdfFile.exists()){
                        startActivity(new Intent(prehomeScreenContext, PdfViewActivity.class));
                    }
                    else {
                        DownloadPdfBackgroundTask downloadPdfBackgroundTask = new DownloadPdfBackgroundTask(prehomeScreenContext, config.getConfig_value());
                        downloadPdfBackgroundTask.execute();
                    }
                }
                else{
                    showNotUploadedDialog();
                }
            }
        });

        examScheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DisplaySubjectsActivity.semIdFromHomeActivity = -1;
                UserTableHelper userTableHelper = new UserTableHelper(prehomeScreenContext);
                List<User> users = new ArrayList<>();
                users = userTableHelper.getAllUsers();
                if (users != null && users.size() > 0) {
                    if (users.get(0).getId() == Utils.GUEST_UID) {
                        startActivity(new Intent(prehomeScreenContext, LoginActivity.class));
                        return;
                    }
                }
                // The exam schedule uses type 3 and key "exam_schedule_url". Two documents whose
                // URLs end in the same base name map to the same cached file.
                pdfType = 3;
                config = configTableHelper.getConfigurationByKey("exam_schedule_url");
                if(config!=null && !config.getConfig_value().equalsIgnoreCase("") && !config.getConfig_value().equalsIgnoreCase("null")) {

                    String[] arr = config.getConfig_value().split("/");
                    String fileName = arr[arr.length-1].split("\\.")[0];
                    String pdfPath = StorageSelector.getStoragePath()+ File.separator+fileName+".ehb";
                    File pdfFile = new File(pdfPath);
                    if(pdfFile.exists()){
                        startActivity(new Intent(prehomeScreenContext, PdfViewActivity.class));
                    }
                    else {
                        DownloadPdfBackgroundTask downloadPdfBackgroundTask = new DownloadPdfBackgroundTask(prehomeScreenContext, config.getConfig_value());
                        downloadPdfBackgroundTask.execute();
                    }
                }
                else{
                    showNotUploadedDialog();
                }
            }
        });

        attendanceButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                DisplaySubjectsActivity.semIdFromHomeActivity = -1;
                UserTableHelper userTableHelper = new UserTableHelper(prehomeScreenContext);
                List<User> users = new ArrayList<>();
                users = userTableHelper.getAllUsers();
                if (users != null && users.size() > 0) {
                    if (users.get(0).getId() == Utils.GUEST_UID) {
                        startActivity(new Intent(prehomeScreenContext, LoginActivity.class));
                        return;
                    }
                }
                config = configTableHelper.getConfigurationByKey("attendance");
                // Any attendance configuration other than value "1", including a missing row,
                // shows the not-allowed dialog. When the value is "1", this click does nothing
                // further.
                if(config==null || !config.getConfig_value().equalsIgnoreCase("1")) {
                    showNotAllowedDialog();
                }
            }
        });

        noticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DisplaySubjectsActivity.semIdFromHomeActivity = -1;
                UserTableHelper userTableHelper = new UserTableHelper(prehomeScreenContext);
                List<User> users = new ArrayList<>();
                users = userTableHelper.getAllUsers();
                if (users != null && users.size() > 0) {
                    if (users.get(0).getId() == Utils.GUEST_UID) {
                        startActivity(new Intent(prehomeScreenContext, LoginActivity.class));
                        return;
                    }
                }
                pdfType = 5;
                NoticeTableHelper noticeTableHelper = new NoticeTableHelper(prehomeScreenContext);
                // When no notices are stored locally, the background task fetches them. Otherwise
                // the stored notices open directly without a network call.
                if(noticeTableHelper.getAllNotices().size()==0){
                    GetAllNoticesBackgroundClass getAllNoticesBackgroundClass = new GetAllNoticesBackgroundClass(prehomeScreenContext);
                    getAllNoticesBackgroundClass.execute();
                }
                else{
                    startActivity(new Intent(prehomeScreenContext, DisplayNoticesActivity.class));
                }
            }
        });

        // Marks the stored user as signed in with updateIsSignIn(-1, 1). Both logout paths call it
        // with 0 instead.
        userTableHelper.updateIsSignIn(-1, 1);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The drawer fragment must exist in the layout, since setUp is called on it without a null
        // check. This activity receives item clicks through onDrawerItemSelected.
        navigationDrawer = (FragmentDrawer) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer);
        navigationDrawer.setUp(R.id.fragment_navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        navigationDrawer.setDrawerListener(this);

        intentFlag = getIntent().getIntExtra("flag", 0);
        Log.d("ContentValues", "onCreate: flag"+intentFlag);
        // An incoming extra "flag" of 1 clears the whole task and starts MainActivity as its root,
        // passing flag 0. Any other value, or no extra, leaves this screen in place.
        if(intentFlag == 1){
            Log.d("ContentValues", "onCreate: restart");
            Intent i = new Intent( prehomeScreenContext, MainActivity.class);
            i.putExtra("flag", 0);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            prehomeScreenContext.startActivity(i);
        }

        // These three run last because they hide views built above and may show dialogs over the
        // finished screen.
        applyHomeVisibilityConfig();

        checkAppVersion();
        checkLoginConflict();
    }

    /**
     * Works out the screen diagonal in inches from pixel size and densityDpi. For example,
     * 1080x1920 at 420 dpi gives about 2.57 by 4.57 inches, a diagonal near 5.25, so 2 columns;
     * under 5.0 gives 1.
     */
    protected int calculateNumberOfColumns() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        double yInches = (double) height/displayMetrics.densityDpi;
        double xInches = (double) width/displayMetrics.densityDpi;
        double screenSize = Math.sqrt(Math.pow(xInches, 2) +  Math.pow(yInches, 2));
        Log.d(TAG, "calculateNumberOfColumns: screen size "+String.valueOf(screenSize));
        if(screenSize < 5.0)
            return 1;
        return 2;
    }

    /**
     * Reads metrics through the static instance, so it needs onCreate to have set it. It scales by
     * horizontal physical dpi over the 160 baseline, so 45 dp at 240 xdpi rounds to 68 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = instance.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    protected String getScreenSizeCategory() {
        // Masks the size bits out of screenLayout. Any value without a case, such as the undefined
        // size, returns "undefined".
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case 4:
                return "xlarge";
        }
        return "undefined";
    }

    /**
     * Looks up the subject ids mapped to the given category id, then loads each one through the
     * subject helper. The returned list keeps the mapping order and has one entry per id.
     */
    public List<Subject> getSubjectList(int uid){
        CategoryMappingTableHelper categoryMappingTableHelper = new CategoryMappingTableHelper(prehomeScreenContext);
        List<Integer> subjectid = new ArrayList<>();
        subjectid = categoryMappingTableHelper.getCategorySpecSubject(uid);

        SubjectTableHelper subjectTableHelper = new SubjectTableHelper(prehomeScreenContext);

        List<Subject> subjectList = new ArrayList<>();
        Subject subject;
        for(int i:subjectid){

            Log.d(TAG, "setfeaturedcard subjectid "+String.valueOf(i));
            subject = subjectTableHelper.getUnivSpecSubject1(i);

            subjectList.add(subject);
        }
        return subjectList;
    }
    /**
     * Swaps the semester grid, its bar and its title for the university details button. onCreate
     * calls it only for "zzOther" users, after all four views have been found.
     */
    public void hideView(){
        uniSemRecycler.setVisibility(View.GONE);
        semBarView.setVisibility(View.GONE);
        semText.setVisibility(View.GONE);
        universityDetailsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        Log.d("QQQQ", "dsf");

        // Every back press shows the details button again for "zzOther" users, even when the press
        // then exits or restores the lists.
        if(users.get(0).getUniversity_name().equals("zzOther")){
            Log.d("university name ", "dsf11");
            universityDetailsButton.setVisibility(View.VISIBLE);
        }
        if(fragmentManager != null) {
            try{
                // Any exception from removing the fragment is swallowed, so a press when the
                // fragment is not attached still continues to the exit logic.
                fragmentManager.beginTransaction().remove(uniFragment).commit();
            } catch (Exception e){
                //do nothing
            }
        }
        // With flag false, the first press only shows a toast and sets isbackPressed. A later
        // press calls finishAffinity, which closes this activity and those below it in the same
        // task.
        if (!flag) {
            if (!isbackPressed) {
                Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
                isbackPressed = true;
                flag = false;
            } else {
                flag = false;
                super.finishAffinity();
            }
        } else {
            // When flag has been set to true, a back press does not exit. It shows the category
            // and featured lists and the details button again, then clears flag.
            Log.d(TAG, "onBackPressed: else");
            categoryRecycler.setVisibility(View.VISIBLE);
            featuredRecycler.setVisibility(View.VISIBLE);
            universityDetailsButton.setVisibility(View.VISIBLE);
            flag = false;
        }
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        // Forwards the drawer's clicked position to handleDrawerItem, which maps positions 0 to 4
        // to actions.
        handleDrawerItem(position);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Rebuilds the slides and the adapter on every resume, so configuration and name changes
        // made elsewhere appear when the user returns. It also runs right after onCreate.
        topSliders = new ArrayList<>();
        topSliders = populateSlider();

        sliderAdapter = new SliderAdapter(topSliders, this);
        viewPager.setAdapter(sliderAdapter);

        CircularViewPagerHandler circularViewPagerHandler = new CircularViewPagerHandler(viewPager);
        // Clears the listeners before adding a new circular handler, so one onCreate plus repeated
        // resumes leave only one handler attached.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(circularViewPagerHandler);
        viewPager.setCurrentItem(2, true);

    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        Log.d("ContentValues", "onSaveInstanceState: ");
        // Adds the boolean "nevershow" to the saved state, then lets the superclass save the view
        // hierarchy into the same bundle.
        savedInstanceState.putBoolean("nevershow", true);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Reads fifteen text values from configuration, using a built-in text for each one that comes
     * back null. It then builds five slides with the trimmed user name on the middle one. It
     * relies on the static configTableHelper and userTableHelper set in onCreate.
     */
    protected ArrayList<TopSlider> populateSlider() {

        String temp;

        // For example, a null value for "left1_title_r1" gives "Refer & Earn". Any non-null value,
        // even an empty one, replaces the built-in text.
        temp = PreHomeScreenActivity.configTableHelper.getConfigurationByKeyNonNull("left1_title_r1").getConfig_value();
        String ref1_1 = null;
        if(temp == null)
            ref1_1 = "Refer & Earn";
        else
            ref1_1 = temp;

        temp = PreHomeScreenActivity.configTableHelper.getConfigurationByKeyNonNull("left1_title_r2").getConfig_value();
        String ref1_2 = null;
        if(temp == null)
            ref1_2 = "Referral";
        else
            ref1_2 = temp;

        temp = PreHomeScreenActivity.configTableHelper.getConfigurationByKeyNonNull("left1_decription_r").getConfig_value();
        String ref1_d = null;
        if(temp == null)
            ref1_d = "Coupons";
        else
            ref1_d = temp;

        temp = PreHomeScreenActivity.configTableHelper.getConfigurationByKeyNonNull("left2_title_l1").getConfig_value();
        String ref2_1 = null;
        if(temp == null)
            ref2_1 = "Offer (30% off)";
        else
            ref2_1 = temp;

        temp = PreHomeScreenActivity.configTableHelper.getConfigurationByKeyNonNull("left2_title_l2").getConfig_value();
        String ref2_2 = null;
        if(temp == null)
            ref2_2 = "Group";
        else
            ref2_2 = temp;

        temp = PreHomeScreenActivity.configTableHelper.getConfigurationByKeyNonNull("left2_decription_l").getConfig_value();
        String ref2_d = null;
        if(temp == null)
            ref2_d = "Discount";
        else
            ref2_d = temp;

        temp = PreHomeScreenActivity.configTableHelper.getConfigurationByKeyNonNull("middle_title_r1").getConfig_value();
        String mid1_1 = null;
        if(temp == null)
            mid1_1 = "Welcome Back";
        else
            mid1_1 = temp;

        temp = PreHomeScreenActivity.configTableHelper.getConfigurationByKeyNonNull("middle_title_r2").getConfig_value();

        // The middle description treats both null and a single "." as empty, so configuration can
        // blank this line.
        temp = PreHomeScreenActivity.configTableHelper.getConfigurationByKeyNonNull("middle_decription_r").getConfig_value();
        String mid1_d = null;
        if(temp == null || temp.equals("."))
            mid1_d = "";
        else
            mid1_d = temp;

        temp = PreHomeScreenActivity.configTableHelper.getConfigurationByKeyNonNull("right1_title_l1").getConfig_value();
        String lef1_1 = null;
        if(temp == null)
            lef1_1 = "Newly Added";
        else
            lef1_1 = temp;

        temp = PreHomeScreenActivity.configTableHelper.getConfigurationByKeyNonNull("right1_title_l2").getConfig_value();
        String lef1_2 = null;
        if(temp == null)
            lef1_2 = "Web";
        else
            lef1_2 = temp;

        temp = PreHomeScreenActivity.configTableHelper.getConfigurationByKeyNonNull("right1_decription_l").getConfig_value();
        String lef1_d = null;
        if(temp == null)
            lef1_d = "Technology";
        else
            lef1_d = temp;

        temp = PreHomeScreenActivity.configTableHelper.getConfigurationByKeyNonNull("right2_title_l1").getConfig_value();
        String lef2_1 = null;
        if(temp == null)
            lef2_1 = "Introducing";
        else
            lef2_1 = temp;

        temp = PreHomeScreenActivity.configTableHelper.getConfigurationByKeyNonNull("right2_title_l2").getConfig_value();
        String lef2_2 = null;
        if(temp == null)
            lef2_2 = "First Year";
        else
            lef2_2 = temp;

        temp = PreHomeScreenActivity.configTableHelper.getConfigurationByKeyNonNull("right2_decription_l").getConfig_value();
        String lef2_d = null;
        if(temp == null)
            lef2_d = "Courses";
        else
            lef2_d = temp;

        // The middle slide uses the stored first name, trimmed the same way as in onCreate.
        userName = userTableHelper.getAllUsers().get(0).getFirst_name();
        if (userName.contains(" ")) {
            userName = userName.substring(0, userName.indexOf(" "));
        }
        if (userName.length() > 12) {
            userName = "";
        }

        // Slide order matters, because index 2 is the middle slide that setCurrentItem(2) selects.
        // The first and third slides fill the first three text slots and leave the last three
        // empty; the second, fourth and fifth do the reverse.
        topSliders = new ArrayList<>();
        topSliders.add(new TopSlider(R.drawable.slider_left1, ref1_1, ref1_2, ref1_d, "", "", ""));
        topSliders.add(new TopSlider(R.drawable.slider_left2, "", "", "", ref2_1, ref2_2, ref2_d));
        topSliders.add(new TopSlider(R.drawable.slider_middle, mid1_1, userName, mid1_d, "", "", ""));
        topSliders.add(new TopSlider(R.drawable.slider_right1, " ", "", "", lef1_1, lef1_2, lef1_d));
        topSliders.add(new TopSlider(R.drawable.slider_right2, " ", "", "", lef2_1, lef2_2, lef2_d));
        return topSliders;
    }

    /**
     * Static fields shared with other classes. The two free flags are set only by
     * applyHomeVisibilityConfig and stay false until a matching configuration row says "1".
     */
    public static RecyclerView.Adapter featuredCardAdapter;
    public static boolean isSubjectsFree;
    public static boolean isFeaturedCoursesFree;

    public static SharedPreferences prefs1;

    /**
     * Builds the featured cards from subjects named in "show_on_homescreen" configuration rows.
     * Each row's time replaces the subject's own update time, and the result is sorted with
     * PreHomeCard's own ordering.
     */
    public ArrayList<PreHomeCard> setFeaturedCard(){

        List<Subject> cl = new ArrayList<>();
        cl = new SubjectTableHelper(prehomeScreenContext).getAllSubjects(100);
        ArrayList<PreHomeCard> pl = new ArrayList<>();

        ArrayList<String> eachtime = new ArrayList<>();
        ArrayList<String> keyvalue = new ArrayList<>();
        List<Config> configList = new ArrayList<>();
        ConfigTableHelper configTableHelper1 = new ConfigTableHelper(this);
        configList = configTableHelper1.getAllConfigurations();

        for(int i = 0; i < configList.size(); i++){

            Log.d("abc", configList.get(i).getConfig_key()+" "+configList.get(i).getConfig_value()+" "+configList.get(i).getCreated_datetime()+" "+configList.get(i).getUpdated_datetime());
            // Several rows may share this key, and each one names one subject.
            if (configList.get(i).getConfig_key().equalsIgnoreCase("show_on_homescreen")) {

                // value format: <subject id>_<time>
                String[] subjectAndTime = configList.get(i).getConfig_value().split("_");
                // Only values that split into exactly two parts are used. "42_5" gives id "42" and
                // time "5", while "42_5_x" or a value without "_" is skipped.
                if(subjectAndTime.length == 2){
                    keyvalue.add(subjectAndTime[0]);
                    eachtime.add(subjectAndTime[1]);
                    Log.d("###t1", subjectAndTime[0]+" "+subjectAndTime[1]);
                }
            }
        }

        PreHomeCard s1;

        for (int j = 0; j < cl.size(); j++) {

            s1 = new PreHomeCard();
            s1.setName(cl.get(j).getSubject_name());
            s1.setSub_id(cl.get(j).getUniv_spec_sub_id());
            s1.setUpdated_time(cl.get(j).getUpdated_datetime());

            for (int k = 0; k < keyvalue.size(); k++) {

                // Ids are compared as text, ignoring case. If two rows name the same subject, the
                // same card object is added twice and ends up with the later row's time.
                if (keyvalue.get(k).equalsIgnoreCase(String.valueOf(s1.getSub_id()))) {
                    s1.setUpdated_time(eachtime.get(k));
                    Log.d("###for", k+" "+eachtime.get(k));
                    pl.add(s1);
                }
            }
        }
        // Sorting happens after all times are set, so the configured times, not the stored ones,
        // take part in the ordering.
        Collections.sort(pl);
        return pl;
    }

    /**
     * Returns the subjects from getAllSubjects(100) unchanged. onCreate then reorders this list to
     * match the featured cards.
     */
    public List<Subject> setFeaturedSubject(){

        List<Subject> cl = new ArrayList<>();
        Log.d("pre featured adapter", "rags2");

        cl = new SubjectTableHelper(prehomeScreenContext).getAllSubjects(100);
        return cl;
    }

    /**
     * Uses dialogBuilder and stores the result in the shared dialog
     * field, which every button closes. "Enter" opens UniFragment, "later" only closes, so the
     * prompt returns on the next create, and "never" stores flag value 1.
     */
    public void showAlertDilogue(){
        // A new popup view is inflated on each call and set on the shared builder, so the three
        // button fields always point at the latest popup.
        final View dialogView = getLayoutInflater().inflate(R.layout.test_popup, null);
        dialogBuilder.setView(dialogView);

        enterButton = (Button) dialogView.findViewById(R.id.enter);
        laterButton = (Button) dialogView.findViewById(R.id.later);
        neverButton = (Button) dialogView.findViewById(R.id.never);

        enterButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Log.d(TAG, "enter");
                // Enter hides the details button and shows the uni fragment with the same
                // animation as the details button, then closes the prompt.
                universityDetailsButton.setVisibility(View.GONE);
                fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.right_enter, R.anim.left_out).replace(R.id.uniframe, uniFragment, "UniFragment").commit();
                dialog.cancel();
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Log.d(TAG, "later");
                dialog.cancel();
            }
        });
        neverButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                Log.d("flag", "never");
                // Writes value 1 onto the flag record loaded or inserted in onCreate, which stops
                // the prompt from showing on later creates.
                localFlag.setValue(1);
                localFlagTableHelper=new LocalFlagTableHelper(prehomeScreenContext);
                localFlagTableHelper.updateFlag(localFlag);
                dialog.cancel();
            }
        });
        // The built dialog goes into the shared field so the button handlers above can cancel it.
        dialog = dialogBuilder.create();
        dialog.show();
    }


    /**
     * Compares the app's version code with the "flipgrad_app_version" configuration value. When
     * the app is older, it shows an update dialog that cannot be dismissed. No row means no check.
     */
    private void checkAppVersion(){
        config = configTableHelper.getConfigurationByKey("flipgrad_app_version");
        if(config != null){
            // parseInt throws NumberFormatException if the stored value is not a whole number.
            // That exception is not caught here, so it ends onCreate.
            Integer appVersionFromConfig = Integer.parseInt(config.getConfig_value());
            Integer appVersionFromCode = MainActBackgroundTask.getAppVersionCode(prehomeScreenContext);
            // A version code of 0 skips the check. For example, code 12 against configured 14
            // shows the dialog, while 14 against 14 does not.
            if(appVersionFromCode!=0 && appVersionFromConfig!=null && appVersionFromCode < appVersionFromConfig){
                AlertDialog.Builder updateBuilder = new AlertDialog.Builder(PreHomeScreenActivity.this);
                updateBuilder.setTitle("Update Required !!!");
                updateBuilder.setMessage("Go to the play store and update the app or click on the below button.").setCancelable(false).setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.example.eduapp"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        prehomeScreenContext.getApplicationContext().startActivity(intent);
                        // After handing the store link to the system, the process exits, so the
                        // user cannot return to an outdated screen.
                        System.exit(1);
                    }
                });
                AlertDialog updateDialog = updateBuilder.create();
                updateDialog.show();
            }
        }
    }

    /**
     * Reads the "existing1" entry from the private "p1" preferences, defaulting to "0". Any value
     * other than "0" or "1" does nothing.
     */
    private void checkLoginConflict(){
        //prevent duplicate login using same android id.
        prefs1 = getSharedPreferences("p1", MODE_PRIVATE);
        String existingLogin = prefs1.getString("existing1", "0");
        if(existingLogin.equals("0")) {//0 means logged in here; 1 means logged in on another device with the same number and android id
            // The guest account is never sent to the duplicate-login check.
            if(userId != Utils.GUEST_UID)
                new PreventDuplicateAndroidIdBackgroundTask(true).execute();
        }
        else if(existingLogin.equals("1")){

            AlertDialog.Builder builder = new AlertDialog.Builder(PreHomeScreenActivity.this);
            builder.setTitle("Failure!!!");
            builder.setMessage("You are logged in in another device.\nYou are not allowed to login here.\nContact us on +910000000000 for further queries.").setCancelable(false).setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Logout resets the marker to "0" so the next sign-in is not blocked, marks
                    // the user signed out, and returns to MainActivity.
                    prefs1.edit().putString("existing1", "0").apply();
                    new UserTableHelper(prehomeScreenContext).updateIsSignIn(-1, 0);
                    startActivity(new Intent(PreHomeScreenActivity.this, MainActivity.class));
                    finish();
                }});
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Copies four configuration switches into static flags, treating "1" in any case as true and
     * any other present value as false. It then hides the category and featured sections, with
     * their titles, when they are switched off.
     */
    private void applyHomeVisibilityConfig(){
        config = configTableHelper.getConfigurationByKey("show_categories");
        if(config!=null){
            if(config.getConfig_value().equalsIgnoreCase("1"))
                isShowCategories = true;
            else
                isShowCategories = false;
        }
        config = configTableHelper.getConfigurationByKey("show_featured_courses");
        if(config!=null){
            if(config.getConfig_value().equalsIgnoreCase("1"))
                isShowFeaturedCourses = true;
            else
                isShowFeaturedCourses = false;
        }
        config = configTableHelper.getConfigurationByKey("college_subjects_free");
        if(config!=null){
            if(config.getConfig_value().equalsIgnoreCase("1"))
                isSubjectsFree = true;
            else
                isSubjectsFree = false;
        }
        config = configTableHelper.getConfigurationByKey("featured_courses_free");
        if(config!=null){
            if(config.getConfig_value().equalsIgnoreCase("1"))
                isFeaturedCoursesFree = true;
            else
                isFeaturedCoursesFree = false;
        }
        // Views are only hidden here, never shown. onBackPressed's flag branch is the one that
        // makes both lists visible again.
        if(!isShowCategories){
            categoryRecycler.setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.category_title)).setVisibility(View.GONE);
        }
        if(!isShowFeaturedCourses){
            featuredRecycler.setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.featuredcourse_title)).setVisibility(View.GONE);
        }
    }

    /**
     * Positions map to profile, feedback, store page, contact and logout; any other position does
     * nothing.
     */
    private void handleDrawerItem(int position) {
        String title = getString(R.string.app_name);

        switch (position) {
            case 0:
                startActivity(new Intent(PreHomeScreenActivity.this, UserProfileActivity.class));
                break;
            case 1:
                startActivity(new Intent(PreHomeScreenActivity.this, FeedBackActivity.class));
                break;
            case 2:
                // Opens the app's store page through a market URI. This needs an app on the device
                // that can handle that scheme.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.eduapp")));
                break;
            case 3:
                startActivity(new Intent(PreHomeScreenActivity.this, ContactUsActivity.class));
                break;
            case 4:
                // Logout marks the user signed out, opens MainActivity and finishes this screen,
                // like the Logout button in the login conflict dialog but without resetting the
                // preferences marker.
                new UserTableHelper(PreHomeScreenActivity.this).updateIsSignIn(-1, 0);
                startActivity(new Intent(PreHomeScreenActivity.this, MainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }
}
