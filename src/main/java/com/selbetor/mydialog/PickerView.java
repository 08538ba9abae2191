package com.selbetor.mydialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text entries that the user turns; each turn reports the entry now in the middle.
 */
public class PickerView extends NumberPicker implements NumberPicker.OnValueChangeListener {

    public interface OnSelectListener {
        void onSelect(View view, String selectedText);
    }

    private List<String> mDataList = new ArrayList<>();

    private OnSelectListener mOnSelectListener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The entries are only turned to, never typed.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(this);
    }

    public void setDataList(List<String> dataList) {
        mDataList = new ArrayList<>(dataList);
        // The old entries must go before the range shrinks or grows past them.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(mDataList.size() - 1, 0));
        setDisplayedValues(mDataList.isEmpty() ? null : mDataList.toArray(new String[0]));
    }

    public void setSelected(int index) {
        setValue(index);
    }

    public void setCanScroll(boolean canScroll) {
        setEnabled(canScroll);
    }

    public void setCanScrollLoop(boolean canLoop) {
        setWrapSelectorWheel(canLoop);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (mOnSelectListener != null && newVal < mDataList.size()) {
            mOnSelectListener.onSelect(this, mDataList.get(newVal));
        }
    }

    public void onDestroy() {
        mOnSelectListener = null;
    }
}
