/*
 * Loads the distinct month list from the item DAO on a worker thread and hands it to a listener on
 * the main thread.
 */
package com.selbetor.task;

import android.os.AsyncTask;

import com.selbetor.dao.TodoItemDao;

import java.util.List;

public class AnalysisDistinctMonthAsyncTask extends AsyncTask<Void, Void, List<String>> {

    //定义AsyncResponse 监听，让其他类通过监听获取异步任务返回的结果
    public AsyncResponse delegate = null;

    private TodoItemDao dao;

    /**
     * The listener is required: onPostExecute calls it without a null check.
     */
    public AnalysisDistinctMonthAsyncTask(TodoItemDao todoItemDao, AnalysisDistinctMonthAsyncTask.AsyncResponse asyncResponse) {
        dao = todoItemDao;
        delegate = asyncResponse;
    }

    @Override
    protected List<String> doInBackground(Void... voids) {
        return dao.analysisDistinctMonth();
    }

    //自定义的监听器类
    public interface AsyncResponse {
        /**
         * Receives exactly what analysisDistinctMonth returned, with no change.
         */
        void monthProcessFinished(List<String> s);
    }

    //doInBackground 返回的结果会传入这个函数
    //将结果回调给调用这
    @Override
    protected void onPostExecute(List<String> monthList) {
        delegate.monthProcessFinished(monthList);
    }
}
