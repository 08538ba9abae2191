package com.selbetor;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void startsOnTheTodoPageWithTodayAndFutureTabs() {
        startApp();
        ViewPager pages = activity.findViewById(R.id.main_viewpager);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
        SegmentTabLayout tabs = activity.findViewById(R.id.course_tab);
        assertEquals(2, tabs.getTabCount());
        // The titles are checked in their shown order.
        assertEquals("今日", tabs.getTitleView(0).getText().toString());
        assertEquals("未来", tabs.getTitleView(1).getText().toString());
        assertEquals(0, tabs.getCurrentTab());
    }
}
