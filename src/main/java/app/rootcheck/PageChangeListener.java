/*
 * Forwards ViewPager page selections to TabbedFragment.onPageChanged with the newly selected
 * index. Scroll progress and scroll state events are ignored.
 */
package app.rootcheck;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.fragment.onPageChanged(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public PageChangeListener(TabbedFragment tabbed) {
        this.fragment = tabbed;
    }

    public final TabbedFragment fragment;
}
