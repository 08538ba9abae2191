package com.selbetor.task;

import android.os.AsyncTask;

import com.selbetor.dao.TodoItemDao;
import com.selbetor.entity.TodoItem;

import java.util.List;

public class SelectTodoItemAsyncTask extends AsyncTask<Void, Void, List<TodoItem>> {

    //定义AsyncResponse 监听，让其他类通过监听获取异步任务返回的结果
    public AsyncResponse delegate = null;

    private TodoItemDao dao;

    /**
     * The listener is required, since onPostExecute calls it without a null check.
     */
    public SelectTodoItemAsyncTask(TodoItemDao todoItemDao, AsyncResponse asyncResponse) {
        dao = todoItemDao;
        delegate = asyncResponse;
    }

    @Override
    protected List<TodoItem> doInBackground(Void... voids) {
        return dao.selectTodoItems();
    }

    //自定义的监听器类
    public interface AsyncResponse {
        void processFinished(List<TodoItem> s);
    }

    //doInBackground 返回的结果会传入这个函数
    //将结果回调给调用这
    @Override
    protected void onPostExecute(List<TodoItem> todoItemList) {
        // The listener gets the list as the DAO returned it, on the main thread.
        delegate.processFinished(todoItemList);
    }
}
