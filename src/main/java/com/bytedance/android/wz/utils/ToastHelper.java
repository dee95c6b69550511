/*
 * Shows centered toasts with a custom layout, always built from App.sContext so callers need no
 * activity.
 */
package com.bytedance.android.wz.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.android.wz.R;
import com.bytedance.android.wz.app.App;

public class ToastHelper {

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(int msg) {
        // The id is resolved before the empty-text check, so an invalid id throws
        // Resources.NotFoundException.
        showToast(App.sContext.getResources().getString(msg));
    }

    public static void showToast(String msg, int duration) {
        // Null or empty text shows nothing, including an empty string resource passed through
        // showToast(int).
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        //创建Toast
        Toast toast = Toast.makeText(App.sContext, msg, duration);
        //获取LayoutInflater来进行XML文件到View的实例化
        LayoutInflater inflater = LayoutInflater.from(App.sContext);
        //载入toast_custom_layout.xml布局文件
        View layout = inflater.inflate(R.layout.toast_custom_layout, null);
        TextView tvToast = layout.findViewById(R.id.tv_toast);

        tvToast.setText(msg);
        //设置Layout在Toast中的位置
        //这里是让它显示在中间,
        //并且各偏移0,0
        toast.setGravity(Gravity.CENTER, 0, 0);
        //用它来显示我们自定义的View
        toast.setView(layout);
        toast.show();
    }

}
