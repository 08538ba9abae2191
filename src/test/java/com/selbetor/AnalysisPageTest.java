/*
 * Checks the analysis page: month buttons built from finished items, and the chosen month's
 * per-day stacked bars and quadrant ring. It also checks the month boundary when the phone's zone
 * is far from GMT+8, and the about, privacy and back buttons of settings. Item times are built
 * relative to the current month with day and at, so the tests hold in any month. openAnalysisPage
 * caches the views that chooseMonth, bar and ringSlices read, so it must run first.
 */
package com.selbetor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selbetor.mydialog.SettingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AnalysisPageTest extends AppTestBase {

    private BarChart bars;
    private PieChart ring;
    private LinearLayout months;

    /** The given day of the month that lies monthsBack before this one. */
    private static Calendar day(int monthsBack, int day) {
        // Goes to the 1st before stepping back, so the step starts from a day every month has. Day
        // 0 then means that month's last day; for example, day(2, 0) in a 30-day month two back
        // gives the 30th.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -monthsBack);
        c.set(Calendar.DAY_OF_MONTH, day > 0 ? day : c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c;
    }

    /**
     * The date in the default zone plus a wall time, in the same yyyy-MM-dd HH:mm:ss shape
     * daysFromNow writes.
     */
    private static String at(Calendar day, String time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime()) + " " + time;
    }

    /**
     * The assertions compare this text with the month buttons' labels.
     */
    private static String month(Calendar day) {
        return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(day.getTime());
    }

    private void openAnalysisPage(int monthButtons) {
        startApp();
        ((BottomNavigationView) activity.findViewById(R.id.main_bottom_nav)).setSelectedItemId(R.id.nav_analysis);
        bars = activity.findViewById(R.id.barChart);
        ring = activity.findViewById(R.id.pie_chart);
        months = activity.findViewById(R.id.fragment_analysis_ll);
        // The buttons come from a background query, so their count is awaited rather than read at
        // once.
        waitFor("the month buttons", () -> months.getChildCount() == monthButtons);
    }

    private void chooseMonth(String month) {
        for (int i = 0; i < months.getChildCount(); i++) {
            Button button = (Button) months.getChildAt(i);
            if (button.getText().toString().equals(month)) {
                BarDataSet before = bars.getData().getDataSetByIndex(0);
                click(button);
                // The page replaces the bar data set when a month loads, so a new object means the
                // new month is drawn.
                waitFor("the charts of " + month, () -> bars.getData().getDataSetByIndex(0) != before);
                return;
            }
        }
        throw new AssertionError("no button for " + month);
    }

    private float[] bar(int day) {
        // Days are 1-based and entries 0-based. Each entry stacks four counts, one per quadrant
        // from 1 to 4. For example, two quadrant-1 items, one quadrant-2 item and one quadrant-3
        // item on the 15th give {2, 1, 1, 0}.
        return bars.getData().getDataSetByIndex(0).getEntryForIndex(day - 1).getYVals();
    }

    private List<String> ringSlices() {
        List<String> slices = new ArrayList<>();
        for (PieEntry e : ring.getData().getDataSet().getEntries()) {
            // Each slice is its label and its count truncated to an int, in the ring's own order.
            slices.add(e.getLabel() + "=" + (int) e.getValue());
        }
        return slices;
    }

    /**
     * Five finished items across two earlier months, plus one open item. The buttons list only
     * those two months, oldest first. The open item counts nowhere: the 15th's bar holds four
     * items, not five, and the ring shows no slice for an empty quadrant.
     */
    @Test
    public void monthButtonsAndEachMonthsBarsAndRing() throws Exception {
        Calendar lastMonth15 = day(1, 15);
        Calendar earlier3 = day(2, 3);
        store(item("报销", 1, 2, at(lastMonth15, "09:00:00")), item("开会", 1, 2, at(lastMonth15, "10:00:00")),
                item("订机票", 3, 2, at(lastMonth15, "11:00:00")), item("读书", 2, 2, at(lastMonth15, "21:00:00")),
                item("体检", 4, 2, at(earlier3, "08:00:00")), item("还没做", 1, 1, at(lastMonth15, "12:00:00")));
        openAnalysisPage(2);
        assertEquals(month(earlier3), ((Button) months.getChildAt(0)).getText().toString());
        assertEquals(month(lastMonth15), ((Button) months.getChildAt(1)).getText().toString());
        // This month has no finished items yet.
        assertEquals(day(0, 0).get(Calendar.DAY_OF_MONTH), bars.getData().getDataSetByIndex(0).getEntries().size());
        assertEquals("0", ring.getCenterText().toString());

        chooseMonth(month(lastMonth15));
        BarDataSet set = bars.getData().getDataSetByIndex(0);
        assertEquals(lastMonth15.getActualMaximum(Calendar.DAY_OF_MONTH), set.getEntries().size());
        // X value 14 is the 15th entry, labelled as day 15.
        assertEquals("15", bars.getXAxis().getValueFormatter().getFormattedValue(14));
        assertArrayEquals(new float[]{2, 1, 1, 0}, bar(15), 0);
        assertArrayEquals(new float[]{0, 0, 0, 0}, bar(14), 0);
        assertEquals(List.of("重要紧急=2", "重要不紧急=1", "紧急不重要=1"), ringSlices());
        assertEquals("4", ring.getCenterText().toString());

        chooseMonth(month(earlier3));
        assertArrayEquals(new float[]{0, 0, 0, 1}, bar(3), 0);
        assertEquals(List.of("不重要不紧急=1"), ringSlices());
        assertEquals("1", ring.getCenterText().toString());
    }

    @Test
    public void aMonthHoldsItsLastDayAndNotTheNextMonthsFirst() throws Exception {
        Calendar lastDay = day(2, 0);
        Calendar firstDayAfter = day(1, 1);
        String lastDaysMonth = month(lastDay);
        String nextMonth = month(firstDayAfter);
        store(item("月末", 2, 2, at(lastDay, "23:59:59")), item("月初", 3, 2, at(firstDayAfter, "00:00:00")));
        // The page counts months in GMT+8. On a phone in a zone far from it, a first of the month
        // there falls, at this time of day, on another day here.
        TimeZone phone = TimeZone.getDefault();
        // GMT-12 is 20 hours behind GMT+8 and GMT+14 is six hours ahead, so the chosen zone's date
        // always differs from GMT+8's. At 09:00 in GMT+8 it is 13:00 the day before in GMT-12; at
        // 21:00 it is 03:00 the next day in GMT+14.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(hour < 20 ? "GMT-12" : "GMT+14"));
        try {
            openAnalysisPage(2);
            chooseMonth(lastDaysMonth);
            // The last second of the month must stay on that month's last day, and the first
            // second of the next must stay on its 1st, each in its own quadrant.
            assertArrayEquals(new float[]{0, 1, 0, 0}, bar(lastDay.get(Calendar.DAY_OF_MONTH)), 0);
            assertEquals("1", ring.getCenterText().toString());
            chooseMonth(nextMonth);
            assertArrayEquals(new float[]{0, 0, 1, 0}, bar(1), 0);
            assertEquals("1", ring.getCenterText().toString());
        } finally {
            // The default zone is JVM-wide, so leaving it changed would shift every later test's
            // dates.
            TimeZone.setDefault(phone);
        }
    }

    /**
     * About must show version 1.0.5 and close on its button. Privacy must show its title and a
     * text over 1000 characters. Back must remove the settings fragment.
     */
    @Test
    public void settingsAboutPrivacyAndBack() {
        startApp();
        click(activity.findViewById(R.id.fragment_analysis_setting));
        SettingDialog settings = shownFragment(SettingDialog.class);

        click(settings.requireView().findViewById(R.id.dialog_setting_about));
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) about.findViewById(R.id.dialog_plaintext_text)).getText().toString().contains("当前版本：1.0.5"));
        click(about.findViewById(R.id.dialog_plaintext_btn));
        assertFalse(about.isShowing());

        click(settings.requireView().findViewById(R.id.dialog_setting_privacy));
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.dialog_plaintext_title)).getText().toString());
        assertTrue(((TextView) privacy.findViewById(R.id.dialog_plaintext_text)).getText().length() > 1000);
        click(privacy.findViewById(R.id.dialog_plaintext_btn));

        click(settings.requireView().findViewById(R.id.dialog_setting_back));
        assertFalse(settings.isAdded());
    }
}
