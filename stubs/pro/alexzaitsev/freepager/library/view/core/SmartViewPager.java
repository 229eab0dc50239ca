/*
 * Stand-in for the freepager library's SmartViewPager, which is not served: a support ViewPager
 * that a layout can inflate.
 */
package pro.alexzaitsev.freepager.library.view.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SmartViewPager extends ViewPager {
    public SmartViewPager(Context context) {
        super(context);
    }

    public SmartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
