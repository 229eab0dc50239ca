/*
 * Stand-in for the freepager library's page factory, which is not served.
 */
package pro.alexzaitsev.freepager.library.view.infinite;

import android.view.View;

public interface ViewFactory {
    /**
     * Makes the page at the given index, counted from the start page; it may be negative.
     */
    View makeView(int width, int index);
}
