package com.selbetor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selbetor.dao.TodoItemDao;
import com.selbetor.db.TodoItemDatabase;
import com.selbetor.entity.TodoItem;
import com.selbetor.mydialog.EditItemBottomDialog;
import com.selbetor.task.UpdateTodoItemAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DialogFragmentTodoItem extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "DialogFragmentTodoItem";
    private Button cancelBtn;
    private Button deleteBtn;
    private TextView dialogTvAlerttime;
    private TextView dialogTvDetail;
    private TextView dialogTvItem;
    private TextView dialogTvQuadrant;
    private Button editBtn;
    private Button finishBtn;
    private TodoItemDao todoItemDao;
    private TodoItem todoItem;

    /**
     * Used when the system recreates the dialog; the item then comes back from the arguments.
     */
    public DialogFragmentTodoItem() {
    }

    /**
     * The item is kept in this field and in the fragment arguments.
     */
    public DialogFragmentTodoItem(TodoItem todoItem) {
        this.todoItem = todoItem;
        Log.e(TAG, todoItem.getItem());
        Bundle args = new Bundle();
        args.putSerializable("todoItem", todoItem);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        initWindow();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The same object the dialog was made with, or its saved copy when it was recreated.
        this.todoItem = (TodoItem) requireArguments().getSerializable("todoItem");
        // The finish branch of onClick passes this DAO to the update task, so it must be set
        // before any button can be clicked.
        this.todoItemDao = TodoItemDatabase.getInstance(getContext()).getTodoItemDao();
        View view = layoutInflater.inflate(R.layout.dialog_todoitem, viewGroup, false);
        this.cancelBtn = view.findViewById(R.id.dialog_btn_cancel);
        this.deleteBtn = view.findViewById(R.id.dialog_btn_delete);
        this.editBtn = view.findViewById(R.id.dialog_btn_edit);
        this.finishBtn = view.findViewById(R.id.dialog_btn_finish);
        // All four buttons share this fragment as listener, and onClick tells them apart by view
        // id.
        this.cancelBtn.setOnClickListener(this);
        this.deleteBtn.setOnClickListener(this);
        this.editBtn.setOnClickListener(this);
        this.finishBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Full width and content height, set here because the dialog window exists once resumed.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.dialogTvAlerttime = view.findViewById(R.id.dialog_tv_alert_time);
        this.dialogTvQuadrant = view.findViewById(R.id.dialog_tv_quadrant);
        this.dialogTvItem = view.findViewById(R.id.dialog_tv_item);
        this.dialogTvDetail = view.findViewById(R.id.dialog_tv_detail);
        if (this.todoItem.getQuadrant() == 1) {
            this.dialogTvQuadrant.setText("重要紧急");
        } else if (this.todoItem.getQuadrant() == 2) {
            this.dialogTvQuadrant.setText("重要不紧急");
        } else if (this.todoItem.getQuadrant() == 3) {
            this.dialogTvQuadrant.setText("紧急不重要");
        } else if (this.todoItem.getQuadrant() == 4) {
            this.dialogTvQuadrant.setText("不重要不紧急");
        }
        // The alert time is shown exactly as stored, with no parsing or reformatting.
        this.dialogTvAlerttime.setText(this.todoItem.getAlertTime());
        this.dialogTvItem.setText(this.todoItem.getItem());
        this.dialogTvDetail.setText(this.todoItem.getDetail());
    }

    private void initWindow() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_btn_finish:
                Date time = Calendar.getInstance().getTime();
                // One string in the pattern yyyy-MM-dd HH:mm:ss, formatted in the device's default
                // locale, goes to both finish time and update time, so the two match for an item
                // finished here.
                String curTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(time);
                this.todoItem.setState(2);
                this.todoItem.setFinishTime(curTime);
                this.todoItem.setUpdateTime(curTime);
                // The item and DAO go to the update task, and the dialog closes right after
                // without waiting for the write's outcome.
                new UpdateTodoItemAsyncTask(this.todoItemDao).execute(this.todoItem);
                Log.e(TAG, "finish");
                dismiss();
                return;
            case R.id.dialog_btn_cancel:
                dismiss();
                return;
            case R.id.dialog_btn_delete:
                Log.e(TAG, "delete");
                return;
            case R.id.dialog_btn_edit:
                Log.e(TAG, "edit");
                // showNow adds the edit dialog synchronously, so it is already showing by the time
                // this dialog is dismissed on the next line.
                new EditItemBottomDialog(this.todoItem).showNow(getFragmentManager(), null);
                dismiss();
                return;
            // Clicks from any view other than the four buttons are ignored.
            default:
                return;
        }
    }
}
