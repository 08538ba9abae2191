/*
 * Drives the notes page through the shared app test base: it starts the app, switches the bottom
 * navigation to notes, adds notes with the add button and opens each one through a simulated list
 * click, which shows an EditNoteDialog. Edits, cancels and deletes are checked both on the list's
 * adapter and on what the note DAO reads back. The rotation test shows that the open dialog and
 * its typed text survive a configuration change, after which the list has to be looked up again.
 */
package com.selbetor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selbetor.entity.Note;
import com.selbetor.mydialog.EditNoteDialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NotePageTest extends AppTestBase {

    /**
     * Set by addANoteOnTheNotesPage and set again after a rotation; titles() and openNote read it,
     * so that call has to come first.
     */
    private ListView notes;

    /**
     * Reads titles in adapter order, so index 0 is the note in the first row.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < notes.getAdapter().getCount(); i++) {
            titles.add(((Note) notes.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private View openNote(int position) {
        // The Robolectric shadow fires the list's item click for that position; settle lets the
        // dialog come up before its view is taken.
        shadowOf(notes).performItemClick(position);
        settle();
        return shownFragment(EditNoteDialog.class).requireView();
    }

    /** Starts the app, goes to the notes page and adds a note there. */
    private void addANoteOnTheNotesPage() {
        startApp();
        ((BottomNavigationView) activity.findViewById(R.id.main_bottom_nav)).setSelectedItemId(R.id.nav_note);
        notes = activity.findViewById(R.id.fragment_note_lv);
        click(activity.findViewById(R.id.fragment_note_add));
        waitFor("the first note", () -> notes.getCount() == 1);
    }

    @Test
    public void addTwoNotesEditOneDeleteTheOther() throws Exception {
        addANoteOnTheNotesPage();
        click(activity.findViewById(R.id.fragment_note_add));
        waitFor("the second note", () -> notes.getCount() == 2);

        View edit = openNote(0);
        ((EditText) edit.findViewById(R.id.dialog_note_edit_et_title)).setText("购物清单");
        ((EditText) edit.findViewById(R.id.dialog_note_edit_et_content)).setText("鸡蛋、面包");
        click(edit.findViewById(R.id.dialog_note_edit_btn_edit));
        waitFor("the edited title", () -> titles().contains("购物清单"));
        assertEquals("购物清单", titles().get(0));

        edit = openNote(1);
        ((EditText) edit.findViewById(R.id.dialog_note_edit_et_title)).setText("不要了");
        click(edit.findViewById(R.id.dialog_note_edit_btn_cancel));
        assertEquals(2, notes.getCount());
        click(openNote(1).findViewById(R.id.dialog_note_edit_btn_delete));
        waitFor("the deleted note to leave", () -> notes.getCount() == 1);
        assertEquals(List.of("购物清单"), titles());

        List<Note> stored = query(() -> noteDao().selectNotes());
        assertEquals(1, stored.size());
        assertEquals("鸡蛋、面包", stored.get(0).getContent());
        assertEquals(1, stored.get(0).getState());
    }

    @Test
    public void theNoteDialogOutlivesATurnOfThePhone() throws Exception {
        addANoteOnTheNotesPage();
        ((EditText) openNote(0).findViewById(R.id.dialog_note_edit_et_title)).setText("购物清单");
        rotate();
        View edit = shownFragment(EditNoteDialog.class).requireView();
        assertEquals("购物清单", ((EditText) edit.findViewById(R.id.dialog_note_edit_et_title)).getText().toString());
        click(edit.findViewById(R.id.dialog_note_edit_btn_edit));
        // Looked up again after the turn, so titles() reads the list on screen now and not the one
        // held from before.
        notes = activity.findViewById(R.id.fragment_note_lv);
        waitFor("the saved title", () -> titles().contains("购物清单"));
    }
}
