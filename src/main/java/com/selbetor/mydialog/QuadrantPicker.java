/*
 * Wraps a Dialog anchored to the bottom of the screen that holds one PickerView wheel of four
 * fixed quadrant labels, and reports the chosen label to a Callback. The wheel reports each
 * selection through onSelect, which only updates mSelectedQuadrant. The callback fires only when
 * confirm is clicked, and a click on either cancel or confirm closes the dialog. show and
 * setSelectedQuadrant refill the wheel and move it to the given label before display. show and the
 * public setters all check canShow, which turns false once onDestroy drops the dialog reference,
 * so later calls do nothing.
 */
package com.selbetor.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.selbetor.R;

import java.util.ArrayList;
import java.util.List;

public class QuadrantPicker implements View.OnClickListener, PickerView.OnSelectListener {

    public interface Callback {
        void onQuadrantSelected(String quadrant);
    }

    private Context mContext;

    private Dialog mPickerDialog;

    /**
     * Set true only at the end of the constructor. Together with a non-null mPickerDialog, it
     * gates every operation through canShow.
     */
    private boolean mCanDialogShow;

    private Callback mCallback;

    /**
     * Holds the label passed to the confirm callback. It starts as the constructor default and is
     * replaced by onSelect or setSelectedQuadrantAction.
     */
    private String mSelectedQuadrant;

    private PickerView mDpvQuadrant;

    /**
     * The wheel is given this list, and it is cleared and refilled in place rather than replaced.
     */
    private List<String> mQuadrantUnits = new ArrayList<>();

    public QuadrantPicker(Context context, Callback callback, String defaultQuadrant) {
        mContext = context;
        mCallback = callback;
        mSelectedQuadrant = defaultQuadrant;

        // initView must come first: initQuadrantUnits fills mDpvQuadrant, which initView looks up.
        initView();
        initData();
        // canShow reports true only after the view and the labels are in place.
        mCanDialogShow = true;
    }

    private void initView() {
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content is set.
        mPickerDialog = new Dialog(mContext, R.style.date_picker_dialog);
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPickerDialog.setContentView(R.layout.dialog_picker_quadrant);

        Window window = mPickerDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window is pinned to the bottom edge at full width, and its height follows the
            // layout.
            lp.gravity = Gravity.BOTTOM;
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        mPickerDialog.findViewById(R.id.quadrant_tv_cancel).setOnClickListener(this);
        mPickerDialog.findViewById(R.id.quadrant_tv_confirm).setOnClickListener(this);
        // The generic findViewById returns a PickerView here, so the layout must hold a PickerView
        // under this id.
        mDpvQuadrant = mPickerDialog.findViewById(R.id.dpv_quadrant);
        mDpvQuadrant.setOnSelectListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only confirm reports a label. Cancel falls straight through to the dismissal below.
            case R.id.quadrant_tv_confirm: {
                if (mCallback != null) {
                    mCallback.onQuadrantSelected(mSelectedQuadrant);
                }
                break;
            }
        }

        // Any click (confirm or cancel) closes the picker
        if (mPickerDialog != null) {
            if (mPickerDialog.isShowing()) {
                mPickerDialog.dismiss();
            }
        }
    }

    @Override
    public void onSelect(View view, String selectedText) {
        // Calls with no view or an empty label are ignored, so a blank entry never replaces the
        // current selection.
        if (view == null || TextUtils.isEmpty(selectedText)) {
            return;
        }
        switch (view.getId()) {
            case R.id.dpv_quadrant: {
                mSelectedQuadrant = selectedText;
                break;
            }
        }
    }

    private void initData() {
        Log.e("quadrant:", mSelectedQuadrant);
        initQuadrantUnits();
    }

    private void initQuadrantUnits() {
        mQuadrantUnits.add("重要紧急");
        mQuadrantUnits.add("重要不紧急");
        mQuadrantUnits.add("紧急不重要");
        mQuadrantUnits.add("不重要不紧急");

        mDpvQuadrant.setDataList(mQuadrantUnits);
        setCanScroll();
    }

    private void setCanScroll() {
        // With the four labels loaded, the size is 4, so scrolling is enabled. One label or none
        // would lock the wheel.
        if (mQuadrantUnits.size() > 1) {
            mDpvQuadrant.setCanScroll(true);
        } else {
            mDpvQuadrant.setCanScroll(false);
        }
    }


    public void show(String quadrant) {
        if (!canShow()) {
            return;
        }

        // An empty label stops the call here, so the dialog stays hidden.
        if (TextUtils.isEmpty(quadrant)) {
            return;
        }

        // The dialog appears only when setSelectedQuadrant returns true, meaning the wheel was
        // repositioned.
        if (setSelectedQuadrant(quadrant, false)) {
            mPickerDialog.show();
        }
    }

    private boolean canShow() {
        return mCanDialogShow && mPickerDialog != null;
    }

    public boolean setSelectedQuadrant(String quadrant, boolean withAnim) {

        if (!canShow()) {
            return false;
        }

        if (TextUtils.isEmpty(quadrant)) {
            return false;
        }

        return setSelectedQuadrantAction(quadrant, withAnim);
    }

    public boolean setSelectedQuadrantAction(String quadrant, boolean withAnim) {
        if (!canShow()) {
            return false;
        }

        // The passed label becomes the confirm value even if the user never scrolls.
        mSelectedQuadrant = quadrant;
        // Clearing first keeps the list at exactly four labels, however often this runs.
        mQuadrantUnits.clear();
        mQuadrantUnits.add("重要紧急");
        mQuadrantUnits.add("重要不紧急");
        mQuadrantUnits.add("紧急不重要");
        mQuadrantUnits.add("不重要不紧急");

        mDpvQuadrant.setDataList(mQuadrantUnits);

        // The wheel starts on the passed label, the one mSelectedQuadrant keeps until onSelect
        // replaces it.
        mDpvQuadrant.setSelected(mQuadrantUnits.indexOf(quadrant));

        return true;
    }

    public void setCancelable(boolean cancelable) {
        if (!canShow()) {
            return;
        }

        // When false, the back key and taps outside the picker no longer close it.
        mPickerDialog.setCancelable(cancelable);
    }

    public void setScrollLoop(boolean canLoop) {
        if (!canShow()) {
            return;
        }

        mDpvQuadrant.setCanScrollLoop(canLoop);
    }

    public void onDestroy() {
        // This checks the dialog rather than canShow, so a second call skips everything, including
        // the wheel's onDestroy.
        if (mPickerDialog != null) {
            mPickerDialog.dismiss();
            mPickerDialog = null;
            mDpvQuadrant.onDestroy();
        }
    }

}
