/*
 * Configures an MPAndroidChart BarChart for stacked bars split into four labelled segments. The
 * constructor runs initBarChart, which disables zoom and the description, places the legend at top
 * centre and styles the axes through setAxis. showStackedBarChart then builds the data with
 * setBarData, maps x indices to the given labels and redraws.
 */
package com.selbetor.charts;

import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.List;

public class StackedBarChartManager {
    BarChart barChart;
    public StackedBarChartManager(BarChart barChart){
        this.barChart=barChart;
        initBarChart();
    }

    public BarChart initBarChart() {
        barChart.getDescription().setEnabled(false);
        barChart.setScaleEnabled(false);
        //设置显示数值的条目上限，超过这个数量就不显示数值了
        barChart.setMaxVisibleValueCount(40);
        barChart.setDrawBarShadow(false);

        // The legend lists the stack labels set in setBarData, each with its segment colour.
        Legend legend = barChart.getLegend();
        legend.setEnabled(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setTextColor(Color.parseColor("#a0a0a0"));

        //x轴y轴样式设置
        setAxis(barChart.getXAxis(), barChart.getAxisLeft(), barChart.getAxisRight());

        return barChart;
    }

    //x轴y轴样式设置
    public void setAxis(XAxis xAxis, YAxis leftYaxis, YAxis rightYaxis){
        //设置x轴显示位置，默认在上边
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisMinimum(0f);
        // The minimum ends at -0.5, so the first bar, centred on x = 0, is not cut at the left
        // edge.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setEnabled(true);

        //y轴最小值从0开始，不能超出0
        leftYaxis.setAxisMinimum(0f);
        leftYaxis.setDrawGridLines(false);
        //设置y轴轴线显示与否，默认为true
        leftYaxis.setDrawAxisLine(true);
        leftYaxis.setAxisLineWidth(1f);
        //是否显示，默认为true
        leftYaxis.setEnabled(true);

        //右侧y轴，不显示
        rightYaxis.setAxisMinimum(0f);
        rightYaxis.setDrawGridLines(false);
        rightYaxis.setDrawAxisLine(true);
        rightYaxis.setAxisLineWidth(1f);
        rightYaxis.setEnabled(false);
    }

    //设置柱形图数据
    public BarData setBarData(List<BarEntry> yValues, List<Integer> colors) {
        // Each BarEntry should carry a value array with one value per segment; the null label
        // leaves the set unnamed.
        BarDataSet barDataSet = new BarDataSet(yValues, null);
        barDataSet.setColors(colors);
        // Stack labels apply by segment index, so the values in each entry's array must follow the
        // order of these four labels.
        String[] labels={"重要紧急","重要不紧急","紧急不重要","不重要不紧急"};
        barDataSet.setStackLabels(labels);
        barDataSet.setDrawValues(false);

        return new BarData(barDataSet);
    }

    public void showStackedBarChart(List<BarEntry> entries, List<String> labels, List<Integer> colors) {
        BarData data = setBarData(entries, colors);
        barChart.setData(data);
        // The formatter shows labels.get(i) at x = i, so entries should use x values 0, 1, 2 and
        // so on; an entry at x = 2 is labelled with the third string.
        IndexAxisValueFormatter indexAxisValueFormatter = new IndexAxisValueFormatter(labels);
        barChart.getXAxis().setValueFormatter(indexAxisValueFormatter);
        barChart.invalidate();
    }
}
