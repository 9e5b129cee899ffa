package app.util;

import androidx.viewpager.widget.ViewPager;

/**
 * Has no body, so it adds nothing beyond the interface type itself.
 */
public class PagerListener implements ViewPager.j_2 {
}
