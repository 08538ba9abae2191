package com.selbetor.task;

import android.os.AsyncTask;
import android.util.Log;

import com.selbetor.dao.TodoItemDao;
import com.selbetor.entity.TodoItem;

import java.util.List;

public class SearchFinishedAsyncTask extends AsyncTask<Void, Void, List<TodoItem>> {

    //定义AsyncResponse 监听，让其他类通过监听获取异步任务返回的结果
    public AsyncResponse delegate = null;

    private int offset;
    private int pageSize;

    private String keyword;

    private TodoItemDao dao;

    /**
     * Parameter order is keyword, pageSize, offset; pageSize and offset are passed to the DAO
     * unchanged.
     */
    public SearchFinishedAsyncTask(TodoItemDao todoItemDao, String keyword, int pageSize, int offset, AsyncResponse asyncResponse) {
        this.keyword = keyword;
        this.pageSize = pageSize;
        this.offset = offset;
        dao = todoItemDao;
        delegate = asyncResponse;
    }

    @Override
    protected List<TodoItem> doInBackground(Void... voids) {
        // keyword must not be null. An empty and a non-empty keyword go to the same DAO call; only
        // the log line differs.
        if (keyword.equals("")) {
            Log.e("nothing", "no keyword");
            return dao.selectFinishedTodoItems(keyword, pageSize, offset);
        } else {
            Log.e("nothing", keyword);
            return dao.selectFinishedTodoItems(keyword, pageSize, offset);
        }
    }

    //自定义的监听器类
    public interface AsyncResponse {
        void processFinished(List<TodoItem> s);
    }

    //doInBackground 返回的结果会传入这个函数
    //将结果回调给调用这
    @Override
    protected void onPostExecute(List<TodoItem> todoItemList) {
        // The listener receives the DAO's list for this one page.
        delegate.processFinished(todoItemList);
    }
}
