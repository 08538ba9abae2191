/*
 * Shows the stored notes in a list and reloads that list whenever an UpdateNotelistEvent arrives.
 * onCreate registers on the EventBus and takes the DAO. onCreateView builds the list, an adapter
 * over the shared noteList, and the tap and add handlers, then starts the first load. Each load
 * runs in SelectNoteAsyncTask, which hands its rows back through processFinished. The add handler
 * only inserts and does not call getNoteData itself.
 */
package com.selbetor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.selbetor.adapter.NoteListViewAdapter;
import com.selbetor.dao.NoteDao;
import com.selbetor.db.NoteDatabase;
import com.selbetor.entity.Note;
import com.selbetor.event.UpdateNotelistEvent;
import com.selbetor.mydialog.EditNoteDialog;
import com.selbetor.task.InsertNoteAsyncTask;
import com.selbetor.task.SelectNoteAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The notes page: the shown notes, newest update first; add makes a new note, a tap opens it in
 * EditNoteDialog.
 */
public class FragmentNote extends Fragment implements SelectNoteAsyncTask.AsyncResponse {

    private NoteDao noteDao;

    /**
     * The adapter holds this list, so processFinished refills it in place.
     */
    private final List<Note> noteList = new ArrayList<>();

    private NoteListViewAdapter noteListViewAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        // The DAO comes from the one app-wide NoteDatabase, so every caller works on the same Room
        // instance.
        noteDao = NoteDatabase.getInstance(getContext()).getNoteDao();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note, container, false);
        ListView listView = view.findViewById(R.id.fragment_note_lv);
        // The adapter is made before getNoteData at the end of this method, so the first load's
        // processFinished finds it set.
        noteListViewAdapter = new NoteListViewAdapter(noteList, getContext());
        listView.setAdapter(noteListViewAdapter);
        // A tap takes the note at that position from the adapter and opens the edit dialog on it;
        // showNow shows it at once.
        listView.setOnItemClickListener((parent, v, position, id) ->
                new EditNoteDialog(noteListViewAdapter.getItem(position)).showNow(getParentFragmentManager(), null));
        view.findViewById(R.id.fragment_note_add).setOnClickListener(v -> {
            // Both times get this same text, so a new note starts with equal create and update
            // times.
            String curTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            Note note = new Note();
            note.setTitle("新笔记");
            note.setContent("");
            note.setState(1);
            note.setCreateTime(curTime);
            note.setUpdateTime(curTime);
            new InsertNoteAsyncTask(noteDao).execute(note);
        });
        // Each time the view is built a fresh load starts, while the EventBus registration stays
        // with onCreate and lasts across views.
        getNoteData();
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void getNoteData() {
        new SelectNoteAsyncTask(noteDao, this).execute();
    }

    @Override
    public void processFinished(List<Note> notes) {
        // The list object the adapter holds is refilled in place rather than replaced, so
        // notifyDataSetChanged sees the new rows; an empty result leaves the list empty.
        noteList.clear();
        noteList.addAll(notes);
        noteListViewAdapter.notifyDataSetChanged();
    }

    /**
     * MAIN delivery: the reload starts an AsyncTask, which must be started on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateNotelistEvent event) {
        getNoteData();
    }
}
