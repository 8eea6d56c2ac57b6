package com.example.ehiddenbrain_v03.utility;

import androidx.viewpager.widget.ViewPager;

/**
 * Makes a ViewPager wrap around: a swipe past the last page goes to the first one, and a swipe
 * before the first page goes to the last one.
 */
public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {

    private final ViewPager viewPager;
    private int lastState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Set when any page is selected during the current gesture, including a jump made by another
     * handler on the same pager, so two handlers never undo each other's jump.
     */
    private boolean pageSelected;

    public CircularViewPagerHandler(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        pageSelected = true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            pageSelected = false;
        } else if (state == ViewPager.SCROLL_STATE_IDLE && lastState == ViewPager.SCROLL_STATE_DRAGGING
                && !pageSelected && viewPager.getAdapter() != null) {
            // Idle straight after a drag means the drag could not move: the user pulled against
            // an end of the pager.
            int last = viewPager.getAdapter().getCount() - 1;
            int current = viewPager.getCurrentItem();
            if (last > 0 && current == 0) {
                viewPager.setCurrentItem(last, false);
            } else if (last > 0 && current == last) {
                viewPager.setCurrentItem(0, false);
            }
        }
        lastState = state;
    }
}
