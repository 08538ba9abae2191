package com.selbetor.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.selbetor.entity.GroupedData;
import com.selbetor.entity.TodoItem;

import java.util.List;

@Dao
public interface TodoItemDao {
    @Insert
    Void insertTodoItems(TodoItem... todoItem);

    @Update
    void updateTodoItems(TodoItem... todoItem);

    @Delete
    void deleteTodoItems(TodoItem... todoItem);

    @Query("SELECT * FROM todoitem")
    List<TodoItem> selectTodoItems();

    /**
     * Compares the first 10 characters of alertTime with date as text. This query takes rows on or
     * before date and the next takes rows strictly after, so each state-1 row with non-null
     * alertTime lands in exactly one.
     */
    @Query("SELECT * FROM todoitem WHERE state = 1 AND substr(alertTime, 1, 10) <= :date ORDER BY alertTime")
    List<TodoItem> selectTodayTodoItems(String date);

    @Query("SELECT * FROM todoitem WHERE state = 1 AND substr(alertTime, 1, 10) > :date ORDER BY alertTime")
    List<TodoItem> selectFutureTodoItems(String date);

    /**
     * One page of finished items whose text holds keyword, newest finish first: pageSize items
     * from offset on.
     */
    @Query("SELECT * FROM todoitem WHERE state = 2 AND item LIKE '%' || :keyword || '%'"
            + " ORDER BY finishTime DESC, id DESC LIMIT :pageSize OFFSET :offset")
    List<TodoItem> selectFinishedTodoItems(String keyword, int pageSize, int offset);

    @Query("SELECT * FROM todoitem WHERE timeSec = :timesec")
    List<TodoItem> selectTodoItemByTimesec(String timesec);

    /**
     * At most one value comes back, and the list is empty when the table is.
     */
    @Query("SELECT updateTime FROM todoitem ORDER BY updateTime DESC LIMIT 1")
    List<String>  selectLatestUpdateTime();

    /**
     * The bound is inclusive, so rows at that exact updateTime come back again.
     */
    @Query("SELECT * FROM todoitem WHERE updateTime >= :updateTime")
    List<TodoItem> selectTodoItemByUpdateTime(String updateTime);

    /**
     * Both BETWEEN bounds are inclusive; three quadrant-1 items finished the same day give one row
     * with amount '3'.
     */
    @Query("SELECT substr(finishTime, 1, 10) AS dataDate, CAST(quadrant AS TEXT) AS quadrant,"
            + " CAST(count(*) AS TEXT) AS amount FROM todoitem"
            + " WHERE state = 2 AND substr(finishTime, 1, 10) BETWEEN :startDate AND :endDate"
            + " GROUP BY dataDate, quadrant")
    List<GroupedData> analysisGroupedData(String startDate, String endDate);

    /**
     * The first 7 characters of finishTime, deduplicated and sorted ascending.
     */
    @Query("SELECT DISTINCT substr(finishTime, 1, 7) FROM todoitem WHERE state = 2 ORDER BY 1")
    List<String> analysisDistinctMonth();
}
