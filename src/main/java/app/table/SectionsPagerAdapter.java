/*
 * Supplies the two pager pages. Position 0 gets a new ClockFragment and any other position a new
 * TableFragment, each stored both in the fragments array and in its typed field so other code can
 * reach it. The page count is the array length, two.
 */
package app.table;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

@SuppressLint ("LongLogTag")
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    
    private static final String TAG = "myTAG-SectionsPagerAdapter";
    public TableFragment tableFragment;
    public ClockFragment clockFragment;
    public Fragment[] fragments;
    
    public SectionsPagerAdapter(final FragmentManager fm) {
        super (fm);
        Log.d(TAG, "constructor");
        fragments = new Fragment[2];
    }
    
    @Override
    public Fragment getItem(int position) {
        Log.d(TAG, "getItem position=" + position);
        if (position == 0) {
            clockFragment = new ClockFragment();
            fragments[0] = clockFragment;
        } else {
            tableFragment = new TableFragment();
            fragments[1] = tableFragment;
        }
        return fragments[position];
    }

    @Override
    public int getItemPosition(final Object object) {
        // POSITION_NONE reports every page as changed, so notifyDataSetChanged makes the pager
        // drop its pages and add them again.
        return POSITION_NONE;
    }
    
    
    @Override
    public int getCount() {
        return fragments.length;
    }
}
