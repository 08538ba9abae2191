package com.selbetor;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbetor.adapter.ItemFinishedRecyclerViewAdapter;
import com.selbetor.dao.TodoItemDao;
import com.selbetor.db.TodoItemDatabase;
import com.selbetor.entity.TodoItem;
import com.selbetor.event.UpdateItemlistEvent;
import com.selbetor.task.SearchFinishedAsyncTask;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentSearch extends Fragment implements SearchFinishedAsyncTask.AsyncResponse{

    private static final String TAG = "FragmentSearch";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    // 每页显示的条目数
    private static final int pageSize = 50;

    // 定义搜索关键词（要搜索的内容）
    private String searchKeyword  = "";

    /**
     * The last page asked for; a new search starts again at page 0.
     */
    private int page = 0;
    /**
     * The offset of the latest load-more query, always page * pageSize, so page 2 gives 100.
     */
    private int offset = 0;

    /**
     * The offset of each query not yet answered, oldest first. AsyncTask.execute runs the queries
     * one after another, so their results come back in this order: offset 0 replaces the list,
     * any other offset is appended.
     */
    private final Queue<Integer> pendingOffsets = new ArrayDeque<>();

    /**
     * Created in the constructor and given to the adapter, which displays this same list. It is
     * therefore changed in place and never replaced.
     */
    private List<TodoItem> todoItemList;

    private SearchView searchView;

    private ItemFinishedRecyclerViewAdapter itemFinishedRecyclerViewAdapter;

    private TodoItemDao todoItemDao;


    public FragmentSearch() {
        // Required empty public constructor

        // 初始化所有成员变量
        todoItemList = new ArrayList<>();

    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentSearch.
     */
    public static FragmentSearch newInstance(String param1, String param2) {
        FragmentSearch fragment = new FragmentSearch();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // 注册EventBus
        // 用于接收更新事项列表的事件
        EventBus.getDefault().register(this);

        // 在当该Fragment创建时，将自定义的toolbar设置为当前活动的ActionBar
        Toolbar toolbar = getActivity().findViewById(R.id.fragment_search_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // 让toolbar中可以显示菜单按钮
        setHasOptionsMenu(true);

        // The DAO has to be ready before onCreateView, whose first search uses it.
        todoItemDao = TodoItemDatabase.getInstance(getContext()).getTodoItemDao();

        super.onCreate(savedInstanceState);



    }




    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        // 设置刷新和加载更多的监听

        RefreshLayout refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);

        // Reruns the first page with the current keyword. finishRefresh is called at once, before
        // the query returns, so the indicator stops without waiting for results.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                getTodoItemData(searchKeyword);
                refreshLayout.finishRefresh(true);
                //传入false表示刷新失败


            }
        });

        // Appends the next page for searchKeyword and, like refresh, is marked finished at once.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getMoreTodoItemData(searchKeyword);
                refreshLayout.finishLoadMore(true);//传入false表示加载失败
            }
        });


        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        itemFinishedRecyclerViewAdapter = new ItemFinishedRecyclerViewAdapter(getActivity(), todoItemList);
        recyclerView.setAdapter(itemFinishedRecyclerViewAdapter);



        // The first query uses an empty keyword. onResume then queries again with searchKeyword,
        // so two offset-0 results may arrive, each one replacing the list.
        getTodoItemData("");

        return view;
    }


    // 视图创建后获取searchView并设置监听
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        searchView = view.findViewById(R.id.fragment_search_toolbar_searchview);

        // 监听搜索框内容改变的过程
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {


            // 当点击键盘中的“搜索按钮”时候
            @Override
            public boolean onQueryTextSubmit(String query) {

                searchKeyword = query;
                // Returning false lets the SearchView also apply its own default handling.
                getTodoItemData(query);

                return false;
            }

            //  当搜索内容改变时触发该方法
            @Override
            public boolean onQueryTextChange(String newText) {

                searchKeyword = newText;

                // Every keystroke starts a new offset-0 search. Results are applied in request
                // order, so the last list shown belongs to the last text.
                getTodoItemData(newText);
                return false;
            }


        });

        // 监听searchview组件失去焦点时更新搜索内容
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                // 当搜索框失去焦点时，搜索内容清空
                if (!hasFocus){
                    // Clearing the keyword starts no search. The next refresh, load-more, resume
                    // or update event uses the empty keyword while the list still shows the old
                    // results.
                    searchKeyword = "";
                }
            }
        });

    }


    // 当Fragment的视图被销毁时调用
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // 当Fragment被销毁时调用
    @Override
    public void onDestroy() {

        // 注销EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 当Fragment与Activity建立连接时调用
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }


    // 当Fragment与Activity断开连接时调用
    @Override
    public void onDetach() {

        super.onDetach();
    }


    // 当Fragment对用户不可见时调用
    @Override
    public void onStop() {
        super.onStop();
    }

    // 当Fragment失去焦点时调用
    @Override
    public void onPause() {

        super.onPause();
    }


    // 当开启Fragment时候调用
    @Override
    public void onResume() {

        // 当回到该界面的时候更新数据
        // 因为可以删除、修改、自动修改数据
        // 那么就同步更新界面
        getTodoItemData(searchKeyword);

        super.onResume();
    }


    // 初始从给定的关键词获取仅仅50条数据
    public void getTodoItemData(String keyword){

        // Page 0 is queued and passed as the offset, so processFinished replaces the list with
        // this result.
        page = 0;
        pendingOffsets.add(page);
        // The printed yes or no only reports whether the keyword is empty; it does not change the
        // query.
        if (keyword.equals("")){
            System.out.println("yes");
        }else {
            System.out.println("no");
        }

        // 异步从数据库中搜索数据
        SearchFinishedAsyncTask task = new SearchFinishedAsyncTask(todoItemDao, keyword, pageSize, page, this);
        task.execute();


    }


    // 刷新之后继续从数据库中加载50条数据
    public void getMoreTodoItemData(String keyword){

        // page is raised before the offset is computed, so the first load-more after a search asks
        // for offset 50 and the next one for 100.
        page++;

        offset = page * pageSize;
        // Queued before execute, so that processFinished can match this result to its offset.
        pendingOffsets.add(offset);

        System.out.println(page + "-" + offset);
        if (keyword.equals("")){
            System.out.println("yes");
        }else {
            System.out.println("no");
        }

        // 异步从数据库中搜索剩余的数据
        SearchFinishedAsyncTask task = new SearchFinishedAsyncTask(todoItemDao, keyword, pageSize, offset, this);
        task.execute();

    }

    /**
     * Each result takes the oldest entry from pendingOffsets. Offset 0 clears the list first, any
     * other offset appends, and both paths notify the adapter. Queue.remove throws
     * NoSuchElementException when the queue is empty, so every call here depends on one earlier
     * getTodoItemData or getMoreTodoItemData call.
     */
    @Override
    // 当异步从数据库中获取完数据之后，会触发该接口
    public void processFinished(List<TodoItem> finishedList) {

        // 当从搜索的时候需要把之前的数据清空
        if (pendingOffsets.remove() == 0){
            // Offset 0 means a fresh search, so earlier results are dropped before the new ones are
            // added.
            todoItemList.clear();

            for (TodoItem todoItem : finishedList) {
                todoItemList.add(todoItem);
            }


            // 更新
            itemFinishedRecyclerViewAdapter.notifyDataSetChanged();

        }else {

            // 如果当前是加载更多的话，则不清空之前的值
            for (TodoItem todoItem : finishedList) {
                // A page with fewer than 50 items adds only those items, and an empty page adds
                // nothing but still notifies.
                todoItemList.add(todoItem);

            }

            itemFinishedRecyclerViewAdapter.notifyDataSetChanged();

        }



    }


    /**
     * ThreadMode.MAIN delivers this on the main thread, and the event reruns the first page with
     * the current keyword.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateItemlistEvent event) {

        getTodoItemData(searchKeyword);

    }




}
