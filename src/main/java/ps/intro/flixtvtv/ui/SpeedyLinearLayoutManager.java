/*
 * Supplies a LinearLayoutManager whose smooth scrolls run at a speed set by a public field. Each
 * smoothScrollToPosition call builds a fresh LinearSmoothScroller that reads the field, aims it at
 * the requested adapter position and starts it.
 */
package ps.intro.flixtvtv.ui;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class SpeedyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Milliseconds to travel one inch. It is public and non-final, so callers may change it before
     * starting a scroll.
     */
    public float MILLISECONDS_PER_INCH = 25f; // bigger = slower

    public SpeedyLinearLayoutManager(Context context) {
        super(context);
    }

    public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Dividing by density turns inches into pixels. At 320 dpi, 25 / 320 gives about
                // 0.078 ms per pixel, so a 1000-pixel scroll takes about 78 ms.
                return SpeedyLinearLayoutManager.this.MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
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
