package com.selbetor.dao;

import com.selbetor.entity.Note;

import java.util.List;

/**
 * Each write method takes any number of notes in one call.
 */
public interface NoteDao {
    Void insertNotes(Note... notes);

    void updateNotes(Note... notes);

    void deleteNotes(Note... notes);

    List<Note> selectNotes();
}
