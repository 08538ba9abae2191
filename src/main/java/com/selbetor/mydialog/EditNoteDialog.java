/*
 * Shows a full-screen dialog for editing one Note. onCreate restores the note from the arguments
 * and sets a light theme with no action bar, onCreateDialog gets the NoteDao, and onCreateView
 * fills the title and content fields. Delete and save change the shared note in place, hand it to
 * UpdateNoteAsyncTask and close the dialog; cancel only closes it.
 */
package com.selbetor.mydialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selbetor.R;
import com.selbetor.dao.NoteDao;
import com.selbetor.db.NoteDatabase;
import com.selbetor.entity.Note;
import com.selbetor.task.UpdateNoteAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The cancel, delete and save buttons all report to the one onClick, which picks the action by
 * view id.
 */
public class EditNoteDialog extends DialogFragment implements View.OnClickListener{

    private EditText mEtTitle;
    private MyEditText mEtContent;
    private Note note;

    private NoteDao noteDao;

    /**
     * Used when the system recreates the dialog; the note then comes back from the arguments.
     */
    public EditNoteDialog() {
    }

    /**
     * The note is put in the arguments so onCreate can read it back after the dialog is recreated;
     * Note must therefore be Serializable.
     */
    public EditNoteDialog(Note note) {
        this.note = note;
        Bundle args = new Bundle();
        args.putSerializable("note", note);
        setArguments(args);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same object the dialog was made with, or its saved copy when it was recreated.
        note = (Note) requireArguments().getSerializable("note");
        //使用无ActionBar的浅色主题
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The DAO is fetched before the view exists, so it is ready before any button can be
        // clicked.
        noteDao = NoteDatabase.getInstance(getContext()).getNoteDao();
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is non-null here because onCreateDialog runs before onCreateView.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        View view = inflater.inflate(R.layout.dialog_note_edit, container, false);
        view.findViewById(R.id.dialog_note_edit_btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_note_edit_btn_delete).setOnClickListener(this);
        view.findViewById(R.id.dialog_note_edit_btn_edit).setOnClickListener(this);
        mEtTitle = view.findViewById(R.id.dialog_note_edit_et_title);
        mEtContent = view.findViewById(R.id.dialog_note_edit_et_content);
        mEtTitle.setText(note.getTitle());
        mEtContent.setText(note.getContent());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_note_edit_btn_cancel:
                dismiss();
                break;
            // Deleting only sets state 0 and saves; the row stays and its updateTime is left
            // unchanged.
            case R.id.dialog_note_edit_btn_delete:
                note.setState(0);
                new UpdateNoteAsyncTask(noteDao).execute(note);
                dismiss();
                break;
            case R.id.dialog_note_edit_btn_edit:
                Log.e("save","save");
                Date currentTime = Calendar.getInstance().getTime();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String curTime = formatter.format(currentTime);
                // Title and content are copied from the fields, so any typed changes are saved
                // with the new time.
                note.setTitle(mEtTitle.getText().toString());
                note.setContent(mEtContent.getText().toString());
                note.setUpdateTime(curTime);
                new UpdateNoteAsyncTask(noteDao).execute(note);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
