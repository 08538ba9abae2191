/*
 * Shows one month's to-do statistics as a stacked daily bar chart and a ring chart over four
 * quadrants, with a scrolling row of month buttons and buttons for settings and login.
 * onCreateView picks the current month in GMT+8, starts one background query for the distinct
 * months and one for that month's grouped counts, and draws both charts empty in the meantime. The
 * grouped counts arrive in processFinished, which rebuilds dateQuadrantAmountMap and
 * quadrantAmountMap and redraws both charts from them. The month list arrives in
 * monthProcessFinished, which builds the buttons once per view. A month button click sets
 * selectedYear, selectedMonth and selectedMonthDays before it calls updateChartData, which reads
 * them to start a new grouped query. The login button text follows the "username" entry in the
 * "user" preferences and is refreshed when an UpdateUserInfoEvent arrives.
 */
package com.selbetor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selbetor.charts.PieChartManager;
import com.selbetor.charts.StackedBarChartManager;
import com.selbetor.dao.TodoItemDao;
import com.selbetor.db.TodoItemDatabase;
import com.selbetor.entity.GroupedData;
import com.selbetor.event.UpdateUserInfoEvent;
import com.selbetor.mydialog.AccountLoginDialog;
import com.selbetor.mydialog.AccountLogoutDialog;
import com.selbetor.mydialog.SettingDialog;
import com.selbetor.task.AnalysisDistinctMonthAsyncTask;
import com.selbetor.task.AnalysisGroupedDataAsyncTask;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives both background query results through the two AsyncResponse callbacks, because this
 * fragment passes itself as the listener when it starts each task.
 */
public class FragmentAnalysis extends Fragment implements AnalysisGroupedDataAsyncTask.AsyncResponse, AnalysisDistinctMonthAsyncTask.AsyncResponse{


    /**
     * Argument keys; the value under param1 becomes mScreenWidth in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "FragmentAnalysis";

    /**
     * Parsed with Integer.valueOf on every centring scroll, so it must hold a whole-number string.
     * It stays null if the fragment was created without arguments, and Integer.valueOf then throws
     * NumberFormatException.
     */
    private String mScreenWidth;
    private String mParam2;

    /**
     * The activity's support fragment manager, used to show the settings, login and logout
     * dialogs.
     */
    private FragmentManager fragmentManager;

    /**
     * Set in onCreate, before onCreateView hands it to both background tasks.
     */
    private TodoItemDao todoItemDao;

    /**
     * The last list delivered to processFinished, from which both maps are rebuilt.
     */
    private List<GroupedData> groupedDataList;

    /**
     * This is set by the first monthProcessFinished call and stays non-null until the view is
     * destroyed, so later calls add no more buttons to the same view.
     */
    private List<String> distinctMonthList;

    // 通过日期获取日期下面的象限和对应数量
    Map<String, Map> dateQuadrantAmountMap;

    // 通过象限获取象限的所有数量
    Map<String, Integer> quadrantAmountMap;

    // 用于显示月份按钮的水平滚动框
    HorizontalScrollView monthScrollView;

    // 在月份滚动框中，月份按钮的容器
    LinearLayout monthScrollLinearLayout;


    // 最后一次被选中的月份按钮
    private Button lastSelectedBtn;

    /**
     * Kept as a field so that onEventMainThread can change its text after the view is built.
     */
    private Button loginBtn;

    /**
     * The first and last day of the selected month as yyyy-MM-dd strings, recomputed by
     * updateChartData and passed to the grouped query.
     */
    private String startDate;

    private String endDate;

    /**
     * The selected year and 1-based month (1 to 12). selectedMonthDays is that month's day count
     * and sets how many bars the chart gets.
     */
    private int selectedYear;

    private int selectedMonth;

    private int selectedMonthDays;



    /**
     * Chart views found in onCreateView; each one is drawn through its manager.
     */
    BarChart barChart;

    PieChart pieChart;

    StackedBarChartManager stackedBarChartManager;


    PieChartManager pieChartManager;

    private List<Integer> pieData;




    public FragmentAnalysis() {
        // Required empty public constructor

    }



