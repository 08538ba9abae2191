package com.selbetor.mydialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selbetor.R;
import com.selbetor.db.TodoItemDatabase;
import com.selbetor.entity.TodoItem;
import com.selbetor.task.InsertTodoItemAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Bottom sheet that adds a to-do item: text, detail, quadrant and alert time. The sheet itself,
 * its height and the server sync are the edit sheet's.
 */
public class AddItemBottomDialog extends EditItemBottomDialog {

    /**
     * The quadrant labels in quadrant order, 1 to 4, as QuadrantPicker shows them.
     */
    private static final List<String> QUADRANTS = Arrays.asList("重要紧急", "重要不紧急", "紧急不重要", "不重要不紧急");

    /**
     * The same object the parent constructor received, so what is filled here is what the parent
     * sees.
     */
    private final TodoItem newItem;

    private DatePicker mTimerPicker;
    private QuadrantPicker mQuadrantPicker;
    private TextView mTvSelectedTime;
    private TextView mTVSelectedQuadrant;
    private EditText mEtTodoItem;
    private MyEditText mEtTodoItemDetail;

    public AddItemBottomDialog() {
        this(new TodoItem());
    }

    private AddItemBottomDialog(TodoItem item) {
        super(item);
        this.newItem = item;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_item_add_bottom_sheet, container, false);
        view.findViewById(R.id.add_dialog_ll_time).setOnClickListener(this);
        view.findViewById(R.id.add_dialog_ll_quadrant).setOnClickListener(this);
        view.findViewById(R.id.add_dialog_btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.add_dialog_btn_add).setOnClickListener(this);
        mTvSelectedTime = view.findViewById(R.id.add_dialog_tv_selected_time);
        mTVSelectedQuadrant = view.findViewById(R.id.add_dialog_tv_selected_quadrant);
        mEtTodoItem = view.findViewById(R.id.add_dialog_et_item);
        mEtTodoItemDetail = view.findViewById(R.id.add_dialog_et_detail);

        // The alert time starts on now and may be set up to ten years ahead.
        long now = System.currentTimeMillis();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 10);
        mTvSelectedTime.setText(DateFormatUtils.long2Str(now, true));
        // The range runs from now to ten years ahead; a confirmed time comes back as millis and is
        // shown as "yyyy-MM-dd HH:mm".
        mTimerPicker = new DatePicker(getContext(), new DatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                mTvSelectedTime.setText(DateFormatUtils.long2Str(timestamp, true));
            }
        }, DateFormatUtils.long2Str(now, true), DateFormatUtils.long2Str(end.getTimeInMillis(), true));
        mTimerPicker.setCancelable(true);
        // Turns on the hour and minute wheels and makes show parse the text with its minutes.
        mTimerPicker.setCanShowPreciseTime(true);
        mTimerPicker.setScrollLoop(true);
        mTimerPicker.setCanShowAnim(true);

        // The sheet starts on the first label, which the add handler stores as quadrant 1.
        mTVSelectedQuadrant.setText(QUADRANTS.get(0));
        mQuadrantPicker = new QuadrantPicker(getContext(), new QuadrantPicker.Callback() {
            @Override
            public void onQuadrantSelected(String quadrant) {
                mTVSelectedQuadrant.setText(quadrant);
            }
        }, QUADRANTS.get(0));
        mQuadrantPicker.setCancelable(true);
        // The quadrant list stops at its ends instead of wrapping.
        mQuadrantPicker.setScrollLoop(false);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_dialog_ll_time:
                // The picker opens on the time now shown, so reopening starts from the last
                // choice.
                mTimerPicker.show(mTvSelectedTime.getText().toString());
                break;
            case R.id.add_dialog_ll_quadrant:
                mQuadrantPicker.show(mTVSelectedQuadrant.getText().toString());
                break;
            case R.id.add_dialog_btn_add:
                String item = mEtTodoItem.getText().toString();
                // Only blank or whitespace-only text is rejected; otherwise the text is stored as
                // typed, spaces included, and an empty detail is allowed.
                if (item.trim().isEmpty()) {
                    Toast.makeText(getContext(), "事项不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                Date currentTime = new Date();
                String curTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(currentTime);
                // timeSec and both stored times come from one Date, so they name the same instant.
                newItem.setTimeSec(String.valueOf(currentTime.getTime()));
                newItem.setItem(item);
                newItem.setDetail(mEtTodoItemDetail.getText().toString());
                // indexOf plus one maps the label to 1 to 4; the first label gives 0 + 1 = 1, and
                // a text not in the list would give -1 + 1 = 0.
                newItem.setQuadrant(QUADRANTS.indexOf(mTVSelectedQuadrant.getText().toString()) + 1);
                newItem.setState(1);
                // The picker shows minutes only, so ":00" gives the stored time its seconds.
                newItem.setAlertTime(mTvSelectedTime.getText().toString() + ":00");
                newItem.setCreateTime(curTime);
                newItem.setUpdateTime(curTime);
                // The insert runs as a task and the sync call follows straight away without
                // waiting for it to finish.
                new InsertTodoItemAsyncTask(TodoItemDatabase.getInstance(getContext()).getTodoItemDao()).execute(newItem);
                syncTodoItemInfo(newItem);
                // The sheet closes only after a valid add; a blank item leaves it open with its
                // fields kept.
                dismiss();
                break;
            case R.id.add_dialog_btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
