package com.example.ehiddenbrain_v03.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.AppRun;
import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /** Fresh install: splash creates the tables, the default user's data is fetched, home shows it. */
    @Test
    public void firstLaunchReachesHomeWithTheServersContent() {
        PreHomeScreenActivity home = AppRun.launchTo(PreHomeScreenActivity.class);

        assertEquals(801098, new UserTableHelper(home).getAllUsers().get(0).getId());
        assertTrue(new SubjectTableHelper(home).getAllSubjects(100).size() > 0);
        RecyclerView batches = home.findViewById(R.id.recycler_unisem);
        RecyclerView featured = home.findViewById(R.id.recycler_featured);
        RecyclerView categories = home.findViewById(R.id.recycler_category);
        assertTrue(batches.getAdapter().getItemCount() > 0);
        assertTrue(featured.getAdapter().getItemCount() > 0);
        assertTrue(categories.getAdapter().getItemCount() > 0);
    }
}
