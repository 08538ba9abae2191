package com.selbetor.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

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

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ResumeBottomDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    private static final String TAG = "ResumeBottomDialog";

    private EditText mEtTodoItem;
    private MyEditText mEtTodoItemDetail;

    /**
     * Pixels taken off the display height in getHeight. It is read only in onStart, so
     * setTopOffset has to run before the sheet starts to change the height; with the default 0 the
     * sheet is as tall as the display.
     */
    private int topOffset = 0;

    private Button btn_cancel;
    private Button btn_resume;
    private Button btn_edit;

    private TodoItemDao todoItemDao;
    private TodoItem todoItem;

    private String username;
    /**
     * Filled in onCreateDialog from the "user" preferences, with "" for a missing key. An empty
     * email turns off server sync, and email and session are sent as request headers.
     */
    private String session;
    private String email;

    /**
     * Set in onStart only when the sheet's container view is found, so getBehavior returns null
     * before that or if the lookup fails.
     */
    private BottomSheetBehavior<FrameLayout> behavior;

    /**
     * Used when the system recreates the sheet; the item then comes back from the arguments.
     */
    public ResumeBottomDialog() {
    }

    public ResumeBottomDialog(TodoItem todoItem) {
        this.todoItem = todoItem;
        Bundle args = new Bundle();
        args.putSerializable("todoItem", todoItem);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The same object the sheet was made with, or its saved copy when the sheet was recreated.
        todoItem = (TodoItem) requireArguments().getSerializable("todoItem");
        // Missing keys come back as "", so a user with no saved email gets an empty email and no
        // server sync later.
        SharedPreferences sharedPreferences = this.getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        username = sharedPreferences.getString("username", "");
        session = sharedPreferences.getString("session", "");
        email = sharedPreferences.getString("email", "");
        // The DAO is fetched here, before any view exists, so each click handler can hand it to
        // UpdateTodoItemAsyncTask.
        todoItemDao = TodoItemDatabase.getInstance(getContext()).getTodoItemDao();

        if (this.getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        return new BottomSheetDialog(this.getContext(), R.style.BottomSheetDailog);
    }

    /**
     * 底部对话框布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_item_resume_bottom_sheet, container, false);
        mEtTodoItem = view.findViewById(R.id.resume_dialog_et_item);
        mEtTodoItemDetail = view.findViewById(R.id.resume_dialog_et_detail);

        mEtTodoItem.setText(todoItem.getItem());
        mEtTodoItemDetail.setText(todoItem.getDetail());

        btn_cancel = view.findViewById(R.id.resume_dialog_btn_cancel);
        btn_resume = view.findViewById(R.id.resume_dialog_btn_resume);
        btn_edit = view.findViewById(R.id.resume_dialog_btn_edit);

        // All three buttons share onClick, which tells them apart by view id.
        btn_cancel.setOnClickListener(this);
        btn_resume.setOnClickListener(this);
        btn_edit.setOnClickListener(this);
        return view;
    }

    /**
     * 设置对话框高度并展开
     */
    @Override
    public void onStart() {
        super.onStart();
        //初始隐藏软键盘
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The sheet's container only exists after super.onStart has shown the dialog, so this
        // lookup must come after that call; the cast works because onCreateDialog builds a
        // BottomSheetDialog.
        final FrameLayout bottomSheet = ((BottomSheetDialog) getDialog()).getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            // Replaces the container's own height with display height minus topOffset; for
            // example, a display 2000 px tall with an offset of 200 gives a sheet 1800 px tall.
            layoutParams.height = getHeight();
            // Kept in a field so callers can reach it through getBehavior; forcing STATE_EXPANDED
            // opens the sheet at full height instead of its peek height.
            behavior = BottomSheetBehavior.from(bottomSheet);
            //初始设置为展开状态
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Returns 0 when there is no context or no window manager; otherwise the display's height in
     * pixels minus getTopOffset.
     */
    private int getHeight() {
        int height = 0;
        if (getContext() != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                display.getSize(point);
                height = point.y - getTopOffset();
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

    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return behavior;
    }

    @Override
    public void onClick(View view) {
        // The timestamp is built before the switch, so a cancel click also makes one and ignores
        // it. The pattern gives local time as 19 characters, seconds included.
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String updateTime = sdf.format(date);
        switch (view.getId()) {
            case R.id.resume_dialog_btn_cancel:
                dismiss();
                break;

            case R.id.resume_dialog_btn_resume:
                // State 1 and the new update time are written into the shared item object itself,
                // so the caller's reference sees the change too.
                todoItem.setState(1);
                todoItem.setUpdateTime(updateTime);

                // The database write runs on the AsyncTask executor while the sync runs on its own
                // thread, with no order between them. Both get the same item object, and the task
                // posts UpdateItemlistEvent when the write is done.
                new UpdateTodoItemAsyncTask(todoItemDao).execute(todoItem);
                syncTodoItemInfo(todoItem);
                Log.e(TAG, "resume");
                // The sheet closes at once without waiting for either the local write or the
                // server call.
                dismiss();
                break;

            case R.id.resume_dialog_btn_edit:
                // Saves exactly what is in the two text fields, so cleared fields store empty
                // text; the state is left as it was.
                todoItem.setItem(mEtTodoItem.getText().toString());
                todoItem.setDetail(mEtTodoItemDetail.getText().toString());
                todoItem.setUpdateTime(updateTime);

                new UpdateTodoItemAsyncTask(todoItemDao).execute(todoItem);
                syncTodoItemInfo(todoItem);
                Log.e(TAG, "edit");
                dismiss();

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * sync todoItem to server
     */
    void syncTodoItemInfo(final TodoItem todoItem) {
        // With no stored email, nothing is sent and the change stays local only.
        if (email.equals("")) {
            return;
        }

        // A new thread and a new OkHttpClient are made for each call, which keeps the network
        // request off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                String finishTime = "";
                // JSONObject drops a key whose value is null, so an empty string is sent instead
                // to keep "finishTime" in the body.
                if (todoItem.getFinishTime() != null)
                    finishTime = todoItem.getFinishTime();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("timesec", todoItem.getTimeSec());
                    jsonObject.put("item", todoItem.getItem());
                    // Quadrant and state are sent as strings, not as JSON numbers.
                    jsonObject.put("quadrant", String.valueOf(todoItem.getQuadrant()));
                    jsonObject.put("state", String.valueOf(todoItem.getState()));
                    jsonObject.put("detail", todoItem.getDetail());
                    jsonObject.put("alertTime", todoItem.getAlertTime());
                    jsonObject.put("finishTime", finishTime);
                    jsonObject.put("createTime", todoItem.getCreateTime());
                    jsonObject.put("updateTime", todoItem.getUpdateTime());
                    jsonObject.put("email", email);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The JSON body goes out as a POST, with the email and session repeated in
                // headers.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                Request request = new Request.Builder()
                        .url("https://www.todo-sync.example/api/todoitem/updatetodoitem")
                        .addHeader("email", email)
                        .addHeader("session", session)
                        .post(body)
                        .build();
                // try-with-resources closes the response. IO errors and answers that are not JSON
                // are only logged and the sync is not retried.
                try (Response response = client.newCall(request).execute()) {
                    Log.e(TAG, response.body().toString());
                    Gson gson = new Gson();
                    JsonObject answer = gson.fromJson(response.body().string(), JsonObject.class);
                    Log.e(TAG, answer.toString());
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }
}
