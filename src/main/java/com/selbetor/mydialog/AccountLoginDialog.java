/*
 * Full-screen dialog that sends the typed email and password through LoginAsyncTask and reads the
 * reply as JSON in processFinished. A reply with code 200 stores the data object's username,
 * session and email in the "user" preferences, posts UpdateUserInfoEvent and closes the dialog.
 * Any other reply shows the server's msg, or a cannot-reach-server text, and leaves the dialog
 * open for another try.
 */
package com.selbetor.mydialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selbetor.R;
import com.selbetor.db.TodoItemDatabase;
import com.selbetor.event.UpdateUserInfoEvent;
import com.selbetor.task.LoginAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import org.greenrobot.eventbus.EventBus;

/**
 * Log in with email and password; the server registers an email at its first login. On success
 * the "user" preferences hold username, session and email.
 */
public class AccountLoginDialog extends DialogFragment implements View.OnClickListener, LoginAsyncTask.AsyncResponse {

    private EditText mEmail;
    private EditText mPassword;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A light device theme with no action bar, so the dialog fills the screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A white window background sits behind the inflated layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        View v = inflater.inflate(R.layout.dialog_account_login, container, false);
        mEmail = v.findViewById(R.id.dialog_account_login_et_email);
        mPassword = v.findViewById(R.id.dialog_account_login_et_password);
        v.findViewById(R.id.dialog_account_login_btn_back).setOnClickListener(this);
        v.findViewById(R.id.dialog_account_login_btn_login).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_account_login_btn_back:
                dismiss();
                break;
            case R.id.dialog_account_login_btn_login:
                // The email is trimmed but the password is sent as typed, so spaces in a password
                // are kept.
                new LoginAsyncTask(TodoItemDatabase.getInstance(getContext()).getTodoItemDao(), this)
                        .execute(mEmail.getText().toString().trim(), mPassword.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Gets the server's answer; an empty one means the server was not reached.
     */
    @Override
    public void processFinished(String s) {
        JsonObject answer;
        try {
            // Gson gives null for empty text instead of throwing, so an empty answer, like text
            // that is not JSON, ends in the failure branch.
            answer = new Gson().fromJson(s, JsonObject.class);
        } catch (JsonSyntaxException e) {
            answer = null;
        }
        // Only code 200 counts as success; for example a reply of {"code":200,"data":{...}} stores
        // the login, and any other code shows the message.
        if (answer != null && answer.get("code").getAsInt() == 200) {
            JsonObject data = answer.getAsJsonObject("data");
            // apply updates the in-memory preferences at once and writes to disk later, so
            // listeners to the event posted next already read the new values.
            requireActivity().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                    .putString("username", data.get("username").getAsString())
                    .putString("session", data.get("session").getAsString())
                    .putString("email", data.get("email").getAsString())
                    .apply();
            EventBus.getDefault().post(new UpdateUserInfoEvent("更新用户信号"));
            dismiss();
        } else {
            // The fixed text is used when the reply is not JSON or has no msg field.
            String msg = answer != null && answer.has("msg") ? answer.get("msg").getAsString() : "无法连接服务器";
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        }
    }
}
