// Stand-in for the chart library (com.github.mikephil.charting, served by no registry): only the
// classes and members this app calls; a chart keeps the data it is given and draws nothing more.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setTextColor(int color) {
    }
}
