/*
 * Runs a grouped statistics query for a date range on a worker thread and passes the list to a
 * listener on the main thread.
 */
package com.selbetor.task;

import android.os.AsyncTask;
import android.util.Log;

import com.selbetor.dao.TodoItemDao;
import com.selbetor.entity.GroupedData;

import java.util.List;

public class AnalysisGroupedDataAsyncTask extends AsyncTask<Void, Void, List<GroupedData>> {

    //定义AsyncResponse 监听，让其他类通过监听获取异步任务返回的结果
    public AsyncResponse delegate = null;

    private TodoItemDao dao;
    private String startDate;
    private String endDate;

    /**
     * Both dates are stored and passed unchanged to analysisGroupedData, so their format must be
     * the one the DAO query expects.
     */
    public AnalysisGroupedDataAsyncTask(TodoItemDao todoItemDao, String startDate, String endDate, AnalysisGroupedDataAsyncTask.AsyncResponse asyncResponse) {
        dao = todoItemDao;
        this.startDate = startDate;
        this.endDate = endDate;
        delegate = asyncResponse;
    }

    @Override
    protected List<GroupedData> doInBackground(Void... voids) {
        // Logs the range on the worker thread each time the task runs.
        Log.e("doInBackground:", startDate + "+" + endDate);
        return dao.analysisGroupedData(startDate, endDate);
    }

    //自定义的监听器类
    public interface AsyncResponse {
        void processFinished(List<GroupedData> s);
    }

    //doInBackground 返回的结果会传入这个函数
    //将结果回调给调用这
    @Override
    protected void onPostExecute(List<GroupedData> groupedDataList) {
        // Runs on the main thread, so the listener can update views directly.
        delegate.processFinished(groupedDataList);
    }
}
