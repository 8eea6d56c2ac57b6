/*
 * Grid layout manager that makes programmatic smooth scrolls run at a fixed pace based on screen
 * density. smoothScrollToPosition builds a LinearSmoothScroller with its own speed, points it at
 * the requested adapter position and starts it.
 */
package com.example.ehiddenbrain_v03.activity;

import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

    class SmoothGridLayoutManager extends GridLayoutManager {
        public SmoothGridLayoutManager(McqActivity context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           final int position) {

            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel shrink as density grows. At 400 dpi this gives 0.25
                    // ms per pixel, so a 2000-pixel scroll takes about 500 ms.
                    return 100f / displayMetrics.densityDpi;
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return super.computeScrollVectorForPosition(targetPosition);
                }
            };


            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);

        }
    }
