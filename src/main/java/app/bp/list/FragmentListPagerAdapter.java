/*
 * Supplies a caller-owned list of fragments to a ViewPager; FragmentStatePagerAdapter saves and
 * destroys pages that are off screen.
 */
package app.bp.list;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private FragmentManager fragmentManager;

    public FragmentListPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Returns the list's fragment as it is; the base class calls this only when it needs to create
     * the page.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
