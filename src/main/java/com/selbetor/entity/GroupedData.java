package com.selbetor.entity;

import androidx.annotation.NonNull;

/**
 * One row of TodoItemDao.analysisGroupedData: how many items of a quadrant were finished on a day
 * (dataDate "yyyy-MM-dd").
 */
public class GroupedData {
    private String dataDate;
    private String quadrant;
    private String amount;

    public String getDataDate() {
        return dataDate;
    }

    public void setDataDate(String dataDate) {
        this.dataDate = dataDate;
    }

    public String getQuadrant() {
        return quadrant;
    }

    public void setQuadrant(String quadrant) {
        this.quadrant = quadrant;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @NonNull
    @Override
    public String toString() {
        return "GroupedData{dataDate=" + dataDate + ", quadrant=" + quadrant + ", amount=" + amount + "}";
    }
}
