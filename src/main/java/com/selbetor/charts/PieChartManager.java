/*
 * Configures an MPAndroidChart PieChart and fills it with data drawn as a ring. The constructor
 * runs initPieChart, which sets the hole, the centre text and percent mode, and hides the
 * description, entry labels and legend. showRingPieChart is called later with entries, colours and
 * a total; it builds the data set, turns the hole on and redraws.
 */
package com.selbetor.charts;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.List;

public class PieChartManager {
    public PieChart pieChart;

    public PieChartManager(PieChart pieChart) {
        this.pieChart = pieChart;
        initPieChart();
    }

    public void initPieChart()
    {
        // The hole starts off and showRingPieChart switches it on, so the ring appears only once
        // data is shown.
        pieChart.setDrawHoleEnabled(false);
        pieChart.setHoleRadius(40f);//半径
        pieChart.setTransparentCircleRadius(30f);//与半径比例
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(125);

        pieChart.setDrawCenterText(true);
        // Placeholder centre text, replaced by the total in showRingPieChart.
        pieChart.setCenterText("合计");
        pieChart.setCenterTextColor(Color.parseColor("#a0a0a0"));
        pieChart.setCenterTextSize(24f);
        pieChart.setCenterTextTypeface(Typeface.DEFAULT);
        pieChart.setCenterTextOffset(0f,0f);

        pieChart.setRotationAngle(0f);
        pieChart.setRotationEnabled(false);
        // Slice values become percentages of the total; entries of 3 and 1 show 75% and 25%.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.setBackgroundColor(Color.TRANSPARENT);
        pieChart.getLegend().setEnabled(false);
    }

    public void showRingPieChart(List<PieEntry> yvals, int sum, List<Integer> colors) {
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleRadius(40f);//半径
        PieDataSet dataSet = new PieDataSet(yvals, "");
        // Colours apply to slices by index and repeat when there are fewer colours than entries.
        dataSet.setColors(colors);
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(12f);
        dataSet.setValueTextColor(Color.parseColor("#555555"));
        dataSet.setValueTypeface(Typeface.DEFAULT);
        dataSet.setValueLinePart1OffsetPercentage(80.f);//点到指示线的距离
        dataSet.setValueLineColor(Color.parseColor("#a1a1a1"));//指示线的颜色
        dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);//设置对齐方式
        dataSet.setUsingSliceColorAsValueLineColor(true);//设置指示线的颜色与扇形颜色一致
        dataSet.setSliceSpace(0);
        dataSet.setSelectionShift(5f);
        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new PercentFormatter(pieChart));
        // The centre shows the sum argument as given; it is not computed from yvals, so the caller
        // keeps the two consistent.
        pieChart.setCenterText(String.valueOf(sum));
        pieChart.setData(pieData);
        pieChart.invalidate();
    }
}
