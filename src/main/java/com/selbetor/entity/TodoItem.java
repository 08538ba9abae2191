package com.selbetor.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * One to-do item. timeSec (creation millis as text) names the item across installs and the
 * server; state is 1 open, 2 finished, 0 deleted; times are "yyyy-MM-dd HH:mm:ss" text.
 */
@Entity(tableName = "todoitem")
public class TodoItem implements Serializable {
    /**
     * With autoGenerate, an item left at id 0 gets the next key on insert; that local key is
     * separate from timeSec.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * AddItemBottomDialog sets this from the same Date as createTime, so both name one instant.
     */
    private String timeSec;
    private String item;
    /**
     * From 1 to 4: AddItemBottomDialog stores the chosen label's position in its QUADRANTS list
     * plus one.
     */
    private int quadrant;
    private int state;
    private String detail;
    /**
     * Stored as "yyyy-MM-dd HH:mm:ss"; the add sheet builds it from the picker's minute text by
     * adding ":00".
     */
    private String alertTime;
    private String finishTime;
    private String createTime;
    private String updateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTimeSec() {
        return timeSec;
    }

    public void setTimeSec(String timeSec) {
        this.timeSec = timeSec;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public int getQuadrant() {
        return quadrant;
    }

    public void setQuadrant(int quadrant) {
        this.quadrant = quadrant;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists every field, so a logged item shows its whole row.
        return "TodoItem{id=" + id + ", timeSec=" + timeSec + ", item=" + item + ", quadrant=" + quadrant
                + ", state=" + state + ", detail=" + detail + ", alertTime=" + alertTime
                + ", finishTime=" + finishTime + ", createTime=" + createTime + ", updateTime=" + updateTime + "}";
    }
}
