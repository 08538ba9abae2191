/*
 * Room entity for the note table: one row per note, with the key assigned on insert. It is
 * Serializable, so it can be passed whole as a single object.
 */
package com.selbetor.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * One note; state is 1 shown, 0 deleted; times are "yyyy-MM-dd HH:mm:ss" text.
 */
@Entity(tableName = "note")
public class Note implements Serializable {
    /**
     * With autoGenerate, a new Note left at id 0 gets the next key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;
    private String content;
    private int state;
    /**
     * Because the text is fixed-width "yyyy-MM-dd HH:mm:ss", comparing two times as strings gives
     * the same order as comparing the instants.
     */
    private String createTime;
    private String updateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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
}
