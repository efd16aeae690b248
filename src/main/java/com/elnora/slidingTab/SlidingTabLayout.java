/*
 * setViewPager builds one TextView per adapter page inside TabStrip, the only child of this scroll
 * view. PageListener receives the pager's events: it updates TabStrip's selected position and
 * offset, scrolls the row and then passes each event on to the listener given through
 * setOnPageChangeListener. TabStrip draws the bar in onDraw, moving it between the current tab and
 * the next one as the pager scrolls. setDistributeEvenly only takes effect for tabs built by a
 * later setViewPager call. No bar is drawn until a TabColorizer is set.
 */
package com.elnora.slidingTab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tab titles for a ViewPager, one per page of its adapter, with a coloured bar under the
 * current tab that follows the pager while it scrolls. Clicking a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** Gives the colour of the bar under the tab at a position. */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final PageListener pageListener = new PageListener();
    private TabColorizer tabColorizer;
    /**
     * Read only while setViewPager builds the tabs.
     */
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to the full width, which equal weights need when the
        // tabs are narrower than the view.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        // The strip is redrawn so the new colour shows at once.
        tabStrip.invalidate();
    }

    /** The listener hears the pager's page changes after this layout has followed them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Clearing the tabs and detaching from the old pager lets setViewPager be called again
        // without doubled tabs or a second pager driving the bar.
        tabStrip.removeAllViews();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        // The pager must already have an adapter; a null adapter throws on getCount.
        PagerAdapter adapter = pager.getAdapter();
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp; at density 2.0 the vertical padding is 24 px, and the side padding is 4
        // px when distributed evenly, 24 px otherwise.
        int padding = (int) (12 * density);
        int side = distributeEvenly ? (int) (2 * density) : padding;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(side, padding, side, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false jumps straight to the page without a smooth scroll.
                    viewPager.setCurrentItem(position, false);
                }
            });
            if (distributeEvenly) {
                // Zero width with weight 1 gives every tab an equal share of the strip.
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            } else {
                tabStrip.addView(tab);
            }
        }
        // The bar starts under the pager's current page, with no offset.
        tabStrip.onPage(pager.getCurrentItem(), 0f);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onPage(position, positionOffset);
            View tab = tabStrip.getChildAt(position);
            if (tab != null) {
                // Scrolls the row in step with the pager; for example, a tab with left 300 and
                // width 200 at offset 0.5 gives scrollTo(400), which the scroll view clamps to its
                // range.
                scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The offset is reset so the bar sits fully under the selected tab.
            tabStrip.onPage(position, 0f);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /** Holds the tabs and draws the bar under the selected one, moved by the scroll offset. */
    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        /**
         * Changed only through onPage; offset runs from 0 toward 1 as the pager moves to the next
         * page.
         */
        private int selected;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // Needed because a LinearLayout without a background skips onDraw.
            setWillNotDraw(false);
        }

        void onPage(int position, float positionOffset) {
            selected = position;
            offset = positionOffset;
            for (int i = 0; i < getChildCount(); i++) {
                // Marks only the current tab as selected.
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(selected);
            // With no tab at that position, or no colorizer, nothing is drawn.
            if (tab == null || tabColorizer == null) {
                return;
            }
            int left = tab.getLeft();
            int right = tab.getRight();
            View next = getChildAt(selected + 1);
            if (offset > 0f && next != null) {
                // Linear blend toward the next tab; for example, left 0, next left 200 and offset
                // 0.25 give 50.
                left = (int) (offset * next.getLeft() + (1f - offset) * left);
                right = (int) (offset * next.getRight() + (1f - offset) * right);
            }
            paint.setColor(tabColorizer.getIndicatorColor(selected));
            // The bar is 3 dp thick along the bottom edge of the strip.
            int thickness = (int) (3 * getResources().getDisplayMetrics().density);
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}
