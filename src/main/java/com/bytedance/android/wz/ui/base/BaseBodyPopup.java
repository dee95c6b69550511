/*
 * Base class for dialogs anchored to the bottom of the screen over a dimmed background, sliding in
 * and out with bottom translate animations. The constructor calls the abstract getLayoutId()
 * before any subclass fields are assigned, so implementations should return a constant. Unlike
 * BasePopup, no outside-tap or back-key rules are set here.
 */
package com.bytedance.android.wz.ui.base;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;

import com.bytedance.android.libui.utils.AnimHelper;
import com.bytedance.android.wz.R;

import razerdp.basepopup.BasePopupWindow;

public abstract class BaseBodyPopup extends BasePopupWindow {

    public Activity mActivity;

    public BaseBodyPopup(Activity activity) {
        super(activity);
        this.mActivity = activity;

        setContentView(View.inflate(mActivity, getLayoutId(), null));
        setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_cb000000));
        setPopupGravity(Gravity.BOTTOM);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimHelper.getBottomOutTrans();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimHelper.getBottomInTrans();
    }

    protected abstract int getLayoutId();

    public void show() {
        showPopupWindow();
    }
}
