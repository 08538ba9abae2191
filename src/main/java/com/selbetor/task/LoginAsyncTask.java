/*
 * Sends login credentials to the server as a form POST on a worker thread and passes the reply
 * text to a listener on the main thread.
 */
package com.selbetor.task;

import android.os.AsyncTask;

import com.selbetor.dao.TodoItemDao;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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
        // strings are the email and the password. The listener receives the server's answer as it
        // came, or "" when the server could not be reached.
        OkHttpClient client = new OkHttpClient();
        // strings must hold at least two values, or indexing throws before any request is made.
        RequestBody body = new FormBody.Builder()
                .add("email", strings[0])
                .add("password", strings[1])
                .build();
        Request request = new Request.Builder()
                .url("https://www.todo-sync.example/api/user/login")
                .post(body)
                .build();
        // execute does not throw on an HTTP error status, so an error reply's body is passed on
        // just like a success. Try-with-resources closes the response.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    //自定义的监听器类
    public interface AsyncResponse {
        void processFinished(String s);
    }

    //doInBackground 返回的结果会传入这个函数
    //将结果回调给调用这
    @Override
    protected void onPostExecute(String returnMsg) {
        // The listener gets the raw reply and must parse it itself; an empty string means the
        // request failed.
        delegate.processFinished(returnMsg);
    }
}