    /**
     * Passes a layout id to the Fragment constructor, but the onCreateView override below inflates
     * fragment_analysis regardless.
     */
    public FragmentAnalysis(int contentLayoutId) {
        super(contentLayoutId);

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentAnalysis.
     */
    public static FragmentAnalysis newInstance(String param1, String param2) {
        // Callers pass a whole-number width string as the first argument, because it becomes
        // mScreenWidth and is parsed when a month button is centred.
        FragmentAnalysis fragment = new FragmentAnalysis();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the DAO is ready when the tasks started there are
        // built.
        todoItemDao = TodoItemDatabase.getInstance(getContext()).getTodoItemDao();
        if (getArguments() != null) {
            mScreenWidth = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        fragmentManager = getActivity().getSupportFragmentManager();

        // Registered here and unregistered in onDestroy, so user-info events arrive for the
        // fragment's whole life, even while it has no view.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment



        View view = inflater.inflate(R.layout.fragment_analysis, container, false);

        TextView setting = view.findViewById(R.id.fragment_analysis_setting);


        // 打开设置对话框
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogFragment settingDialog = new SettingDialog();
                // showNow adds the dialog at once rather than queuing the transaction.
                settingDialog.showNow(fragmentManager, null);

            }
        });


        // 获取已登录的用户名称
        String username = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("username", "");

        loginBtn = view.findViewById(R.id.fragment_analysis_login_btn);

        // 如果用户名不为空则替换初始文本为用户名
        if (!username.equals("")){
            Log.e(TAG, username);
            loginBtn.setText(username);

        }


        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The preferences are read again on each click, so the dialog chosen matches the
                // current login state even if the button text is stale.
                String s = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("username", "");

