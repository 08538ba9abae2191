/*
 * Builds the four pages, puts them in a ViewPager and keeps the pager and the bottom navigation in
 * step both ways. Before the pages are made it measures the screen, the status bar, the action bar
 * and the bottom navigation, and hands these to the to-do page. NAV_IDS ties each menu item to a
 * page index, so its order must match the order in which fragments are added to the list.
 */
package com.selbetor;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selbetor.adapter.MyFragmentPagerAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: the to-do, notes, search and analysis pages, with a bottom navigation between
 * them.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The navigation items in page order.
     */
    private static final int[] NAV_IDS = {R.id.nav_todo, R.id.nav_note, R.id.nav_search, R.id.nav_analysis};

    private ViewPager viewPager;
    private BottomNavigationView bottomNav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The screen measures the to-do page's drag handle works with.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Stays 0 when the platform has no status_bar_height resource, since getIdentifier returns
        // 0 for a name it cannot find.
        int statusBarHeight = 0;
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusBarId);
        }
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // If the theme does not resolve actionBarSize, actionBarHeight stays 0.
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, dm);
        }
        int bottomNavHeight = getResources().getDimensionPixelSize(R.dimen.design_bottom_navigation_height);

        List<Fragment> fragments = new ArrayList<>();
        // The sum is passed as its own argument, the height above the page content; for example 24
        // + 56 gives 80 px.
        fragments.add(FragmentTodoItem.newInstance(dm.heightPixels, dm.widthPixels, statusBarHeight,
                actionBarHeight, statusBarHeight + actionBarHeight, bottomNavHeight));
        fragments.add(new FragmentNote());
        fragments.add(FragmentSearch.newInstance("", ""));
        fragments.add(FragmentAnalysis.newInstance(String.valueOf(dm.widthPixels), ""));

        viewPager = findViewById(R.id.main_viewpager);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, null));
        // Every page keeps its view, so switching pages reloads nothing.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);

        bottomNav = findViewById(R.id.main_bottom_nav);
        // The selected item's index in NAV_IDS picks the page, with no scroll animation; returning
        // true lets the item show as selected.
        bottomNav.setOnNavigationItemSelectedListener(item -> {
            for (int i = 0; i < NAV_IDS.length; i++) {
                if (NAV_IDS[i] == item.getItemId()) {
                    viewPager.setCurrentItem(i, false);
                }
            }
            return true;
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Setting the item fires the navigation listener above, which then asks for the
                // page that is already current.
                bottomNav.setSelectedItemId(NAV_IDS[position]);
            }
        });
    }
}
