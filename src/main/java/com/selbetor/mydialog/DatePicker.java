package com.selbetor.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.selbetor.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bottom picker of a time between beginTime and endTime: wheels for year, month and day, and for
 * hour and minute when precise time is on. The chosen time reaches the Callback only when confirm
 * is tapped.
 */
public class DatePicker implements View.OnClickListener, PickerView.OnSelectListener {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    /**
     * The wheels' fields, largest first; each wheel's range depends on the ones before it.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private final Context mContext;
    private final Callback mCallback;
    private final Calendar mBeginTime = Calendar.getInstance();
    private final Calendar mEndTime = Calendar.getInstance();
    private final Calendar mSelectedTime = Calendar.getInstance();

    private Dialog mPickerDialog;
    private final PickerView[] mWheels = new PickerView[FIELDS.length];
    private boolean mCanShowPreciseTime;

    /**
     * beginTime and endTime are "yyyy-M-d HH:mm" or "yyyy-MM-dd HH:mm".
     */
    public DatePicker(Context context, Callback callback, String beginTime, String endTime) {
        mContext = context;
        mCallback = callback;
        mBeginTime.setTimeInMillis(DateFormatUtils.str2Long(beginTime, true));
        mEndTime.setTimeInMillis(DateFormatUtils.str2Long(endTime, true));
        initView();
        setCanShowPreciseTime(false);
    }

    private void initView() {
        mPickerDialog = new Dialog(mContext, R.style.date_picker_dialog);
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPickerDialog.setContentView(R.layout.dialog_date_picker);

        Window window = mPickerDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        mPickerDialog.findViewById(R.id.date_tv_cancel).setOnClickListener(this);
        mPickerDialog.findViewById(R.id.date_tv_confirm).setOnClickListener(this);
        int[] ids = {R.id.dpv_year, R.id.dpv_month, R.id.dpv_day, R.id.dpv_hour, R.id.dpv_minute};
        for (int i = 0; i < ids.length; i++) {
            mWheels[i] = mPickerDialog.findViewById(ids[i]);
            mWheels[i].setOnSelectListener(this);
        }
    }

    /**
     * Opens the picker on the given time ("yyyy-MM-dd HH:mm"), moved into the range.
     */
    public void show(String dateStr) {
        mSelectedTime.setTimeInMillis(DateFormatUtils.str2Long(dateStr, mCanShowPreciseTime));
        clampAndRefresh();
        mPickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.date_tv_confirm && mCallback != null) {
            mCallback.onTimeSelected(mSelectedTime.getTimeInMillis());
        }
        if (mPickerDialog.isShowing()) {
            mPickerDialog.dismiss();
        }
    }

    @Override
    public void onSelect(View view, String selectedText) {
        for (int i = 0; i < FIELDS.length; i++) {
            if (view == mWheels[i]) {
                int value = Integer.parseInt(selectedText) - (FIELDS[i] == Calendar.MONTH ? 1 : 0);
                // The day is kept where the new month has it, and else moved to the month's end.
                int day = FIELDS[i] == Calendar.DAY_OF_MONTH ? value : mSelectedTime.get(Calendar.DAY_OF_MONTH);
                mSelectedTime.set(Calendar.DAY_OF_MONTH, 1);
                mSelectedTime.set(FIELDS[i], value);
                mSelectedTime.set(Calendar.DAY_OF_MONTH,
                        Math.min(day, mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
        }
        clampAndRefresh();
    }

    /**
     * Keeps the selection within the range, then gives each wheel the values the range allows
     * under the wheels before it and turns it to the selected one.
     */
    private void clampAndRefresh() {
        mSelectedTime.set(Calendar.SECOND, 0);
        mSelectedTime.set(Calendar.MILLISECOND, 0);
        if (mSelectedTime.before(mBeginTime)) {
            mSelectedTime.setTimeInMillis(mBeginTime.getTimeInMillis());
        } else if (mSelectedTime.after(mEndTime)) {
            mSelectedTime.setTimeInMillis(mEndTime.getTimeInMillis());
        }
        boolean atBegin = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = atBegin ? mBeginTime.get(field) : mSelectedTime.getActualMinimum(field);
            int max = atEnd ? mEndTime.get(field) : mSelectedTime.getActualMaximum(field);
            int offset = field == Calendar.MONTH ? 1 : 0;
            List<String> values = new ArrayList<>();
            for (int v = min; v <= max; v++) {
                values.add(String.format(Locale.ROOT, field == Calendar.YEAR ? "%d" : "%02d", v + offset));
            }
            mWheels[i].setDataList(values);
            mWheels[i].setSelected(mSelectedTime.get(field) - min);
            atBegin &= mSelectedTime.get(field) == mBeginTime.get(field);
            atEnd &= mSelectedTime.get(field) == mEndTime.get(field);
        }
    }

    public void setCancelable(boolean cancelable) {
        mPickerDialog.setCancelable(cancelable);
    }

    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        mCanShowPreciseTime = canShowPreciseTime;
        int visibility = canShowPreciseTime ? View.VISIBLE : View.GONE;
        mWheels[3].setVisibility(visibility);
        mWheels[4].setVisibility(visibility);
    }

    public void setScrollLoop(boolean canLoop) {
        for (PickerView wheel : mWheels) {
            wheel.setCanScrollLoop(canLoop);
        }
    }

    /**
     * The wheels always animate their turns, so there is nothing to switch.
     */
    public void setCanShowAnim(boolean canShowAnim) {
    }
}
