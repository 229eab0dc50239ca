/*
 * Stand-in for the freepager library's endless pager adapter, which is not served: an endless row
 * of pages around the start page 1073741823, each made by the factory.
 */
package pro.alexzaitsev.freepager.library.view.infinite;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class InfiniteHorizontalPagerAdapter extends PagerAdapter {
    private static final int START_PAGE = 1073741823;

    private final ViewFactory factory;
    private final int width;

    public InfiniteHorizontalPagerAdapter(ViewFactory factory, int width) {
        this.factory = factory;
        this.width = width;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = factory.makeView(width, position - START_PAGE);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
