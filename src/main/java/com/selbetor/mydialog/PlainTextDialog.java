/*
 * Shows a settings panel as a DialogFragment whose four buttons all route to one onClick switch.
 * The back button dismisses the panel, the about button opens an AlertDialog with fixed text, and
 * the update button inflates a small plain-text layout into a second AlertDialog that shows
 * BuildConfig.VERSION_NAME. Android calls onCreate, onCreateDialog and onCreateView in that order,
 * so the style is set before the dialog exists and the dialog's window exists by the time the view
 * is inflated.
 */
package com.selbetor.mydialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selbetor.BuildConfig;
import com.selbetor.R;

public class PlainTextDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "SettingDialog";

    private EditText mEmail, mPassword;
    SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call sits in onCreate because the style is read when onCreateDialog builds the
        // dialog. The theme is a light, non-dialog theme without an action bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        editor = getActivity()
                .getSharedPreferences("user", Context.MODE_PRIVATE)
                .edit();

        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is non-null here because onCreateDialog has already run. The white drawable
        // replaces the theme's window background behind the inflated layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // attachToRoot is false because the DialogFragment places the returned view into the
        // dialog itself.
        View root = inflater.inflate(R.layout.dialog_setting, container, false);

        // All four controls share this fragment as their listener, so onClick tells them apart by
        // view id.
        root.findViewById(R.id.dialog_setting_back).setOnClickListener(this);
        root.findViewById(R.id.dialog_setting_about).setOnClickListener(this);
        root.findViewById(R.id.dialog_setting_privacy).setOnClickListener(this);
        root.findViewById(R.id.dialog_setting_update).setOnClickListener(this);

        // The window resizes when the soft keyboard opens, so the layout shrinks instead of being
        // covered.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here do nothing, and the privacy case only logs.
        switch (v.getId()) {
            case R.id.dialog_setting_back: {
                Log.e(TAG, "dialog_setting_back");
                dismiss();
                break;
            }
            case R.id.dialog_setting_about: {
                // The about box is built on the activity with a null positive listener, so its one
                // button just closes it.
                new AlertDialog.Builder(getActivity())
                        .setTitle("关于Felephants")
                        .setMessage("Felephants是一款利用四象限法则的时间管理软件。把工作按重要、紧急两个维度的不同程度进行划分，以合理的优先级高效的管理时间，从而完成工作与生活中最重要的事情。\n官网：www.timeplanner.example")
                        .setPositiveButton("确定", null).create().show();
                Log.e(TAG, "dialog_setting_about");
                break;
            }
            case R.id.dialog_setting_privacy: {
                Log.e(TAG, "dialog_setting_privacy");
                break;
            }
            case R.id.dialog_setting_update: {
                Log.e(TAG, "dialog_setting_update");
                // This is a second dialog, separate from the fragment. It is created empty, given
                // the inflated layout as its view, then shown.
                AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                View rootView = View.inflate(getContext(), R.layout.dialog_plaintext, null);
                dialog.setView(rootView);
                dialog.show();
                // The plain-text box shows the installed version; its button closes it.
                ((TextView) rootView.findViewById(R.id.dialog_plaintext_title)).setText("版本更新");
                ((TextView) rootView.findViewById(R.id.dialog_plaintext_text)).setText("当前版本:" + BuildConfig.VERSION_NAME);
                // The lambda captures the local dialog, so the button closes only this version box
                // and leaves the settings panel open.
                rootView.findViewById(R.id.dialog_plaintext_btn).setOnClickListener(view -> dialog.dismiss());
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
