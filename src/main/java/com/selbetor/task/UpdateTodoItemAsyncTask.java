package com.selbetor.task;

import android.os.AsyncTask;

import com.selbetor.dao.TodoItemDao;
import com.selbetor.entity.TodoItem;
import com.selbetor.event.UpdateItemlistEvent;

import org.greenrobot.eventbus.EventBus;

public class UpdateTodoItemAsyncTask extends AsyncTask<TodoItem, Void, Void> {

    private TodoItemDao dao;

    public UpdateTodoItemAsyncTask(TodoItemDao todoItemDao) {
        dao = todoItemDao;
    }

    @Override
    protected Void doInBackground(TodoItem... todoItems) {
        dao.updateTodoItems(todoItems);

        // Comes after the update, so a reload triggered here reads the saved values. It is sent
        // from the worker thread, which the subscribers' thread mode has to allow for.
        EventBus.getDefault().post(new UpdateItemlistEvent("更新Item信号"));
        return null;
    }
}
