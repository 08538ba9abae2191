/*
 * Inserts notes on a worker thread and then signals that the note list changed.
 */
package com.selbetor.task;

import android.os.AsyncTask;

import com.selbetor.dao.NoteDao;
import com.selbetor.entity.Note;
import com.selbetor.event.UpdateNotelistEvent;

import org.greenrobot.eventbus.EventBus;

public class InsertNoteAsyncTask extends AsyncTask<Note, Void, Void> {

    private NoteDao dao;

    public InsertNoteAsyncTask(NoteDao noteDao) {
        dao = noteDao;
    }

    @Override
    protected Void doInBackground(Note... notes) {
        dao.insertNotes(notes);

        // Posted only after the insert returns, so a subscriber that reloads sees the new rows. It
        // is posted from the worker thread.
        EventBus.getDefault().post(new UpdateNotelistEvent("更新Note信号"));
        return null;
    }
}