                if (!s.equals("")){

                    DialogFragment  fragment = new AccountLogoutDialog();
                    fragment.showNow(fragmentManager,null);

                }else {
                    DialogFragment  fragment = new AccountLoginDialog();
                    fragment.showNow(fragmentManager,null);
                }
            }
        });



        // Month buttons are added to this layout, and the scroll view is scrolled to centre the
        // chosen one.
        monthScrollView =  view.findViewById(R.id.fragment_analysis_horizontalscrollview);
        monthScrollLinearLayout =  view.findViewById(R.id.fragment_analysis_ll);


        // 首先获取当前选择的年份和月份（本月）
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        selectedYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so adding 1 keeps selectedMonth in the range 1 to 12.
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        // 获取选择月份下面的天数
        selectedMonthDays = getDaysByYearMonth(selectedYear, selectedMonth);

        // 异步获取所有物品项目中的不同月份（用于显示水平滚动框中的月份按钮）
        AnalysisDistinctMonthAsyncTask task = new AnalysisDistinctMonthAsyncTask(todoItemDao, this);
        // The result comes back through monthProcessFinished. AsyncTask.execute queues tasks on
        // one serial executor, so this query runs before the grouped query that updateChartData
        // starts below.
        task.execute();


        // The maps must exist before the first chart draw, so that both chart methods find them
        // empty rather than null.
        dateQuadrantAmountMap = new HashMap<>();
        quadrantAmountMap = new HashMap<>();

        barChart = view.findViewById(R.id.barChart);
        pieChart =  view.findViewById(R.id.pie_chart);


        // Both charts are drawn once from the empty maps, which gives zero bars for every day and
        // no ring slices until processFinished redraws them.
        stackedBarChartManager = new StackedBarChartManager(barChart);

        pieChartManager = new PieChartManager(pieChart);



        // 绘制堆叠柱状图
        showStackedBarChart();

        // 绘制环形图
        showRingPieChart();

        // 更新数据（也就是异步获取天每日象限统计数量）
        updateChartData();


        return view;
    }



    // 获取当前月份下面的天数、象限、数量
    // 用于绘制堆叠柱状图
    private void showStackedBarChart() {

        // 存放月份中所有天数
        List<String> xValue = new ArrayList<String>();

        // 存放堆叠柱状图数据列表
        List<BarEntry> yValue = new ArrayList<BarEntry>();


        // 按照当前月份的天数，遍历每一天，查找当天象限下面的数量，没有则赋为零
        for (int i = 0; i < selectedMonthDays; i++) {
            // Labels are 1-based day numbers, while the BarEntry x position is the 0-based index
            // i, so label "1" sits at x 0.
            xValue.add(String.valueOf(i + 1));

            // The key is built with the default time zone on both the calendar and the format, so
            // day i+1 formats within the selected year and month. Keys in dateQuadrantAmountMap
            // must use the same yyyy-MM-dd form to be found.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar dayCalendar = Calendar.getInstance();
            dayCalendar.set(selectedYear, selectedMonth - 1, i + 1);
            // Slot j holds quadrant key j+1, and a quadrant with no row for that day stays 0.
            float[] quadrantAmountArray = new float[4];

            if (dateQuadrantAmountMap.get(format.format(dayCalendar.getTime())) != null) {

                for (int j = 0; j < 4; j++) {
                    if (dateQuadrantAmountMap.get(format.format(dayCalendar.getTime())).get(String.valueOf(j + 1)) != null) {
                        // processFinished stores amounts as strings, hence the cast and parse. A
                        // day whose map holds "2" mapped to "3" gives [0, 3, 0, 0].
                        quadrantAmountArray[j] = Float.parseFloat((String) dateQuadrantAmountMap.get(format.format(dayCalendar.getTime())).get(String.valueOf(j + 1))) ;
                    } else {
                        quadrantAmountArray[j] = 0;
                    }
                }
            }else {

                for (int j = 0; j < 4; j++) {
                    quadrantAmountArray[j] = 0;
                }
            }

            // 得到Y轴的堆叠数据
            yValue.add(new BarEntry(i, quadrantAmountArray, i));


        }

        // [红,蓝,黄,灰]
        List<Integer> colors = new ArrayList<Integer>();
        // The colours follow quadrant order 1 to 4, matching the stack slots.
        colors.add(Color.parseColor("#fec1c1"));
        colors.add(Color.parseColor("#a5bcff"));
        colors.add(Color.parseColor("#fffac2"));
        colors.add(Color.parseColor("#dddddd"));

        // 显示堆叠柱状图
        stackedBarChartManager.showStackedBarChart(yValue,xValue, colors);

    }


    // 绘制环形图
    private void showRingPieChart() {

        // Slices are added in quadrant order 1 to 4, and a quadrant with no count gets no slice.
        List<PieEntry> entries = new ArrayList<PieEntry>();

        int sum = 0;

        if (quadrantAmountMap.get("1") != null){
            entries.add(new PieEntry(quadrantAmountMap.get("1"), "重要紧急"));

        }
        if (quadrantAmountMap.get("2") != null){
            entries.add(new PieEntry(quadrantAmountMap.get("2"), "重要不紧急"));
        }

        if (quadrantAmountMap.get("3") != null){
            entries.add(new PieEntry(quadrantAmountMap.get("3"), "紧急不重要"));
        }

        if (quadrantAmountMap.get("4") != null){
            entries.add(new PieEntry(quadrantAmountMap.get("4"), "不重要不紧急"));
        }


        // 求出所有数据中的总和，以此为单位，计算每一个象限的数量百分比
        for (Integer value: quadrantAmountMap.values()) {
            // The total covers every key in quadrantAmountMap. Quadrant 1 at 3 and quadrant 2 at 1
            // give the manager a sum of 4.
            sum += value;

        }

        // [红,蓝,黄,灰]
        List<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#fec1c1"));
        colors.add(Color.parseColor("#a5bcff"));
        colors.add(Color.parseColor("#fffac2"));
        colors.add(Color.parseColor("#dddddd"));


        pieChartManager.showRingPieChart(entries, sum, colors);


    }




    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

    }


    @Override
    public void onAttach(Context context) {
        // These lifecycle overrides only log and call through to Fragment.
        Log.e(TAG, "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        Log.e(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume");
        super.onResume();
    }



    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
    }

    @Override
    public void onStop() {
        Log.e(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view gets its own row of month buttons.
        distinctMonthList = null;

    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate, so EventBus no longer delivers to or holds
        // this destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.e(TAG, "onDetach");
        super.onDetach();
    }


    // 将dp转换成px，用于适配手机屏幕
    protected int dp2px(float dpVal) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 3 dp gives
        // 4.5 + 0.5 = 5.0, which casts to 5.
        return (int) (dpVal * getContext().getResources().getDisplayMetrics().density + 0.5F);
    }

    protected int sp2px(float spVal) {
        // Uses the same rounding as dp2px, but with the density that includes the user's font
        // scale.
        return (int) (spVal * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5F);
    }


    // 通过年,月获取本月天数
    public static int getDaysByYearMonth(int year, int month) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // month is 1-based and Calendar.MONTH is 0-based, hence month - 1. The default time zone
        // is used.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);
        // Rolling day 1 back by one wraps to the month's last day without changing the month, and
        // that day is the count. Month 2 of a leap year gives 29.
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }


    @Override
    // 当异步获取每天象限下面的数量完成之后
    public void processFinished(List<GroupedData> finishedCountList) {

        groupedDataList = finishedCountList;

        // Each delivery stands for one whole month, so both maps are cleared before rebuilding and
        // nothing carries over from a previously selected month.
        dateQuadrantAmountMap.clear();
        quadrantAmountMap.clear();

        // 遍历所有的分组统计数据列表
        for (GroupedData groupedData : groupedDataList) {

            Log.e(TAG,  groupedData.toString());

            // 定义一个临时集合，用于封装分组的象限和数量
            Map<String, String> tempMap = new HashMap<String, String>();

            // 如果日期在全局的map中不存在
            if (dateQuadrantAmountMap.get(groupedData.getDataDate()) == null) {
                // The map is date -> (quadrant -> amount string). The first row for a date creates
                // its inner map and later rows for that date add to it, while a repeated quadrant
                // on the same date overwrites the earlier amount.
                tempMap.put(groupedData.getQuadrant(), groupedData.getAmount());

                dateQuadrantAmountMap.put(groupedData.getDataDate(), tempMap);


            } else {
                dateQuadrantAmountMap.get(groupedData.getDataDate()).put(groupedData.getQuadrant(), groupedData.getAmount());
            }


            // Sums the amounts per quadrant across the whole month, so rows for quadrant "1" with
            // amounts "2" and "5" leave 7. Integer.parseInt throws NumberFormatException if an
            // amount is not a whole number.
            if (quadrantAmountMap.get(groupedData.getQuadrant()) == null){
                quadrantAmountMap.put(groupedData.getQuadrant(), Integer.parseInt(groupedData.getAmount()));

            }else {
                quadrantAmountMap.put(groupedData.getQuadrant(), quadrantAmountMap.get(groupedData.getQuadrant()) + Integer.parseInt(groupedData.getAmount()));
            }



        }

        Log.e(TAG, "map----" + dateQuadrantAmountMap + "-" + quadrantAmountMap);


        // Both charts are redrawn only after the two maps are complete.
        showStackedBarChart();
        showRingPieChart();


    }


    @Override
    public void monthProcessFinished(List<String> distinctMonthList) {

        // Only the first result is accepted, so the button row is built once per view.
        if (this.distinctMonthList == null) {
            this.distinctMonthList = distinctMonthList;

            Log.e(TAG, "monthList----" + distinctMonthList );
            // addMonthBtn iterates this field, which is why the field is assigned first.
            addMonthBtn();

        }


    }


    // 在月份滚动框中添加月份按钮
    // 月份按钮代表月份，如2020-09。而且是从数据库中搜索得到的所以月份按钮
    private void addMonthBtn() {

        // curMonth is the selected month in the same yyyy-MM form as the button texts, so the
        // matching button is found by string equality. The calendar and the format both use GMT+8.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        // 将系统获取的时区调整为中国的时区（GMT+8)
        Calendar selectedDate = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        dateFormat.setTimeZone(selectedDate.getTimeZone());
        selectedDate.set(selectedYear, selectedMonth - 1, 1);
        String curMonth = dateFormat.format(selectedDate.getTime());

        // 用于统一设置月份按钮背景样式
        GradientDrawable monthBackgroundDrawable = new GradientDrawable();
        monthBackgroundDrawable.setColor(0xFFF0F0F0);
        monthBackgroundDrawable.setCornerRadius(60);

        // 用于统一设置月份按钮被点击之后的背景样式
        GradientDrawable monthBackgroundDrawableClicked = new GradientDrawable();
        monthBackgroundDrawableClicked.setColor(0xFFF0F0F0);
        monthBackgroundDrawableClicked.setCornerRadius(60);
        // The orange stroke is what marks the selected button, and this one instance is given to
        // whichever button is selected.
        monthBackgroundDrawableClicked.setStroke(3, 0xFFF7AE57);


        // One button is made per entry, in list order.
        for (String monthString: distinctMonthList) {

            // 每个月份生成一个Button
            Button monthBtn = new Button(getContext());


            // Each button is 80 by 40 dp with 2 dp side margins, converted to pixels for this
            // screen.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(dp2px(80), dp2px(40));
            linearParams.setMargins(dp2px(2), 0, dp2px(2), 0);
            monthBtn.setLayoutParams(linearParams);

            monthBtn.setPadding(0, 0, 0, 0);

            // Having no background is the unselected look.
            monthBtn.setBackground(null);

            monthBtn.setText(monthString);

            // 监听每个月份按钮，当点击的时候，更新该月份下面的所有数据（通过重新异步更新）
            monthBtn.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View view) {

                    // 在点击月份按钮时，水平滚动框的滚动条移动到被点击按钮的正中间
                    int viewX = monthBtn.getLeft() -  Integer.valueOf(mScreenWidth) / 2 + monthBtn.getWidth() / 2;


                    // The scroll target is the button's centre minus half of mScreenWidth parsed as
                    // an int, so mScreenWidth must hold an integer string. For example, left 400,
                    // width 220 and mScreenWidth 1080 give 400 - 540 + 110 = -30.
                    monthScrollView.smoothScrollTo(viewX, 0);

                    // The text is parsed by position, so each month string must be in yyyy-MM
                    // form. Characters 0 to 3 give the year and characters 5 to 6 give the month,
                    // so "09" becomes 9.
                    selectedYear = Integer.parseInt((String) monthBtn.getText().subSequence(0, 4));
                    selectedMonth = Integer.parseInt((String) monthBtn.getText().subSequence(5, 7));
                    selectedMonthDays = getDaysByYearMonth(selectedYear, selectedMonth);

                    // The selection fields are set first, because updateChartData reads them to
                    // build the date range.
                    updateChartData();


                    // Only one button has the outline at a time. The previous button is cleared
                    // before the clicked one is marked, which also works when the same button is
                    // clicked again.
                    if (lastSelectedBtn != null) {
                        // 将最后点击的按钮设为默认
                        lastSelectedBtn.setBackground(null);
                    }

                    // 更新当前用户点击的按钮为选中样式
                    monthBtn.setBackground(monthBackgroundDrawableClicked);

                    // 更新当前用户点击的按钮
                    lastSelectedBtn = monthBtn;

                }

            });

            monthScrollLinearLayout.addView(monthBtn);

            // 将本月份按钮居中显示在水平滚动框最前面，而且将背景色设置为选中样式
            if (monthString.equals(curMonth)){

                // The current month's button is centred and outlined without a new query, because
                // onCreateView already loaded this month. It is centred once it has been laid out.
                monthScrollView.post(() -> {
                    int viewX = monthBtn.getLeft() -  Integer.valueOf(mScreenWidth) / 2 + monthBtn.getWidth() / 2;

                    monthScrollView.smoothScrollTo(viewX, 0);
                });

                // Recorded here so that the first click on another month clears this outline.
                lastSelectedBtn = monthBtn;
                monthBtn.setBackground(monthBackgroundDrawableClicked);

            }



        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateUserInfoEvent event) {

        // The stored name is re-read on every event, and an empty name restores the default login
        // text.
        String username = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("username", "");

        Log.e(TAG, username);
        if (!username.equals("")) {
            loginBtn.setText(username);
        }else {

            loginBtn.setText("登录/注册");
        }
    }



    // 获取环形图、堆叠柱状图的包含数据的当月所有天
    // 用于异步获取当前选中月份下面的每一天的统计数据
    private void updateChartData(){
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        // The dates are read in the calendar's own zone, so they stay the selected month's.
        dateFormat.setTimeZone(calendar.getTimeZone());
        // Day 1 of the selected month, so month 9 gives a startDate ending in -09-01.
        calendar.set(selectedYear, selectedMonth - 1, 1);
        startDate = dateFormat.format(calendar.getTime());

        // Rolling DATE back from day 1 wraps to the last day of the same month. Month 9 gives an
        // endDate ending in -09-30, and month 2 of a leap year one ending in -02-29.
        calendar.roll(Calendar.DATE,-1);

        endDate = dateFormat.format(calendar.getTime());

        // 异步获取选中当月的每一天统计数量
        AnalysisGroupedDataAsyncTask task = new AnalysisGroupedDataAsyncTask(todoItemDao, startDate, endDate, this);
        // Results arrive in processFinished. Each month click starts another task, and each result
        // replaces the maps and redraws the charts in turn.
        task.execute();

    }


}
