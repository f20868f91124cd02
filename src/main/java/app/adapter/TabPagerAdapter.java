/*
 * Feeds a fixed list of fragments and their tab titles to a ViewPager through
 * FragmentPagerAdapter, pairing each fragment with the title at the same index.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> list, List<String> titles) {
        super(fm);
        this.fragments = list;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Unlike getFragment, this has no bounds check; it relies on the pager asking only for
        // positions below getCount.
        return fragments.get(position);
    }

    public Fragment getFragment(int position) {
        // Returns null for a null list or an index at or past the end; a negative index still
        // throws.
        return (fragments != null && position < fragments.size()) ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return (fragments != null) ? fragments.size() : 0;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        try {
            // A null title list, or fewer titles than fragments, gives an empty tab label.
            if (titles != null && position < titles.size()) {
                return titles.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
