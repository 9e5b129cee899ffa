package app.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Leaves each page as it is, so pages slide without any extra effect.
 */
public class PlainPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
    }
}
