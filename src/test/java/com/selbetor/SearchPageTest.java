package com.selbetor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selbetor.adapter.ItemFinishedRecyclerViewAdapter;
import com.selbetor.entity.TodoItem;
import com.selbetor.mydialog.ResumeBottomDialog;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SearchPageTest extends AppTestBase {

    /**
     * Set by openSearchPage and looked up again after a rotation.
     */
    private RecyclerView list;

    private void openSearchPage() {
        startApp();
        ((BottomNavigationView) activity.findViewById(R.id.main_bottom_nav)).setSelectedItemId(R.id.nav_search);
        settle();
        list = activity.findViewById(R.id.recyclerView);
    }

    /** The text each row of the list shows. */
    private List<String> shown() {
        ItemFinishedRecyclerViewAdapter adapter = (ItemFinishedRecyclerViewAdapter) list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binds a fresh holder for each position instead of reading on-screen rows, so rows
            // beyond the visible area are counted too.
            ItemFinishedRecyclerViewAdapter.VH row = adapter.createViewHolder(list, 0);
            adapter.onBindViewHolder(row, i);
            texts.add(row.item.getText().toString());
        }
        return texts;
    }

    private void pull(boolean down) {
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        if (down) {
            refresh.autoRefresh();
        } else {
            refresh.autoLoadMore();
        }
        // Moves the main looper's clock on by two seconds so the delayed work started by
        // autoRefresh or autoLoadMore runs before settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
    }

    private void tapRow(int position) {
        // Needs the row to be laid out; a position with no laid-out holder gives null here.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    @Test
    public void searchListsFinishedItemsByKeywordNewestFirst() throws Exception {
        store(item("买菜", 1, 2, daysFromNow(-2)), item("买书", 2, 2, daysFromNow(-1)), item("打扫", 3, 2, daysFromNow(0)),
                item("买票", 1, 1, daysFromNow(0)), item("买车", 1, 0, daysFromNow(0)));
        openSearchPage();
        // Only three items have state 2: those dated two days ago, yesterday and today. The items
        // with states 1 and 0 stay off the list, so it shows today's item, then yesterday's, then
        // the oldest.
        waitFor("the finished items", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(List.of("打扫", "买书", "买菜"), shown());

        SearchView searchView = activity.findViewById(R.id.fragment_search_toolbar_searchview);
        // The keyword matches two of the three finished titles; the matching open and deleted
        // items are still left out.
        searchView.setQuery("买", false);
        waitFor("the items with 买", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("买书", "买菜"), shown());
        searchView.setQuery("", false);
        waitFor("all finished items", () -> list.getAdapter().getItemCount() == 3);

        // Keeps the first eleven characters of today's stamp and sets the time to 23:59:59, so the
        // new item is the newest and should head the list once the list is pulled down.
        store(item("洗车", 4, 2, daysFromNow(0).substring(0, 11) + "23:59:59"));
        pull(true);
        waitFor("the new item after pulling down", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("洗车", shown().get(0));
    }

    @Test
    public void pullingUpLoadsTheNextFiftyWithoutRepeatsOrGaps() throws Exception {
        // With 120 items and a page of fifty, the loads give 50, then 100, then the last 20.
        TodoItem[] items = new TodoItem[120];
        for (int i = 0; i < items.length; i++) {
            // Ten items share each finish time, so the order within a time must hold across pages.
            items[i] = item("事项" + i, 1 + i % 4, 2, daysFromNow(-i / 10));
        }
        store(items);
        openSearchPage();
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 50);
        pull(false);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 100);
        pull(false);
        waitFor("the last page", () -> list.getAdapter().getItemCount() == 120);
        List<String> shown = shown();
        // A set of the same size proves that no title was shown twice.
        assertEquals(120, new HashSet<>(shown).size());
        // One read of all 120 items with an empty keyword gives the order that the paged list must
        // match row by row.
        List<TodoItem> whole = query(() -> todoItemDao().selectFinishedTodoItems("", 120, 0));
        for (int i = 0; i < whole.size(); i++) {
            assertEquals(whole.get(i).getItem(), shown.get(i));
        }
    }

    @Test
    public void aKeywordTypedWhileThePageBeforeIsStillLoadingReplacesTheList() throws Exception {
        TodoItem[] items = new TodoItem[65];
        for (int i = 0; i < items.length; i++) {
            // Items 0 to 4 lack the keyword and items 5 to 64 carry it, each a day older than the
            // one before. The filtered list therefore holds 60 rows: a first page of 50, then 10.
            items[i] = item((i < 5 ? "其他" : "报销") + i, 1, 2, daysFromNow(-i));
        }
        store(items);
        openSearchPage();
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 50);
        // The keyword's first page is still being read when the next page is asked for.
        ((SearchView) activity.findViewById(R.id.fragment_search_toolbar_searchview)).setQuery("报销", false);
        // Asks for the next keyword page at once, before the first has been read, so the list must
        // end as the keyword's 60 rows with none of the unfiltered fifty mixed in.
        shownFragment(FragmentSearch.class).getMoreTodoItemData("报销");
        waitFor("both pages of 报销", () -> list.getAdapter().getItemCount() == 60);
        settle();
        List<String> shown = shown();
        assertEquals(60, new HashSet<>(shown).size());
        // These are the newest and the oldest items carrying the keyword, so the order holds
        // across the two pages.
        assertEquals("报销5", shown.get(0));
        assertEquals("报销64", shown.get(59));
    }

    @Test
    public void aFinishedItemCanBeResumedEditedOrLeft() throws Exception {
        TodoItem resumed = item("交房租", 1, 2, daysFromNow(0));
        TodoItem edited = item("修电脑", 2, 2, daysFromNow(-1));
        TodoItem left = item("取快递", 3, 2, daysFromNow(-2));
        store(resumed, edited, left);
        openSearchPage();
        waitFor("the finished items", () -> list.getAdapter().getItemCount() == 3);

        // Newest first, row 0 is the rent item; resuming it sets state 1, and because it is in
        // quadrant 1 it shows in Today's first list.
        tapRow(0);
        click(shownFragment(ResumeBottomDialog.class).requireView().findViewById(R.id.resume_dialog_btn_resume));
        waitFor("the resumed item to leave the list", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("修电脑", "取快递"), shown());
        FragmentTodoItemTabToday today = shownFragment(FragmentTodoItem.class).fragmentTodoItemTabToday;
        waitFor("the resumed item in Today", () -> today.firstListView.getCount() == 1);
        assertEquals(1, query(() -> todoItemDao().selectTodoItemByTimesec(resumed.getTimeSec())).get(0).getState());

        // Row 0 is now the edited item; editing changes its text and detail but keeps it finished.
        tapRow(0);
        ResumeBottomDialog resume = shownFragment(ResumeBottomDialog.class);
        ((EditText) resume.requireView().findViewById(R.id.resume_dialog_et_item)).setText("修好电脑");
        ((EditText) resume.requireView().findViewById(R.id.resume_dialog_et_detail)).setText("换了硬盘");
        click(resume.requireView().findViewById(R.id.resume_dialog_btn_edit));
        waitFor("the edited text", () -> shown().contains("修好电脑"));
        TodoItem row = query(() -> todoItemDao().selectTodoItemByTimesec(edited.getTimeSec())).get(0);
        assertEquals("换了硬盘", row.getDetail());
        assertEquals(2, row.getState());

        // Row 1 is the left item; cancelling after typing must change nothing, not even the update
        // time.
        tapRow(1);
        resume = shownFragment(ResumeBottomDialog.class);
        ((EditText) resume.requireView().findViewById(R.id.resume_dialog_et_item)).setText("不取了");
        click(resume.requireView().findViewById(R.id.resume_dialog_btn_cancel));
        row = query(() -> todoItemDao().selectTodoItemByTimesec(left.getTimeSec())).get(0);
        assertEquals("取快递", row.getItem());
        assertEquals(2, row.getState());
        assertEquals(left.getUpdateTime(), row.getUpdateTime());
    }

    @Test
    public void theResumeSheetOutlivesATurnOfThePhone() throws Exception {
        TodoItem rent = item("交房租", 1, 2, daysFromNow(0));
        store(rent);
        openSearchPage();
        waitFor("the finished item", () -> list.getAdapter().getItemCount() == 1);
        tapRow(0);
        rotate();
        View resume = shownFragment(ResumeBottomDialog.class).requireView();
        assertEquals("交房租", ((EditText) resume.findViewById(R.id.resume_dialog_et_item)).getText().toString());
        click(resume.findViewById(R.id.resume_dialog_btn_resume));
        // Looked up again because the rotation rebuilt the page.
        list = activity.findViewById(R.id.recyclerView);
        waitFor("the resumed item to leave the list", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(1, query(() -> todoItemDao().selectTodoItemByTimesec(rent.getTimeSec())).get(0).getState());
    }
}
