/*
 * Room access for Note rows: varargs insert, update and delete, plus one list query.
 */
package com.selbetor.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.selbetor.entity.Note;

import java.util.List;

@Dao
public interface NoteDao {
    @Insert
    Void insertNotes(Note... notes);

    @Update
    void updateNotes(Note... notes);

    @Delete
    void deleteNotes(Note... notes);

    /**
     * Only rows in state 1; ties on updateTime fall back to descending id.
     */
    @Query("SELECT * FROM note WHERE state = 1 ORDER BY updateTime DESC, id DESC")
    List<Note> selectNotes();
}
