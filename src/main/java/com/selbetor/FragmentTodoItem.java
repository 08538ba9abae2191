/*
 * Shows the to-do screen: a toolbar, two paged tabs for today's and future items, a button that
 * opens a bottom dialog to add an item, and a button that starts a sync. Screen measurements come
 * in as fragment arguments from newInstance, are read back in onCreate and handed on to both tab
 * fragments. onCreate must run before onCreateView, because the list of tab fragments it fills is
 * what the pager adapter serves. When a username is stored in the "user" preferences, onCreate and
 * the sync button call syncTodoList. That method works on a background thread: it merges recently
 * changed server items into the local database by their timesec value, then uploads each local row
 * changed in the last seven days. At the end it posts an UpdateItemlistEvent so that listeners can
 * reload.
 */
package com.selbetor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbetor.dao.TodoItemDao;
import com.selbetor.db.TodoItemDatabase;
import com.selbetor.entity.TodoItem;
import com.selbetor.event.UpdateItemlistEvent;
import com.selbetor.mydialog.AddItemBottomDialog;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Holds the two tab fragments, the DAO and the stored login values as state shared by the
 * lifecycle callbacks, the pager adapter and the sync thread.
 */
public class FragmentTodoItem extends Fragment {
    private static final String TAG = "FragmentTodoItem";

    private FragmentManager fragmentManager;

