/*
 * Shows to-do items split across four list panes by quadrant number, with a drag handle that
 * resizes the panes. Screen and bar sizes travel through the arguments bundle built in newInstance
 * and are read back in onCreate, and the touch listener uses them to keep the handle on screen.
 * getTodoItemData starts a SelectFutureAsyncTask with today's date, and its callback
 * processFinished refills the four lists the adapters wrap. A reload happens when the view is
 * created, on every resume and whenever an UpdateItemlistEvent arrives through the EventBus
 * registration held from onCreate to onDestroy.
 */
package com.selbetor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selbetor.adapter.ItemTodoListViewAdapter;
import com.selbetor.dao.TodoItemDao;
import com.selbetor.db.TodoItemDatabase;
import com.selbetor.entity.TodoItem;
import com.selbetor.event.UpdateItemlistEvent;
import com.selbetor.mydialog.EditItemBottomDialog;
import com.selbetor.task.SelectFutureAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing the task's AsyncResponse is how query results come back, through processFinished.
 */
public class FragmentTodoItemTabFuture extends Fragment implements SelectFutureAsyncTask.AsyncResponse {
    private static final String TAG = "FragmentTabFuture";
    /**
     * Bundle keys shared by newInstance and onCreate; a value must be read under the same key it
     * was stored with, or getInt returns 0.
     */
    private static final String SCREEN_HEIGHT = "mScreenHeight";
    private static final String SCREEN_WIDTH = "mScreenWidth";
    private static final String STATUS_BAR_HEIGHT = "mStatusBarHeight";
    private static final String ACTION_BAR_HEIGHT = "mActionBarHeight";
    private static final String TOP_HEIGHT = "mTopHeight";
    private static final String BOTTOM_NAV_HEIGHT = "mBottomNavHeight";

    /**
     * Pixel sizes copied from the arguments; they stay 0 if the fragment was created without
     * arguments.
     */
    private int mScreenHeight;
    private int mScreenWidth;
    private int mStatusBarHeight;
    private int mActionBarHeight;
    private int mTopHeight;
    private int mBottomNavHeight;

    private FragmentManager fragmentManager;
    private TodoItemDao todoItemDao;
    /**
     * Holds the whole result of the last query and is replaced on each callback.
     */
    private List<TodoItem> todoItemList = new ArrayList<>();
    /**
     * One list per quadrant, 1 to 4. The adapters keep references to these exact list objects, so
     * they are cleared and refilled in place and never reassigned.
     */
    private List<TodoItem> firstItemList = new ArrayList<>();
    private List<TodoItem> secondItemList = new ArrayList<>();
    private List<TodoItem> thirdItemList = new ArrayList<>();
    private List<TodoItem> fourthItemList = new ArrayList<>();
    ListView firstListView;
    ListView secondListView;
    ListView thirdListView;
    ListView fourthListView;
    private ItemTodoListViewAdapter firstAdapter;
    private ItemTodoListViewAdapter secondAdapter;
    private ItemTodoListViewAdapter thirdAdapter;
    private ItemTodoListViewAdapter fourthAdapter;
    /**
     * Finger offset inside the drag handle at ACTION_DOWN, reused by every later ACTION_MOVE so
     * the handle stays under the same point of the finger.
     */
    int touchX;
    int touchY;

