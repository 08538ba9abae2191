/*
 * Updates notes on a worker thread and then signals that the note list changed.
 */
package com.selbetor.task;

import android.os.AsyncTask;

import com.selbetor.dao.NoteDao;
import com.selbetor.entity.Note;
import com.selbetor.event.UpdateNotelistEvent;

import org.greenrobot.eventbus.EventBus;

public class UpdateNoteAsyncTask extends AsyncTask<Note, Void, Void> {
    private NoteDao dao;

    public UpdateNoteAsyncTask(NoteDao noteDao) {
        dao = noteDao;
    }

    @Override
    protected Void doInBackground(Note... notes) {
        dao.updateNotes(notes);

        // Posted only after the update returns, so subscribers that reload see the new values; it
        // is posted from the worker thread.
        EventBus.getDefault().post(new UpdateNotelistEvent("更新Note信号"));
        return null;
    }
}
