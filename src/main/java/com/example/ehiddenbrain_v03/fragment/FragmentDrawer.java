/*
 * Builds the navigation drawer: it turns the nav_drawer_labels array into a RecyclerView list and
 * forwards item taps to a registered listener. The Logout entry is dropped unless the first stored
 * user is someone other than Utils.GUEST_UID. onCreate fills the static menuTitles and isLoggedin
 * before onCreateView calls getData. The host must call setDrawerListener and setUp before the
 * first tap, because a tap uses drawerListener, drawerLayout and containerView.
 * RecyclerTouchListener turns raw touches into click and long-click callbacks through a
 * GestureDetector.
 */
package com.example.ehiddenbrain_v03.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.adapter.NavigationDrawerAdapter;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.model.NavDrawerItem;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class FragmentDrawer extends Fragment {

    /**
     * Static, and filled in onCreate; getData throws a NullPointerException if it is called before
     * any instance's onCreate has run.
     */
    private static String[] menuTitles = null;
    public static Boolean isLoggedin = false;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private View containerView;
    private FragmentDrawerListener drawerListener;
    private RecyclerView recyclerView;
    private NavigationDrawerAdapter adapter;

    /**
     * Copies every title into an item but skips any title equal to "logout", ignoring case, unless
     * isLoggedin is true; e.g. {"Home","Logout"} while logged out gives a single Home item.
     */
    public static List<NavDrawerItem> getData() {
        List<NavDrawerItem> navigationMenuItems = new ArrayList<NavDrawerItem>();
        NavDrawerItem navigationItem;
        for (int i = 0; i < menuTitles.length; i++) {
            navigationItem = new NavDrawerItem();
            navigationItem.setTitle(menuTitles[i]);
            if (!menuTitles[i].equalsIgnoreCase("logout")
                    || isLoggedin) {
                navigationMenuItems.add(navigationItem);
            }
        }
        return navigationMenuItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuTitles = getActivity().getResources().getStringArray(
                R.array.nav_drawer_labels);
        UserTableHelper userTableHelper = new UserTableHelper(MainActivity.context);
        User user = new User();
        List<User> userList = userTableHelper.getAllUsers();
        // With no stored user, isLoggedin keeps its previous static value, which starts as false.
        if (userList.size() != 0) {

            user = userList.get(0);
            if (user.getId() == Utils.GUEST_UID)
                isLoggedin = false;
            else
                isLoggedin = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer,
                container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);
        // The adapter is built from the isLoggedin value set in onCreate; the recomputation
        // further down runs only after this list exists.
        adapter = new NavigationDrawerAdapter(getActivity(), getData());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //Navigation Item Click Listener
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(
                getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // drawerListener is only set through setDrawerListener, so a tap before that call
                // throws a NullPointerException.
                drawerListener.onDrawerItemSelected(view, position);
                drawerLayout.closeDrawer(containerView);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        UserTableHelper userTableHelper = new UserTableHelper(MainActivity.context);
        User user = new User();
        List<User> userList = userTableHelper.getAllUsers();

        if (userList.size() != 0) {

            user = userList.get(0);
            String userName = user.getFirst_name();
            TextView Username = (TextView) layout.findViewById(R.id.userName);
            Username.setText(userName);
            // Sets the same flag that onCreate set; it affects only later calls to getData, not
            // the adapter already built above.
            if (user.getId() == Utils.GUEST_UID)
                isLoggedin = false;
            else
                isLoggedin = true;
        } else
            Log.d("User Name in Drawer", "User Name is null");


        return layout;
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        // containerView is the drawer's own view in the activity, looked up by id, and is the view
        // closed after an item tap.
        containerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        drawerToggle = new ActionBarDrawerToggle(getActivity(),
                drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar to half opacity as the drawer opens; offset 0 gives alpha 1,
                // 0.5 gives 0.75, and fully open (1) gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        this.drawerLayout.setDrawerListener(drawerToggle);
        // syncState is posted so that it runs after the pending layout pass, when the drawer's
        // open or closed state is known and the toggle icon can match it.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }

    /**
     * Detects taps and long presses on list rows without consuming touches, so the list can still
     * scroll.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context,
                                     final RecyclerView recyclerView,
                                     final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector
                    .SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report true on the up
                    // event of a single tap, and that result is what triggers onClick in
                    // onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The row is found under the touch point before the detector is fed the event, so a
            // tap on empty space between rows produces no callback.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never intercepts, so the touch still goes on to the RecyclerView and
            // its children.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

    }
}
