/*
 * Base class for centered modal dialogs that dim the background and ignore both outside taps and
 * the back key, so only the subclass's own views can close them. The constructor calls
 * getLayoutId() before subclass fields are assigned, so it should return a constant; scale
 * animations run on show and dismiss.
 */
package com.bytedance.android.wz.ui.base;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;

import com.bytedance.android.libui.utils.AnimHelper;
import com.bytedance.android.wz.R;
import com.bytedance.android.wz.utils.ScreenUtils;

import razerdp.basepopup.BasePopupWindow;

public abstract class BasePopup extends BasePopupWindow {

    public Activity mActivity;

    public BasePopup(Activity activity) {
        super(activity);
        this.mActivity = activity;

        setContentView(View.inflate(mActivity, getLayoutId(), null));
        // Full screen height by default; AgreementPopup replaces it with its own size after
        // construction.
        setHeight(ScreenUtils.getScreenHeight());
        setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_cb000000));
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);
        setBackPressEnable(false);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimHelper.getCenterOutScale();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimHelper.getCenterInScale();
    }

    protected abstract int getLayoutId();

    public void show() {
        showPopupWindow();
    }
}