    /**
     * The arguments bundle is kept when the system re-creates the fragment, which constructor
     * parameters would not be.
     */
    public static FragmentTodoItemTabFuture newInstance(int screenHeight, int screenWidth, int statusBarHeight, int actionBarHeight, int topHeight, int bottomNavHeight){
        FragmentTodoItemTabFuture todoItemTabFuture = new FragmentTodoItemTabFuture();
        Bundle args = new Bundle();
        args.putInt(SCREEN_HEIGHT, screenHeight);
        args.putInt(SCREEN_WIDTH, screenWidth);
        args.putInt(STATUS_BAR_HEIGHT, statusBarHeight);
        args.putInt(ACTION_BAR_HEIGHT, actionBarHeight);
        args.putInt(TOP_HEIGHT, topHeight);
        args.putInt(BOTTOM_NAV_HEIGHT, bottomNavHeight);
        todoItemTabFuture.setArguments(args);
        return todoItemTabFuture;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Must be registered before any UpdateItemlistEvent can be delivered; paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        fragmentManager = getActivity().getSupportFragmentManager();
        // The DAO is fetched once here and passed to every query task.
        todoItemDao = TodoItemDatabase.getInstance(getContext()).getTodoItemDao();
        if (getArguments() != null){
            mScreenWidth = getArguments().getInt(SCREEN_WIDTH);
            mScreenHeight = getArguments().getInt(SCREEN_HEIGHT);
            mStatusBarHeight = getArguments().getInt(STATUS_BAR_HEIGHT);
            mActionBarHeight = getArguments().getInt(ACTION_BAR_HEIGHT);
            mTopHeight = getArguments().getInt(TOP_HEIGHT);
            mBottomNavHeight = getArguments().getInt(BOTTOM_NAV_HEIGHT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today, container, false);
        // Adapters wrap the quadrant lists while they are still empty; rows appear only after
        // processFinished fills them.
        firstAdapter = new ItemTodoListViewAdapter(firstItemList,getContext());
        secondAdapter = new ItemTodoListViewAdapter(secondItemList,getContext());
        thirdAdapter = new ItemTodoListViewAdapter(thirdItemList,getContext());
        fourthAdapter = new ItemTodoListViewAdapter(fourthItemList,getContext());;
        firstListView = view.findViewById(R.id.lv_first);
        secondListView = view.findViewById(R.id.lv_second);
        thirdListView = view.findViewById(R.id.lv_third);
        fourthListView = view.findViewById(R.id.lv_fourth);
        // On each move, lineFirst gets a new height and firstFirst and secondFirst a new width,
        // each equal to the handle centre's position on that axis, so the pane borders meet at the
        // handle.
        final LinearLayout lineFirst = view.findViewById(R.id.line_first);
        final LinearLayout firstFirst = view.findViewById(R.id.first_first);
        final LinearLayout secondFirst = view.findViewById(R.id.second_first);
        // Moves the drag handle within the screen and resizes the quadrant panes to follow it
        View.OnTouchListener onTouchListener = new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int parentWidth = v.getWidth();
                int parentHeight = v.getHeight();
                int action = event.getAction();
                // getX and getY are relative to the handle itself, which gives the grab offset.
                if (action == MotionEvent.ACTION_DOWN){
                    touchX = (int)event.getX();
                    touchY = (int)event.getY();
                }

                else if (action == MotionEvent.ACTION_MOVE){
                    // Raw coordinates are screen-relative, so mTopHeight is subtracted below to
                    // bring y into the container's space.
                    int moveX = (int)event.getRawX();
                    int moveY = (int)event.getRawY();
                    // Right clamp: the handle centre would sit less than half a handle from the
                    // right edge. E.g. screen 1080, handle 100, touchX 50, moveX 1060: 20 - 0 <
                    // 50, so x becomes 980 and the panes 1030 wide.
                    if ((mScreenWidth - moveX) - (parentWidth/2 - touchX) < parentWidth/2){
                        v.setX(mScreenWidth - parentWidth);
                        firstFirst.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth-parentWidth/2, ViewGroup.LayoutParams.MATCH_PARENT));
                        secondFirst.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth-parentWidth/2, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    else if (moveX + parentWidth/2 - touchX < parentWidth/2){
                        v.setX(0);
                        firstFirst.setLayoutParams(new LinearLayout.LayoutParams(parentWidth/2, ViewGroup.LayoutParams.MATCH_PARENT));
                        secondFirst.setLayoutParams(new LinearLayout.LayoutParams(parentWidth/2, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    else {
                        // Otherwise the handle follows the finger and the pane width equals the
                        // handle centre, moveX - touchX + parentWidth/2.
                        v.setX(moveX - touchX);
                        firstFirst.setLayoutParams(new LinearLayout.LayoutParams(moveX + parentWidth/2 - touchX, ViewGroup.LayoutParams.MATCH_PARENT));
                        secondFirst.setLayoutParams(new LinearLayout.LayoutParams(moveX + parentWidth/2 - touchX, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    // Bottom clamp also reserves mBottomNavHeight; the bound uses parentWidth
                    // while the pane height uses parentHeight/2. E.g. height 1920, top 200, nav
                    // 150, handle 100, touchY 50, moveY 1800: 120 < 200, so y becomes 1470 and
                    // lineFirst 1520.
                    if ((mScreenHeight-moveY) - (parentWidth/2 - touchY) < parentWidth/2+mBottomNavHeight){
                        v.setY(mScreenHeight-parentWidth-mTopHeight-mBottomNavHeight);
                        lineFirst.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mScreenHeight-mTopHeight-parentHeight/2-mBottomNavHeight));
                    }
                    else if (moveY - mTopHeight + parentWidth/2 - touchY < parentWidth/2){
                        v.setY(0);
                        lineFirst.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parentHeight/2));
                    }
                    else {
                        v.setY(moveY-touchY-mTopHeight);
                        lineFirst.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, moveY-mTopHeight+parentHeight/2-touchY));
                    }
                }

                // Consuming every event, ACTION_DOWN included, is what keeps the ACTION_MOVE
                // stream coming to this handle.
                return true;
            }
        };
        firstListView.setAdapter(firstAdapter);
        secondListView.setAdapter(secondAdapter);
        thirdListView.setAdapter(thirdAdapter);
        fourthListView.setAdapter(fourthAdapter);
        // All four lists share one click listener, which finds the tapped item through whichever
        // adapter the clicked list view holds.
        firstListView.setOnItemClickListener(itemClickListener);
        secondListView.setOnItemClickListener(itemClickListener);
        thirdListView.setOnItemClickListener(itemClickListener);
        fourthListView.setOnItemClickListener(itemClickListener);
        ImageView dragImage = view.findViewById(R.id.drag_image);
        dragImage.setOnTouchListener(onTouchListener);
        // First load; onResume runs another right after, so the query runs twice when the view
        // first appears.
        getTodoItemData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Balances the register in onCreate; otherwise the bus would keep a reference to the
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onResume() {
        // Reloads on every resume so changes made while paused show up; this runs before
        // super.onResume.
        getTodoItemData();
        super.onResume();
    }

    public void getTodoItemData(){
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        // Formats the current time in the default time zone as yyyy-MM-dd with zero-padded month
        // and day.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String strToday = df.format(date);
        System.out.println(strToday);
        // A new task is built per call because an AsyncTask instance can execute only once; the
        // "1" argument is passed on unchanged.
        new SelectFutureAsyncTask(todoItemDao, this).execute(strToday,"1");
    }

    @Override
    public void processFinished(List<TodoItem> output) {
        // output must be non-null, since the loop iterates it directly.
        todoItemList = output;
        firstItemList.clear();
        secondItemList.clear();
        thirdItemList.clear();
        fourthItemList.clear();
        // Items whose quadrant is not 1 to 4 land in no list and are not shown. E.g. quadrants
        // [1,3,3,0] put one item in the first pane, two in the third and none elsewhere.
        for (TodoItem curItem: todoItemList){
            if (curItem.getQuadrant() == 1){
                firstItemList.add(curItem);
            }
            else if (curItem.getQuadrant() == 2){
                secondItemList.add(curItem);
            }
            else if (curItem.getQuadrant() == 3){
                thirdItemList.add(curItem);
            }
            else if (curItem.getQuadrant() == 4){
                fourthItemList.add(curItem);
            }
        }
        // The lists were changed in place, so notifying each adapter is enough; lists that are now
        // empty are notified too, which clears their old rows.
        firstAdapter.notifyDataSetChanged();
        secondAdapter.notifyDataSetChanged();
        thirdAdapter.notifyDataSetChanged();
        fourthAdapter.notifyDataSetChanged();
    }

    /**
     * Field initialisers run at construction, so this listener exists before onCreateView attaches
     * it.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast holds because all four list views were given an ItemTodoListViewAdapter.
            ItemTodoListViewAdapter tmpAdapter = (ItemTodoListViewAdapter) parent.getAdapter();
            TodoItem selectedItem = tmpAdapter.getItem(position);
            EditItemBottomDialog editItemBottomDialog = new EditItemBottomDialog(selectedItem);
            // Each tap builds a new dialog around the tapped item; showNow shows it at once, with
            // no tag.
            editItemBottomDialog.showNow(getFragmentManager(), null);
        }
    };

    /**
     * ThreadMode.MAIN delivers on the main thread, so the reload starts there whichever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateItemlistEvent event){
        getTodoItemData();
    }
}
