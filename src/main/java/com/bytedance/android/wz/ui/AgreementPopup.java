/*
 * Shows a centered consent dialog for the user agreement and privacy policy, built on BasePopup so
 * outside taps and the back key cannot close it. init sizes the window, colors the app name inside
 * the message and wires four views: two open web pages, accepting stores a preference flag and
 * then calls the caller's ICallBack, and refusing finishes the activity and ends the process.
 */
package com.bytedance.android.wz.ui;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bytedance.android.libui.ui.activity.LibWebViewActivity;
import com.bytedance.android.libui.utils.AnimHelper;
import com.bytedance.android.libui.utils.HomeConst;
import com.bytedance.android.libui.utils.SPUtils;
import com.bytedance.android.wz.R;
import com.bytedance.android.wz.ui.base.BasePopup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户协议和隐私政策弹窗
 */
public class AgreementPopup extends BasePopup {

    private final ICallBack mICallBack;

    public interface ICallBack {
        void agree();
    }

    public AgreementPopup(Activity activity, ICallBack iCallBack) {
        // The superclass constructor already inflates getLayoutId() into the content view, so the
        // findViewById calls in init work only after this line.
        super(activity);
        this.mICallBack = iCallBack;

        // Runs after mICallBack is assigned so the click handlers registered in init see the final
        // listener.
        init(activity);
    }

    /**
     * 打开服务协议（Web）
     *
     * @param view 被点击的控件
     */
    private void openUserAgreement(View view) {
        LibWebViewActivity.start(mActivity, HomeConst.URL_AGREEMENT, "用户协议");
    }

    /**
     * 打开隐私政策（Web）
     *
     * @param view 被点击的控件
     */
    private void openPrivacyPolicy(View view) {
        LibWebViewActivity.start(mActivity, HomeConst.URL_POLICY, "隐私政策");
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     *
     * @param dpValue dp值
     */
    private int dip2px(int dpValue, Activity activity) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 300 dp at
        // density 2.75 gives 825.0 + 0.5 → 825, and 435 dp gives 1196.25 + 0.5 → 1196.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 用户同意协议
     *
     * @param v 被点击的控件
     */
    private void onAgreeClicked(Activity activity, View v) {

        JSONObject object = new JSONObject();
        try {
            object.put("type", "用户点击");
            object.put("operate", "同意");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dismiss();
        // Saved before the callback so code reached from agree() can already read the flag as
        // true; a null listener just skips the callback.
        SPUtils.put(activity, "sp_is_agree_policy", true);
        if (mICallBack != null) {
            mICallBack.agree();
        }
    }


    /**
     * 用户不同意
     *
     * @param v 被点击的控件
     */
    private void onRefuseClicked(Activity activity, View v) {
        // Refusing has no other outcome: the dialog closes, the host activity finishes and
        // System.exit(0) ends the whole process.
        dismiss();
        activity.finish();
        System.exit(0);
    }

    private void init(Activity activity) {
        // These fixed sizes replace the full-screen height that BasePopup set, giving a 300 × 435
        // dp box centered by the base gravity.
        setHeight(dip2px(435, activity));
        setWidth(dip2px(300, activity));

        TextView spannableText = findViewById(R.id.spannable_text);
        TextView tvRefused = findViewById(R.id.tv_refused);
        TextView tvConsent = findViewById(R.id.tv_consent);
        TextView userPrivateUri = findViewById(R.id.user_private_uri);
        TextView privacyPolicyUri = findViewById(R.id.privacy_policy_uri);

        // The app name is formatted into tips, so the format string must contain its placeholder.
        // Otherwise start is -1 and setSpan throws.
        String tips = activity.getString(R.string.user_agreement_and_privacy_policy_context, activity.getString(R.string.app_name));
        SpannableString ss = new SpannableString(tips);

        String appName = activity.getString(R.string.app_name);
        // indexOf returns the first match, so if the same text appears earlier in the message,
        // that earlier copy is the one colored.
        int start = tips.indexOf(appName);
        // end is exclusive: a 4-character name found at index 10 colors indices 10 to 13.
        int end = start + appName.length();
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_8b5cff)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableText.setText(ss);

        userPrivateUri.setOnClickListener(v -> {
            openUserAgreement(v);
        });
        privacyPolicyUri.setOnClickListener(v -> {
            openPrivacyPolicy(v);
        });
        tvConsent.setOnClickListener(v -> {
            onAgreeClicked(activity, v);
        });
        tvRefused.setOnClickListener(v -> {
            onRefuseClicked(activity, v);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_user_and_privacy_agreement;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimHelper.getCenterOutScale();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimHelper.getCenterInScale();
    }

    @Override
    public void show() {
        super.show();
    }
}
