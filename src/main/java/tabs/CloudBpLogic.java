/*
 * Keeps one shared binding between the main menu's tab bar and its view pager. Callers set the
 * pager and tab bar through the chained setters, then call build(). build() copies the adapter's
 * page titles into tabs and installs listeners in both directions. register() may come before or
 * after build(), because the listeners read the callback field only when an event fires.
 */
package tabs;

import android.app.Activity;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import com.ellelor.aijiakang.R;

import java.util.ArrayList;

/**
 * Binds the main menu's tab bar to its pager: a tapped tab shows its page, a page change selects
 * its tab, and the registered callback hears of both. The tabs take their titles from the pager
 * adapter, so the adapter must be set before build().
 */
public class CloudBpLogic {

    public interface Callback {
        void onTabSelected(int index);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    private static CloudBpLogic instance;
    private Activity activity;
    private ViewPager viewPager;
    private CommonTabLayout tabLayout;
    private Callback callback;

    /**
     * The check is not synchronized. The pager, tab bar and callback kept on the instance last
     * until a setter or register overwrites them.
     */
    public static CloudBpLogic getInstance() {
        if (instance == null) {
            instance = new CloudBpLogic();
        }
        return instance;
    }

    public CloudBpLogic attach(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CloudBpLogic setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        return this;
    }

    public CloudBpLogic setTabLayout(CommonTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        return this;
    }

    public void build() {
        // Both setters must have been called, and the pager must have an adapter, or this throws a
        // NullPointerException. A null page title becomes the tab text "null" through
        // String.valueOf.
        PagerAdapter adapter = viewPager.getAdapter();
        ArrayList<CustomTabEntity> tabs = new ArrayList<CustomTabEntity>();
        for (int i = 0; i < adapter.getCount(); i++) {
            tabs.add(new TabEntity(String.valueOf(adapter.getPageTitle(i))));
        }
        tabLayout.setTabData(tabs);
        // A tap moves the pager, and the pager's onPageSelected then selects the tab and tells the
        // callback. For example, tapping tab 2 gives setCurrentItem(2), then onPageSelected(2),
        // then setCurrentTab(2) and onTabSelected(2). Tapping the tab already shown does nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (callback != null) {
                    callback.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                if (callback != null) {
                    callback.onTabSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void register(Callback callback) {
        this.callback = callback;
    }

    private static class TabEntity implements CustomTabEntity {
        private final String title;

        TabEntity(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            // Every tab shares the same selected and unselected icon; only the title differs
            // between tabs.
            return R.drawable.tab_icon_selected;
        }

        @Override
        public int getTabUnselectedIcon() {
            return R.drawable.tab_icon_normal;
        }
    }
}
