package com.selbetor.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.selbetor.dao.TodoItemDao;
import com.selbetor.entity.TodoItem;

/**
 * The to-do items' database; one instance for the whole app.
 */
@Database(entities = {TodoItem.class}, version = 1, exportSchema = false)
public abstract class TodoItemDatabase extends RoomDatabase {
    private static TodoItemDatabase instance;

    // Synchronized so concurrent first calls build only one database; the application context
    // keeps the instance from holding on to an activity.
    public static synchronized TodoItemDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), TodoItemDatabase.class, "todoitem.db")
                    .build();
        }
        return instance;
    }

    public abstract TodoItemDao getTodoItemDao();
}
