package com.selbetor.task;

import android.os.AsyncTask;

import com.selbetor.dao.TodoItemDao;
import com.selbetor.entity.TodoItem;
import com.selbetor.event.UpdateItemlistEvent;

import org.greenrobot.eventbus.EventBus;

public class InsertTodoItemAsyncTask extends AsyncTask<TodoItem, Void, Void> {

    private TodoItemDao dao;

    public InsertTodoItemAsyncTask(TodoItemDao todoItemDao) {
        dao = todoItemDao;
    }

    @Override
    protected Void doInBackground(TodoItem... todoItems) {
        dao.insertTodoItems(todoItems);

        // Comes after the insert, so a reload triggered by this event already sees the inserted
        // items; it is posted from the worker thread.
        EventBus.getDefault().post(new UpdateItemlistEvent("更新Item信号"));
        return null;
    }
}
