// Stand-in for the chart library (com.github.mikephil.charting, served by no registry): only the
// classes and members this app calls; a chart keeps the data it is given and draws nothing more.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    public void setEnabled(boolean enabled) {
    }
}
