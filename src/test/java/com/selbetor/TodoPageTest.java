package com.selbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.selbetor.entity.TodoItem;
import com.selbetor.mydialog.AddItemBottomDialog;
import com.selbetor.mydialog.EditItemBottomDialog;
import com.selbetor.mydialog.PickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodoPageTest extends AppTestBase {

    /**
     * Item texts in adapter order, read from the adapter so that rows not yet laid out count too.
     */
    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TodoItem) list.getAdapter().getItem(i)).getItem());
        }
        return texts;
    }

    private void pickQuadrant(View row, String quadrant) {
        // Clicking the quadrant row opens a picker dialog, which is then the latest one shown.
        click(row);
        Dialog picker = ShadowDialog.getLatestDialog();
        pick(picker.findViewById(R.id.dpv_quadrant), quadrant);
        click(picker.findViewById(R.id.quadrant_tv_confirm));
    }

    private TodoItem stored(String timeSec) throws Exception {
        // The first row with that time key; an empty result throws here rather than returning
        // null.
        return query(() -> todoItemDao().selectTodoItemByTimesec(timeSec)).get(0);
    }

    @Test
    public void addingAnItemShowsItInTodayAndStoresIt() throws Exception {
        startApp();
        click(activity.findViewById(R.id.add_todoitem));
        View add = shownFragment(AddItemBottomDialog.class).requireView();
        ((EditText) add.findViewById(R.id.add_dialog_et_item)).setText("买牛奶");
        ((EditText) add.findViewById(R.id.add_dialog_et_detail)).setText("两瓶");
        // This label is the third quadrant, so the item lands in today's third list and stores
        // quadrant 3.
        pickQuadrant(add.findViewById(R.id.add_dialog_ll_quadrant), "紧急不重要");
        assertEquals("紧急不重要", ((TextView) add.findViewById(R.id.add_dialog_tv_selected_quadrant)).getText().toString());
        click(add.findViewById(R.id.add_dialog_btn_add));

        FragmentTodoItem todo = shownFragment(FragmentTodoItem.class);
        waitFor("the item in today's third quadrant", () -> todo.fragmentTodoItemTabToday.thirdListView.getCount() == 1);
        assertEquals(List.of("买牛奶"), texts(todo.fragmentTodoItemTabToday.thirdListView));
        List<TodoItem> rows = query(() -> todoItemDao().selectTodoItems());
        assertEquals(1, rows.size());
        TodoItem row = rows.get(0);
        assertEquals("两瓶", row.getDetail());
        assertEquals(3, row.getQuadrant());
        assertEquals(1, row.getState());
        assertNull(row.getFinishTime());
        // The key is thirteen digits, and the alert time keeps the minute with its seconds zeroed.
        assertTrue(row.getTimeSec().matches("\\d{13}"));
        assertTrue(row.getAlertTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        // A new row has matching create and update times.
        assertEquals(row.getCreateTime(), row.getUpdateTime());
    }

    @Test
    public void anItemWithoutTextIsNotSaved() throws Exception {
        startApp();
        click(activity.findViewById(R.id.add_todoitem));
        AddItemBottomDialog add = shownFragment(AddItemBottomDialog.class);
        ((EditText) add.requireView().findViewById(R.id.add_dialog_et_item)).setText("   ");
        click(add.requireView().findViewById(R.id.add_dialog_btn_add));

        assertEquals("事项不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isAdded());
        assertEquals(0, query(() -> todoItemDao().selectTodoItems()).size());
    }

    @Test
    public void anItemDueNextYearGoesToTheFutureTab() throws Exception {
        startApp();
        click(activity.findViewById(R.id.add_todoitem));
        View add = shownFragment(AddItemBottomDialog.class).requireView();
        ((EditText) add.findViewById(R.id.add_dialog_et_item)).setText("续签合同");
        click(add.findViewById(R.id.add_dialog_ll_time));
        Dialog times = ShadowDialog.getLatestDialog();
        // Next year is always after today, so the item must go to the Future tab whatever the run
        // date.
        String nextYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);
        pick(times.findViewById(R.id.dpv_year), nextYear);
        click(times.findViewById(R.id.date_tv_confirm));
        assertTrue(((TextView) add.findViewById(R.id.add_dialog_tv_selected_time)).getText().toString().startsWith(nextYear + "-"));
        click(add.findViewById(R.id.add_dialog_btn_add));

        FragmentTodoItem todo = shownFragment(FragmentTodoItem.class);
        waitFor("the item in the future tab", () -> todo.fragmentTodoItemTabFuture.firstListView.getCount() == 1);
        assertEquals(0, todo.fragmentTodoItemTabToday.firstListView.getCount());
        assertTrue(query(() -> todoItemDao().selectTodoItems()).get(0).getAlertTime().startsWith(nextYear + "-"));
    }

    @Test
    public void todayShowsOpenItemsDueUpToTodayByQuadrantAndTheHandleResizesThePanes() throws Exception {
        // Only open items dated up to today show: yesterday's in the first list and today's in the
        // second. The finished, deleted and tomorrow's items stay out of all four lists.
        store(item("昨天的事", 1, 1, daysFromNow(-1)), item("今天的事", 2, 1, daysFromNow(0)),
                item("今天完成的事", 3, 2, daysFromNow(0)), item("删掉的事", 4, 0, daysFromNow(0)),
                item("明天的事", 4, 1, daysFromNow(1)));
        startApp();
        FragmentTodoItemTabToday today = shownFragment(FragmentTodoItem.class).fragmentTodoItemTabToday;
        assertEquals(List.of("昨天的事"), texts(today.firstListView));
        assertEquals(List.of("今天的事"), texts(today.secondListView));
        assertEquals(List.of(), texts(today.thirdListView));
        assertEquals(List.of(), texts(today.fourthListView));

        View root = today.requireView();
        View handle = root.findViewById(R.id.drag_image);
        View firstPane = root.findViewById(R.id.first_first);
        View topRow = root.findViewById(R.id.line_first);
        int width = root.getWidth();
        int height = root.getHeight();
        // The panes start split evenly, within one pixel.
        assertEquals(width / 2, firstPane.getWidth(), 1);
        long t = SystemClock.uptimeMillis();
        // The down event is at (5, 5) inside the handle. The move target is given as screen
        // coordinates, offset by the root's position on screen, at three quarters across and a
        // quarter down.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE,
                at[0] + width * 3 / 4f, at[1] + height / 4f, 0));
        settle();
        // On a root 1000 pixels wide, the first pane goes from about 500 to over 666 pixels, and
        // the top row shrinks below a third of the height.
        assertTrue(firstPane.getWidth() > width * 2 / 3);
        assertTrue(topRow.getHeight() < height / 3);
    }

    @Test
    public void futureShowsOpenItemsDueAfterToday() throws Exception {
        store(item("今天的事", 2, 1, daysFromNow(0)), item("下周的事", 4, 1, daysFromNow(7)),
                item("下周取消的事", 1, 0, daysFromNow(7)));
        startApp();
        SegmentTabLayout tabs = activity.findViewById(R.id.course_tab);
        // Clicks the view two levels above the second tab's title text rather than the text
        // itself.
        click((View) tabs.getTitleView(1).getParent().getParent());
        ViewPager tabPages = activity.findViewById(R.id.todo_item_viewpager2);
        assertEquals(1, tabPages.getCurrentItem());
        FragmentTodoItemTabFuture future = shownFragment(FragmentTodoItem.class).fragmentTodoItemTabFuture;
        // Today's item and the cancelled one are left out; the item a week away, in quadrant 4, is
        // the only one shown.
        assertEquals(List.of(), texts(future.firstListView));
        assertEquals(List.of(), texts(future.secondListView));
        assertEquals(List.of("下周的事"), texts(future.fourthListView));
    }

    @Test
    public void editingAnItemSavesItsTextDetailAndQuadrant() throws Exception {
        TodoItem weekly = item("写周报", 1, 1, daysFromNow(0));
        store(weekly);
        startApp();
        FragmentTodoItemTabToday today = shownFragment(FragmentTodoItem.class).fragmentTodoItemTabToday;
        shadowOf(today.firstListView).performItemClick(0);
        settle();
        View edit = shownFragment(EditItemBottomDialog.class).requireView();
        assertEquals("写周报", ((EditText) edit.findViewById(R.id.edit_dialog_et_item)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_dialog_et_item)).setText("写月报");
        ((EditText) edit.findViewById(R.id.edit_dialog_et_detail)).setText("周五前");
        // Moves the item from quadrant 1 to quadrant 2, so it should leave the first list for the
        // second.
        pickQuadrant(edit.findViewById(R.id.edit_dialog_ll_quadrant), "重要不紧急");
        click(edit.findViewById(R.id.edit_dialog_btn_edit));

        waitFor("the item in the second quadrant", () -> today.secondListView.getCount() == 1);
        assertEquals(List.of("写月报"), texts(today.secondListView));
        assertEquals(0, today.firstListView.getCount());
        TodoItem row = stored(weekly.getTimeSec());
        assertEquals("写月报", row.getItem());
        assertEquals("周五前", row.getDetail());
        assertEquals(2, row.getQuadrant());
        assertEquals(1, row.getState());
        // The first 16 characters keep the date down to the minute; the saved alert time must keep
        // that and end in zero seconds.
        assertEquals(weekly.getAlertTime().substring(0, 16) + ":00", row.getAlertTime());
    }

    @Test
    public void theQuadrantWheelOpensOnTheItemsQuadrant() throws Exception {
        store(item("整理照片", 4, 1, daysFromNow(0)));
        startApp();
        shadowOf(shownFragment(FragmentTodoItemTabToday.class).fourthListView).performItemClick(0);
        settle();
        click(shownFragment(EditItemBottomDialog.class).requireView().findViewById(R.id.edit_dialog_ll_quadrant));
        PickerView wheel = ShadowDialog.getLatestDialog().findViewById(R.id.dpv_quadrant);
        // The wheel's current value indexes its labels, so this checks that it opened on the
        // stored quadrant 4 and not on a default.
        assertEquals("不重要不紧急", wheel.getDisplayedValues()[wheel.getValue()]);
    }

    @Test
    public void finishDeleteAndCancelInTheEditSheet() throws Exception {
        // One item in each of the first three quadrants, all due today, so each action works on
        // its own list.
        TodoItem done = item("交电费", 1, 1, daysFromNow(0));
        TodoItem dropped = item("买彩票", 2, 1, daysFromNow(0));
        TodoItem kept = item("看牙医", 3, 1, daysFromNow(0));
        store(done, dropped, kept);
        startApp();
        FragmentTodoItemTabToday today = shownFragment(FragmentTodoItem.class).fragmentTodoItemTabToday;

        shadowOf(today.firstListView).performItemClick(0);
        settle();
        click(shownFragment(EditItemBottomDialog.class).requireView().findViewById(R.id.edit_dialog_btn_finish));
        shadowOf(today.secondListView).performItemClick(0);
        settle();
        click(shownFragment(EditItemBottomDialog.class).requireView().findViewById(R.id.edit_dialog_btn_delete));
        shadowOf(today.thirdListView).performItemClick(0);
        settle();
        View edit = shownFragment(EditItemBottomDialog.class).requireView();
        ((EditText) edit.findViewById(R.id.edit_dialog_et_item)).setText("不去了");
        click(edit.findViewById(R.id.edit_dialog_btn_cancel));

        // One wait covers both finish and delete: the first two lists must both be empty.
        waitFor("finished and deleted items to leave", () -> today.firstListView.getCount() + today.secondListView.getCount() == 0);
        assertEquals(List.of("看牙医"), texts(today.thirdListView));
        TodoItem finished = stored(done.getTimeSec());
        assertEquals(2, finished.getState());
        assertNotNull(finished.getFinishTime());
        // Finishing stamps the finish time and uses the same stamp as the update time.
        assertEquals(finished.getFinishTime(), finished.getUpdateTime());
        TodoItem deleted = stored(dropped.getTimeSec());
        assertEquals(0, deleted.getState());
        // Deleting sets state 0 and leaves the finish time unset.
        assertNull(deleted.getFinishTime());
        TodoItem unchanged = stored(kept.getTimeSec());
        assertEquals("看牙医", unchanged.getItem());
        // Cancelling after typing leaves both the text and the update time as stored.
        assertEquals(kept.getUpdateTime(), unchanged.getUpdateTime());
    }

    @Test
    public void theEditSheetOutlivesATurnOfThePhone() throws Exception {
        TodoItem weekly = item("写周报", 1, 1, daysFromNow(0));
        store(weekly);
        startApp();
        shadowOf(shownFragment(FragmentTodoItemTabToday.class).firstListView).performItemClick(0);
        settle();
        // The sheet is open on the first item when the configuration changes.
        rotate();
        View edit = shownFragment(EditItemBottomDialog.class).requireView();
        assertEquals("写周报", ((EditText) edit.findViewById(R.id.edit_dialog_et_item)).getText().toString());
        click(edit.findViewById(R.id.edit_dialog_btn_finish));
        // Fetched again after the turn, since the Today fragment shown now is the one to watch.
        FragmentTodoItemTabToday today = shownFragment(FragmentTodoItemTabToday.class);
        waitFor("the finished item to leave", () -> today.firstListView.getCount() == 0);
        assertEquals(2, stored(weekly.getTimeSec()).getState());
    }
}
