/*
 * Opens the Room database "note.db" with the note table once per process and gives out its DAO.
 */
package com.selbetor.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.selbetor.dao.NoteDao;
import com.selbetor.entity.Note;

/**
 * The notes' database; one instance for the whole app.
 */
@Database(entities = {Note.class}, version = 1, exportSchema = false)
public abstract class NoteDatabase extends RoomDatabase {
    private static NoteDatabase instance;

    // Synchronized so two threads asking at once cannot build two databases; the application
    // context keeps the instance from holding on to an activity.
    public static synchronized NoteDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), NoteDatabase.class, "note.db")
                    .build();
        }
        return instance;
    }

    public abstract NoteDao getNoteDao();
}
