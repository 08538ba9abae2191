package com.selbetor.task;

import android.os.AsyncTask;

import com.selbetor.dao.TodoItemDao;
import com.selbetor.entity.TodoItem;

import java.util.List;

public class SelectFutureAsyncTask extends AsyncTask<String, Void, List<TodoItem>> {
    //定义AsyncResponse 监听，让其他类通过监听获取异步任务返回的结果
    public AsyncResponse delegate = null;

    private TodoItemDao dao;

    public SelectFutureAsyncTask(TodoItemDao todoItemDao, AsyncResponse asyncResponse) {
        dao = todoItemDao;
        delegate = asyncResponse;
    }

    @Override
    protected List<TodoItem> doInBackground(String... strings) {
        // execute must get at least one string; only the first is read, and it is passed to the
        // DAO unchanged.
        String date = strings[0];
        return dao.selectFutureTodoItems(date);
    }

    //自定义的监听器类
    public interface AsyncResponse {
        void processFinished(List<TodoItem> s);
    }

    //doInBackground 返回的结果会传入这个函数
    //将结果回调给调用这
    @Override
    protected void onPostExecute(List<TodoItem> todoItemList) {
        // Runs on the main thread with the list from selectFutureTodoItems; the listener is
        // required.
        delegate.processFinished(todoItemList);
    }
}
