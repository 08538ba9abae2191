package com.selbetor.dao;

import com.selbetor.entity.GroupedData;
import com.selbetor.entity.TodoItem;

import java.util.List;

/**
 * Date arguments are strings, not Date values, so DateConverter does not apply to them.
 */
public interface TodoItemDao {
    Void insertTodoItems(TodoItem... todoItem);

    void updateTodoItems(TodoItem... todoItem);

    void deleteTodoItems(TodoItem... todoItem);

    List<TodoItem> selectTodoItems();

    List<TodoItem> selectTodayTodoItems(String date);

    List<TodoItem> selectFutureTodoItems(String date);

    /**
     * page and pageSize limit how many finished items one call returns.
     */
    List<TodoItem> selectFinishedTodoItems(String date, int page, int pageSize);

    List<TodoItem> selectTodoItemByTimesec(String timesec);

    List<String>  selectLatestUpdateTime();

    List<TodoItem> selectTodoItemByUpdateTime(String updateTime);

    List<GroupedData> analysisGroupedData(String startDate, String endDate);

    List<String> analysisDistinctMonth();
}