    /**
     * These stay 0 when the fragment has no arguments, and they are only passed on to the tab
     * fragments, never used for layout here.
     */
    private int mScreenHeight; // 屏幕高度
    private int mScreenWidth; // 屏幕宽度
    private int mStatusBarHeight; // 状态栏高度
    private int mActionBarHeight; // 操作栏高度
    private int mTopHeight; // 顶部高度
    private int mBottomNavHeight; // 底部导航栏高度
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them, so a
     * key must stay the same on both sides.
     */
    private static final String SCREEN_HEIGHT = "mScreenHeight";
    private static final String SCREEN_WIDTH = "mScreenWidth";
    private static final String STATUS_BAR_HEIGHT = "mStatusBarHeight";
    private static final String ACTION_BAR_HEIGHT = "mActionBarHeight";
    private static final String TOP_HEIGHT = "mTopHeight";
    private static final String BOTTOM_NAV_HEIGHT = "mBottomNavHeight";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * 从activity传递过来的参数
     * @return A new instance of fragment FragmentTodoItem.
     */
    public static FragmentTodoItem newInstance(int screenHeight, int screenWidth, int statusBarHeight, int actionBarHeight, int topHeight, int bottomNavHeight) {
        // The six values go into the argument Bundle rather than fields, because the framework
        // keeps arguments when it recreates the fragment, while plain fields would come back as 0.
        FragmentTodoItem fragment = new FragmentTodoItem();
        Bundle args = new Bundle();

        args.putInt(SCREEN_HEIGHT, screenHeight);
        args.putInt(SCREEN_WIDTH, screenWidth);
        args.putInt(STATUS_BAR_HEIGHT, statusBarHeight);
        args.putInt(ACTION_BAR_HEIGHT, actionBarHeight);
        args.putInt(TOP_HEIGHT, topHeight);
        args.putInt(BOTTOM_NAV_HEIGHT, bottomNavHeight);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The toolbar is looked up in the activity's view tree, not in this fragment's view, which is
     * not inflated yet, so the activity's layout must already contain fragment_todoitem_toolbar
     * when onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置actionbar用作顶部导航栏
        Toolbar toolbar = getActivity().findViewById(R.id.fragment_todoitem_toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        // 获取fragment管理器，用于显示bottomdialog，使用getSupportFragmentManager来获取
        fragmentManager = getActivity().getSupportFragmentManager();

        // 从Activity获取参数
        if (getArguments() != null) {
            // getInt gives 0 for a missing key, so a Bundle built without newInstance leaves the
            // matching size at 0.
            mScreenWidth = getArguments().getInt(SCREEN_WIDTH);
            mScreenHeight = getArguments().getInt(SCREEN_HEIGHT);
            mStatusBarHeight = getArguments().getInt(STATUS_BAR_HEIGHT);
            mActionBarHeight = getArguments().getInt(ACTION_BAR_HEIGHT);
            mTopHeight = getArguments().getInt(TOP_HEIGHT);
            mBottomNavHeight = getArguments().getInt(BOTTOM_NAV_HEIGHT);
        }

        Log.e(TAG, "param:" + mScreenHeight + "-" + mScreenWidth + "-" + mStatusBarHeight
                + "-" + mActionBarHeight + "-" + mTopHeight + "-" + mBottomNavHeight);
        // 传递参数到tab.fragment
        this.fragmentTodoItemTabToday = FragmentTodoItemTabToday.newInstance(mScreenHeight, mScreenWidth,
                mStatusBarHeight,  mActionBarHeight,  mTopHeight, mBottomNavHeight);
        // Both tab fragments are built once per instance of this fragment and receive the same six
        // measurements.
        this.fragmentTodoItemTabFuture = FragmentTodoItemTabFuture.newInstance(mScreenHeight, mScreenWidth,
                mStatusBarHeight,  mActionBarHeight,  mTopHeight, mBottomNavHeight);
        // The order of adding fixes the page index: 0 is today and 1 is future, matching the order
        // of mTitles.
        fragments.add(this.fragmentTodoItemTabToday);
        fragments.add(this.fragmentTodoItemTabFuture);

        // 获取database
        this.todoItemDao = TodoItemDatabase.getInstance(getContext()).getTodoItemDao();

        // Get the key-value storage instance
        SharedPreferences sharedPref = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // An empty default stands for "not logged in", and the check below then skips the sync
        // entirely.
        username = sharedPref.getString("username", "");
        session = sharedPref.getString("session", "");
        email = sharedPref.getString("email", "");
        if (!username.equals("")) {
            Log.e(TAG, "同步数据吧");
            // 每次打开todoitems fragment的时候，都尝试更新数据
            syncTodoList();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_todoitem, container, false);
        // 分离tab的方式
        todoItemTab = view.findViewById(R.id.course_tab);
        // The same mTitles array labels the segment tabs and supplies the pager titles, so both
        // show the same two labels in the same order.
        todoItemTab.setTabData(mTitles);
        // 添加item的按钮
        addItemBtn = view.findViewById(R.id.add_todoitem);
        addItemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出添加item的底部对话框
                AddItemBottomDialog dialog = new AddItemBottomDialog();
                // The bottom dialog is shown with the activity's fragment manager captured in
                // onCreate; showNow commits the transaction at once instead of scheduling it.
                dialog.showNow(fragmentManager, null);
            }
        });
        // 同步事件项目
        syncBtn = view.findViewById(R.id.sync_todoitem);
        syncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "先同步数据，再同步清单");
                // Each press starts a fresh syncTodoList run on its own thread, which rereads the
                // login values first.
                syncTodoList();
            }
        });

        // 初始化viewpager
        initPager(view);

        return view;
    }

    private void initPager(View view) {
        // The adapter is built from the fragments list, which must already be filled by onCreate
        // or the pager would report zero pages.
        todoItemViewPager = view.findViewById(R.id.todo_item_viewpager2);
        // The tabs live in this fragment's child manager, so they come and go with this fragment
        // and its view.
        todoItemViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));

        // 点击tab，更新viewpager
        todoItemTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // This listener and the page-change listener below keep the tab bar and the pager
                // in step in both directions: a tap moves the pager, and a swipe moves the
                // selected tab.
                todoItemViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // viewpager滑动，更新tab
        todoItemViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                todoItemTab.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Opens on page 0, the today tab.
        todoItemViewPager.setCurrentItem(0);
    }

    /**
     * 销毁fragment的视图
     */
    @Override
    public void onDestroyView() {
        // Like the other lifecycle overrides below, this only calls the superclass; no fields are
        // cleared or released.
        super.onDestroyView();
    }

    /**
     * 销毁fragment，回调顺序在onDestroyView之后
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 关联Activity时被调用,是在oncreate之前
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * 解除Fragment与Activity的关联。
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fragment不再可见时调用
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 切换到其他Activity
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 重新进入到Activity
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 自定义ViewPager适配器
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            // Pages come from the child fragment manager passed in initPager, so the tab fragments
            // are tied to this fragment's lifecycle.
            super(fm);
        }

        @Override
        public int getCount() {
            // Always 2 in practice, since onCreate adds exactly two fragments.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes mTitles by page, so mTitles needs at least as many entries as fragments has.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the instances created in onCreate instead of new ones, so the pager shows
            // the same objects this fragment keeps references to.
            return fragments.get(i);
        }
    }

    // 声明变量
    List<Fragment> fragments = new ArrayList<>();
    /**
     * View references set in onCreateView and initPager.
     */
    private SegmentTabLayout todoItemTab;
    private ViewPager todoItemViewPager;
    private Button addItemBtn, syncBtn;
    /**
     * Taken from the database singleton in onCreate and used by the sync thread for every lookup,
     * insert and update.
     */
    private TodoItemDao todoItemDao;
    FragmentTodoItemTabToday fragmentTodoItemTabToday;
    FragmentTodoItemTabFuture fragmentTodoItemTabFuture;
    /**
     * Reloaded from preferences at the start of every syncTodoList call, then read by its
     * background thread for the request fields and headers.
     */
    String username, session, email;
    String[] mTitles = {"今日", "未来"};

    /**
     * Runs in two phases on one background thread: first download and merge server items, then
     * upload recently changed local rows, each server reply able to overwrite the local copy.
     * Whatever happens in the two phases, the update event is posted at the end.
     */
    public void syncTodoList() {
        // Get the key-value storage instance
        SharedPreferences sharedPref = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Rereading here means a login or logout after onCreate is seen by this run.
        username = sharedPref.getString("username", "");
        session = sharedPref.getString("session", "");
        email = sharedPref.getString("email", "");

        if (username.equals("")) {
            Log.e(TAG, "未登录");
        } else {

            // OkHttp's execute blocks until the reply arrives, so every request and the database
            // work run on this new thread, not the UI thread.
            new Thread(() -> {
                // 发起网络请求
                OkHttpClient client = new OkHttpClient();
                // Download request: credentials go as form fields, and daybefore is sent as an
                // empty value.
                RequestBody body = new FormBody.Builder()
                        .add("email", email) // 表单字段和对应的键值对
                        .add("session", session) // 表单字段和对应的键值对
                        .add("daybefore", "")
                        .build();
                Request request = new Request.Builder()
                        .url("https://www.todo-sync.example/api/todoitem/getsomelatestitem")
                        .post(body)
                        .build();

                // The response is closed by try-with-resources. A network failure, or an answer that
                // is not the expected JSON, is only printed, and the thread goes on to the upload
                // step.
                try (Response response = client.newCall(request).execute()) {
                    // Reads the whole body into one string before parsing, and a body that is not
                    // a JSON object fails in the lines below and is caught at the end of this
                    // block.
                    String responseData = response.body().string();
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(responseData, JsonObject.class);
                    // 解析json数据，写入数据库
                    if (jsonObject.get("code").getAsInt() == 200) {
                        JsonArray items = (JsonArray) jsonObject
                                .get("data").getAsJsonObject()
                                .get("items");

                        for (int i = 0; i < items.size(); i++) {
                            JsonObject item = items.get(i).getAsJsonObject();
                            // timesec is the key that links a server item to a local row, and only
                            // the first matching local row is looked at.
                            List<TodoItem> listItems = todoItemDao.selectTodoItemByTimesec(item.get("timesec").getAsString());
                            if (listItems.size() > 0) {
                                // 比较本地与服务器时间
                                String lastTime = listItems.get(0).getUpdateTime();
                                String curTime = item.get("updateTime").getAsString();
                                // 如果是服务器数据新
                                if (curTime.compareTo(lastTime) > 0) {
                                    Log.e(TAG, "更新本地数据--------");
                                    TodoItem todoItem = new TodoItem(); // 创建TodoItem对象
                                    // The local row's id is carried over so that the update
                                    // targets the existing row, while every other field takes the
                                    // server's value.
                                    todoItem.setId(listItems.get(0).getId());
                                    todoItem.setTimeSec(item.get("timesec").getAsString());
                                    todoItem.setItem(item.get("item").getAsString());
                                    todoItem.setQuadrant(item.get("quadrant").getAsInt());
                                    todoItem.setState(item.get("state").getAsInt());
                                    todoItem.setDetail(item.get("detail").getAsString());
                                    todoItem.setAlertTime(item.get("alertTime").getAsString());
                                    // 可能为null
                                    if (!item.get("finishTime").isJsonNull()) {
                                        todoItem.setFinishTime(item.get("finishTime").getAsString());
                                    } else {
                                        todoItem.setFinishTime("");
                                    }
                                    // 创建和更新日期
                                    todoItem.setCreateTime(item.get("createTime").getAsString());
                                    todoItem.setUpdateTime(item.get("updateTime").getAsString());
                                    // 更新到数据库
                                    todoItemDao.updateTodoItems(todoItem);
                                } else {
                                    // Equal or locally newer rows are left as they are here; a
                                    // locally newer row is sent by the upload phase only if it
                                    // falls inside its seven-day window.
                                    if (curTime.compareTo(lastTime) == 0) {
                                        Log.e(TAG, "本地服务器数据一样，无需操作---------");
                                    } else {
                                        Log.e(TAG, "本地数据新，需要上传---------");
                                    }
                                }
                            } else {
                                // No local row has this timesec, so the server item is inserted as
                                // a new row without an id.
                                TodoItem todoItem = new TodoItem(); // 创建TodoItem对象
                                todoItem.setTimeSec(item.get("timesec").getAsString());
                                todoItem.setItem(item.get("item").getAsString());
                                todoItem.setQuadrant(item.get("quadrant").getAsInt());
                                todoItem.setState(item.get("state").getAsInt());
                                todoItem.setDetail(item.get("detail").getAsString());
                                todoItem.setAlertTime(item.get("alertTime").getAsString());
                                // 可能为null
                                if (!item.get("finishTime").isJsonNull()) {
                                    todoItem.setFinishTime(item.get("finishTime").getAsString());
                                } else {
                                    todoItem.setFinishTime("");
                                }
                                // 创建和更新日期
                                todoItem.setCreateTime(item.get("createTime").getAsString());
                                todoItem.setUpdateTime(item.get("updateTime").getAsString());
                                // 插入到数据库
                                todoItemDao.insertTodoItems(todoItem);
                            }
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    // Catching RuntimeException also covers missing keys, a null body or wrong
                    // JSON types, so a bad download never stops the upload phase.
                    e.printStackTrace();
                }

                Log.e(TAG, "上传本地数据到服务器");
                // 获取七天之内更新的数据
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                // Calendar is lenient, so on day 3 of a month, 3 - 7 = -4 rolls back into the
                // previous month, giving the same time of day seven days earlier.
                int day = cal.get(Calendar.DATE);
                cal.set(Calendar.DATE, day - 7);
                // The cutoff uses the same layout as the stored update times, which keeps string
                // comparisons against it in time order.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateString = simpleDateFormat.format(cal.getTime());
                // Each row returned for this cutoff is uploaded one by one with its own request
                // and reply.
                List<TodoItem> items = todoItemDao.selectTodoItemByUpdateTime(dateString);
                Log.e(TAG, String.valueOf(items.size()));
                if (items.size() > 0) {
                    for (TodoItem item : items) {
                        // 可能为null报错,需要进行判断
                        String tmpFinishTime;
                        // A null finish time is sent as "", matching how downloaded items store
                        // it.
                        if (item.getFinishTime() == null) {
                            tmpFinishTime = "";
                        } else {
                            tmpFinishTime = item.getFinishTime();
                        }
                        // 将数据转换为Json
                        JSONObject data = new JSONObject();
                        try {
                            data.put("timesec", item.getTimeSec());
                            data.put("item", item.getItem());
                            // Quadrant and state go out as strings, while the download side reads
                            // them as ints.
                            data.put("quadrant", String.valueOf(item.getQuadrant()));
                            data.put("state", String.valueOf(item.getState()));
                            data.put("detail", item.getDetail());
                            data.put("alertTime", item.getAlertTime());
                            data.put("finishTime", tmpFinishTime);
                            data.put("createTime", item.getCreateTime());
                            data.put("updateTime", item.getUpdateTime());
                            data.put("email", email);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 构造http请求requestBody
                        RequestBody newBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
                        // 构造http请求
                        Request newRequest = new Request.Builder()
                                .url("https://www.todo-sync.example/api/todoitem/updatetodoitem")
                                .addHeader("email", email)
                                .addHeader("session", session)
                                .post(newBody)
                                .build();

                        try (Response response = client.newCall(newRequest).execute()) {
                            String responseData = response.body().string();
                            Gson gson = new Gson();
                            JsonObject jsonObject = gson.fromJson(responseData, JsonObject.class);
                            // A code of 202 means the server sent back its own copy in the item
                            // array, and the first element replaces the local row; any other code
                            // leaves the row untouched.
                            if (jsonObject.get("code").getAsInt() == 202) {
                                Log.e(TAG, "服务器新，更新本地数据======");
                                Log.e(TAG, item.getItem() + item.getUpdateTime() + jsonObject.toString());
                                JsonArray itemArray = (JsonArray) jsonObject.get("item");
                                JsonObject singleItem = itemArray.get(0).getAsJsonObject();
                                // 替换本地数据
                                List<TodoItem> listItems = todoItemDao.selectTodoItemByTimesec(singleItem.get("timesec").getAsString());
                                TodoItem todoItem = new TodoItem(); // 创建TodoItem对象
                                // If no local row matches the returned timesec, get(0) throws, and
                                // the catch below prints it and moves on to the next item.
                                todoItem.setId(listItems.get(0).getId());
                                todoItem.setTimeSec(singleItem.get("timesec").getAsString());
                                todoItem.setItem(singleItem.get("item").getAsString());
                                todoItem.setQuadrant(singleItem.get("quadrant").getAsInt());
                                todoItem.setState(singleItem.get("state").getAsInt());
                                todoItem.setDetail(singleItem.get("detail").getAsString());
                                todoItem.setAlertTime(singleItem.get("alertTime").getAsString());
                                // 可能为null
                                if (!singleItem.get("finishTime").isJsonNull()) {
                                    todoItem.setFinishTime(singleItem.get("finishTime").getAsString());
                                } else {
                                    todoItem.setFinishTime("");
                                }
                                // 创建和更新日期
                                todoItem.setCreateTime(singleItem.get("createTime").getAsString());
                                todoItem.setUpdateTime(singleItem.get("updateTime").getAsString());
                                Log.e(TAG, todoItem.toString());

                                todoItemDao.updateTodoItems(todoItem);
                            }
                        } catch (IOException | RuntimeException e) {
                            // Each upload has its own try block, so one failed item does not stop
                            // the rest.
                            e.printStackTrace();
                        }

                    }

                }
                // 更新事件
                EventBus.getDefault().post(new UpdateItemlistEvent("更新Item信号"));
            }).start();
        }
    }
}
