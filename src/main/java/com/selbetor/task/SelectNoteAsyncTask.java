/*
 * Loads all notes through the DAO on a worker thread and hands the list to a listener on the main
 * thread.
 */
package com.selbetor.task;

import android.os.AsyncTask;

import com.selbetor.dao.NoteDao;
import com.selbetor.entity.Note;

import java.util.List;

public class SelectNoteAsyncTask extends AsyncTask<Void, Void, List<Note>> {

    //定义AsyncResponse 监听，让其他类通过监听获取异步任务返回的结果
    public AsyncResponse delegate = null;

    private NoteDao dao;

    /**
     * The listener is required, since onPostExecute calls it without a null check.
     */
    public SelectNoteAsyncTask(NoteDao noteDao, SelectNoteAsyncTask.AsyncResponse asyncResponse) {
        dao = noteDao;
        delegate = asyncResponse;
    }

    @Override
    protected List<Note> doInBackground(Void... voids) {
        return dao.selectNotes();
    }

    //自定义的监听器类
    public interface AsyncResponse {
        void processFinished(List<Note> s);
    }

    //doInBackground 返回的结果会传入这个函数
    //将结果回调给调用这
    @Override
    protected void onPostExecute(List<Note> noteList) {
        // The listener gets the list exactly as selectNotes returned it.
        delegate.processFinished(noteList);
    }
}
