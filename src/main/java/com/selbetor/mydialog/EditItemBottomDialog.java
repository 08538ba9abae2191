package com.selbetor.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.selbetor.R;
import com.selbetor.dao.TodoItemDao;
import com.selbetor.db.TodoItemDatabase;
import com.selbetor.entity.TodoItem;
import com.selbetor.task.UpdateTodoItemAsyncTask;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Every row and button in the sheet sends its clicks to the single onClick below, which picks the
 * action by view id.
 */
public class EditItemBottomDialog extends BottomSheetDialogFragment implements View.OnClickListener{

    private static final String TAG = "EditBottomDialog";

    /**
     * Both pickers are built in onCreateView, so they exist before any row can be clicked.
     */
    private DatePicker mTimerPicker;
    private QuadrantPicker mQuadrantPicker;
    private TextView mTvSelectedTime;
    private TextView mTVSelectedQuadrant;
    private EditText mEtTodoItem;
    private MyEditText mEtTodoItemDetail;
    private Button btn_cancel;
    private Button btn_delete;
    private Button btn_finish;
    private Button btn_edit;

    /**
     * Filled in onCreateDialog from the "user" preferences, with an empty string for any missing
     * key; an empty email turns off server sync.
     */
    private String username;
    private String session;
    private String email;
    private TodoItemDao todoItemDao;

    /**
     * Pixels taken off the display height in getHeight; it only takes effect if set before onStart
     * runs.
     */
    private int topOffset = 0;
    /**
     * One object shared by the fields, the pickers, the local save and the sync thread, and
     * changed in place by each button.
     */
    private TodoItem todoItem;

    /**
     * Stays null until onStart finds the sheet's frame.
     */
    private BottomSheetBehavior<FrameLayout> behavior;

    /**
     * Used when the system recreates the sheet; the item then comes back from the arguments.
     */
    public EditItemBottomDialog() {
    }

