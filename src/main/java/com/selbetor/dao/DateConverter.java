/*
 * Converts between epoch-millisecond Long values and Date objects, passing null through unchanged
 * both ways.
 */
package com.selbetor.dao;

import java.util.Date;

public class DateConverter {
    public static Date toDate(Long dateLong) {
        return dateLong == null ? null : new Date(dateLong);
    }

    public static Long fromDate(Date date) {
        return date == null ? null : date.getTime();
    }
}
