package com.selbetor.task;

import android.os.AsyncTask;

import com.selbetor.dao.TodoItemDao;

/**
 * Holds a DAO, but the background step never uses it.
 */
public class LoginAsyncTask extends AsyncTask<String, Void, String> {
    //定义AsyncResponse 监听，让其他类通过监听获取异步任务返回的结果
    public AsyncResponse delegate = null;

    private TodoItemDao dao;

    public LoginAsyncTask(TodoItemDao todoItemDao, LoginAsyncTask.AsyncResponse asyncResponse) {
        dao = todoItemDao;
        delegate = asyncResponse;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Every run returns "", so the listener always receives an empty string.
        return "";
    }

    //自定义的监听器类
    public interface AsyncResponse {
        void processFinished(String s);
    }

    //doInBackground 返回的结果会传入这个函数
    //将结果回调给调用这
    @Override
    protected void onPostExecute(String returnMsg) {
        delegate.processFinished(returnMsg);
    }
}
