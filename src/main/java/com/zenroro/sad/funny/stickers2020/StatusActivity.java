/*
 * Two-tab screen for photo and video statuses. A ViewPager uses StatusPagerAdapter for the pages,
 * and TabLayout takes its tab labels from getPageTitle. MainActivity opens it once storage
 * permission is granted.
 */
package com.zenroro.sad.funny.stickers2020;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.jetbrains.annotations.NotNull;

public class StatusActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_status);
        setSupportActionBar(findViewById(R.id.toolbar));
        ViewPager mViewPager = findViewById(R.id.vpStatuses);
        TabLayout mTabLayout = findViewById(R.id.tabs);
        mViewPager.setAdapter(new StatusPagerAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Each adapter instance creates both fragments once and returns them by position.
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible tab, and the other stays at
     * STARTED.
     */
    public class StatusPagerAdapter extends FragmentPagerAdapter {
        public final PhotoStatusesFragment photoFragment = new PhotoStatusesFragment();
        public final VideoStatusesFragment videoFragment = new VideoStatusesFragment();

        public StatusPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        @NotNull
        public Fragment getItem(int i) {
            // Index 0 gives the photo tab and any other index gives the video tab. getCount keeps
            // the index at 0 or 1.
            if (i == 0) {
                return photoFragment;
            } else {
                return videoFragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            // Labels must follow the same order as getItem, or a tab would show the wrong title.
            if (i == 0) {
                return "PHOTO STATUS";
            } else {
                return "VIDEO STATUS";
            }
        }
    }
}
