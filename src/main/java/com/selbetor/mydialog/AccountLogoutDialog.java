/*
 * Full-screen dialog that shows the username and email stored in the "user" preferences. Logout
 * removes every key in that file and posts UpdateUserInfoEvent so the account button can update.
 * Back only closes the dialog.
 */
package com.selbetor.mydialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selbetor.R;
import com.selbetor.event.UpdateUserInfoEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows who is logged in; logging out clears the "user" preferences.
 */
public class AccountLogoutDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // When no one is logged in, both fields show empty strings.
        SharedPreferences prefs = requireActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        View v = inflater.inflate(R.layout.dialog_account_logout, container, false);
        ((TextView) v.findViewById(R.id.dialog_account_logout_tv_username)).setText(prefs.getString("username", ""));
        ((TextView) v.findViewById(R.id.dialog_account_logout_tv_email)).setText(prefs.getString("email", ""));
        v.findViewById(R.id.dialog_account_logout_btn_back).setOnClickListener(this);
        v.findViewById(R.id.dialog_account_logout_btn_logout).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_account_logout_btn_logout) {
            // clear removes every key in "user", the session as well as the name and email.
            requireActivity().getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().apply();
            EventBus.getDefault().post(new UpdateUserInfoEvent("更新用户信号"));
        }
        // Both buttons close the dialog; logout closes it only after the preferences are cleared
        // and the event is posted.
        dismiss();
    }
}
