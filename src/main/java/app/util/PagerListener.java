package app.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Has no body, so it adds nothing beyond the interface type itself.
 */
public class PagerListener implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
    }
}