    public EditItemBottomDialog(TodoItem item) {
        this.todoItem = item;
        Bundle args = new Bundle();
        args.putSerializable("todoItem", item);
        setArguments(args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The same object the sheet was made with, or its saved copy when the sheet was recreated.
        todoItem = (TodoItem) requireArguments().getSerializable("todoItem");
        // Runs before onCreateView, so the item, the user values and the DAO are ready when the
        // views are filled.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user",
                Context.MODE_PRIVATE);
        username = sharedPreferences.getString("username","");
        session = sharedPreferences.getString("session","");
        email = sharedPreferences.getString("email","");
        todoItemDao = TodoItemDatabase.getInstance(getContext()).getTodoItemDao();
        if(getContext() == null){
            return super.onCreateDialog(savedInstanceState);
        }
        // pass theme as parameter
        return new BottomSheetDialog(getContext(), R.style.BottomSheetDailog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_item_edit_bottom_sheet,container,false);
        view.findViewById(R.id.edit_dialog_ll_time).setOnClickListener(this);
        view.findViewById(R.id.edit_dialog_ll_quadrant).setOnClickListener(this);
        view.findViewById(R.id.edit_dialog_ll_item).setOnClickListener(this);
        view.findViewById(R.id.edit_dialog_ll_detail).setOnClickListener(this);
        mTvSelectedTime = view.findViewById(R.id.edit_dialog_tv_selected_time);
        mTVSelectedQuadrant = view.findViewById(R.id.edit_dialog_tv_selected_quadrant);
        mEtTodoItem = view.findViewById(R.id.edit_dialog_et_item);
        mEtTodoItemDetail = view.findViewById(R.id.edit_dialog_et_detail);
        btn_cancel = view.findViewById(R.id.edit_dialog_btn_cancel);
        btn_delete = view.findViewById(R.id.edit_dialog_btn_delete);
        btn_finish = view.findViewById(R.id.edit_dialog_btn_finish);
        btn_edit = view.findViewById(R.id.edit_dialog_btn_edit);
        btn_cancel.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        btn_edit.setOnClickListener(this);
        initTimerPicker();
        initQuadrantPicker();
        mEtTodoItem.setText(todoItem.getItem());
        mEtTodoItemDetail.setText(todoItem.getDetail());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置软键盘不自动弹出
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // 获取对话框信息
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // The frame BottomSheetDialog wraps the content in; the layout and expand steps are
        // skipped if it is not found.
        FrameLayout bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);

        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            // 设置弹窗高度
            layoutParams.height = getHeight();
            // 获取Behavior
            behavior = BottomSheetBehavior.from(bottomSheet);
            // 设置弹窗初始状态为完全展开
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Display height in pixels minus topOffset; for example a 2000 px display with topOffset 200
     * gives 1800. Without a context or window manager it returns 0.
     */
    private int getHeight() {
        int height = 0;
        if (getContext() != null) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getSize(point);
                height = point.y;
                height -= getTopOffset();
            }
        }
        return height;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    /**
     * Returns null if called before onStart.
     */
    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return behavior;
    }

    @Override
    public void onClick(View view) {
        // curTime, in yyyy-MM-dd HH:mm:ss form, becomes updateTime and, for finish, finishTime.
        Date currentTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String curTime = formatter.format(currentTime);
        switch (view.getId()) {
            case R.id.edit_dialog_ll_time:
                // Each picker opens at the value its label shows now.
                mTimerPicker.show(mTvSelectedTime.getText().toString());
                break;
            case R.id.edit_dialog_ll_quadrant:
                mQuadrantPicker.show(mTVSelectedQuadrant.getText().toString());
                break;
            // Deleting only sets state 0 and clears finishTime, so the row stays in the database
            // with the new state and is synced like any other change.
            case R.id.edit_dialog_btn_delete:
                todoItem.setState(0);
                todoItem.setFinishTime(null);
                todoItem.setUpdateTime(curTime);
                new UpdateTodoItemAsyncTask(todoItemDao).execute(todoItem);
                syncTodoItemInfo(todoItem);
                Log.e(TAG, "finish");
                dismiss();
                break;
            // Finishing sets state 2 and stamps finishTime with the same curTime as updateTime.
            case R.id.edit_dialog_btn_finish:
                todoItem.setState(2);
                todoItem.setFinishTime(curTime);
                todoItem.setUpdateTime(curTime);
                new UpdateTodoItemAsyncTask(todoItemDao).execute(todoItem);
                syncTodoItemInfo(todoItem);
                Log.e(TAG, "finish");
                dismiss();
                break;
            case R.id.edit_dialog_btn_edit:
                String timeSec = String.valueOf(currentTime.getTime());
                String quadrant = mTVSelectedQuadrant.getText().toString();
                int quadrantInt = 0;
                // Turns the quadrant label back into its number 1 to 4, the reverse of
                // initQuadrantPicker; any other text, such as the empty label, gives 0.
                if("重要紧急".equals(quadrant))
                    quadrantInt = 1;
                else if("重要不紧急".equals(quadrant))
                    quadrantInt = 2;
                else if("紧急不重要".equals(quadrant))
                    quadrantInt = 3;
                else if("不重要不紧急".equals(quadrant))
                    quadrantInt = 4;

                todoItem.setItem(mEtTodoItem.getText().toString());
                todoItem.setDetail(mEtTodoItemDetail.getText().toString());
                todoItem.setQuadrant(quadrantInt);
                // The label holds the time to the minute, 16 characters, so ":00" pads it to the
                // 19-character yyyy-MM-dd HH:mm:ss form.
                todoItem.setAlertTime(mTvSelectedTime.getText().toString() + ":00");
                todoItem.setUpdateTime(curTime);

                // The local save and the sync both start without waiting, and both read the same
                // item object on other threads.
                new UpdateTodoItemAsyncTask(todoItemDao).execute(todoItem);
                syncTodoItemInfo(todoItem);
                Log.e(TAG, "edit");
                dismiss();
                break;
            case R.id.edit_dialog_btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Returns at once when no email is stored; otherwise it posts the item on a new thread and
     * does not report the result to the caller.
     */
    void syncTodoItemInfo(TodoItem todoItem) {
        if (email.equals(""))
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                // A null finishTime, as after delete, is sent as an empty string.
                String finishTime = "";
                if (todoItem.getFinishTime() != null)
                    finishTime = todoItem.getFinishTime();
                JSONObject json = new JSONObject();
                try {
                    json.put("timesec", todoItem.getTimeSec());
                    json.put("item",todoItem.getItem());
                    // Quadrant and state go out as strings, not numbers.
                    json.put("quadrant", String.valueOf(todoItem.getQuadrant()));
                    json.put("state", String.valueOf(todoItem.getState()));
                    json.put("detail", todoItem.getDetail());
                    json.put("alertTime", todoItem.getAlertTime());
                    json.put("finishTime", finishTime);
                    json.put("createTime", todoItem.getCreateTime());
                    json.put("updateTime",todoItem.getUpdateTime());
                    json.put("email", email);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
                // The stored email and session travel as headers as well as email in the body.
                Request request = new Request.Builder()
                        .url("https://www.todoapp.example/api/todoitem/updatetodoitem")
                        .addHeader("email", email)
                        .addHeader("session", session)
                        .post(body)
                        .build();
                // try-with-resources closes the response even when reading or parsing fails.
                try (Response response = client.newCall(request).execute()) {
                    Log.e(TAG, response.body().toString());
                    // string() reads the body stream, so the body can be read this way only once.
                    Log.e(TAG, (new Gson().fromJson(response.body().string(), JsonObject.class)).toString());
                } catch (IOException | RuntimeException e) {
                    // Neither a network failure nor an answer that is not JSON ends the app.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * Lets the time run from 00:00 on 1 January of the current year up to the present moment.
     */
    private void initTimerPicker() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        int year = c.get(Calendar.YEAR);
        String beginTime = year + "-1-1 00:00";
        Log.e("beginTime:", beginTime);
        String endTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        // Shows the stored alert time cut to its first 16 characters, so alertTime must be at
        // least that long.
        mTvSelectedTime.setText(todoItem.getAlertTime().substring(0,16));
        mTimerPicker = new DatePicker(getContext(), new DatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The chosen time replaces the label, which the edit button later reads back.
                mTvSelectedTime.setText(DateFormatUtils.long2Str(timestamp, true));
            }
        }, beginTime, endTime);

        // 允许点击屏幕或物理返回键关闭
        mTimerPicker.setCancelable(true);
        // 显示时和分
        mTimerPicker.setCanShowPreciseTime(true);
        // 允许循环滚动
        mTimerPicker.setScrollLoop(true);
        // 允许滚动动画
        mTimerPicker.setCanShowAnim(true);
    }

    /**
     * Maps quadrant 1 to 4 to its label for both the text view and the picker's start value; any
     * other number leaves both empty.
     */
    private void initQuadrantPicker() {
        String initQuadrant = "";
        if(todoItem.getQuadrant() == 1){
            initQuadrant = "重要紧急";
        }else if(todoItem.getQuadrant() == 2){
            initQuadrant = "重要不紧急";
        }else if(todoItem.getQuadrant() == 3){
            initQuadrant = "紧急不重要";
        }else if(todoItem.getQuadrant() == 4){
            initQuadrant = "不重要不紧急";
        }
        mTVSelectedQuadrant.setText(initQuadrant);
        mQuadrantPicker = new QuadrantPicker(getContext(), new QuadrantPicker.Callback() {
            @Override
            public void onQuadrantSelected(String quadrant) {
                // The chosen label is what the edit button later maps back to a number.
                mTVSelectedQuadrant.setText(quadrant);
            }
        }, initQuadrant);

        // 允许点击屏幕或物理返回键关闭
        mQuadrantPicker.setCancelable(true);
        // 不允许循环滚动
        mQuadrantPicker.setScrollLoop(false);
    }
}
