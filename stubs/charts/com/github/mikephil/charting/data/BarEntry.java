// Stand-in for the chart library (com.github.mikephil.charting, served by no registry): only the
// classes and members this app calls; a chart keeps the data it is given and draws nothing more.
package com.github.mikephil.charting.data;

/**
 * One bar at x; a stacked bar holds one value per stack.
 */
public class BarEntry {
    private final float x;
    private final float[] yVals;

    public BarEntry(float x, float[] vals, Object data) {
        this.x = x;
        this.yVals = vals;
    }

    public float getX() {
        return x;
    }

    public float[] getYVals() {
        return yVals;
    }
}
