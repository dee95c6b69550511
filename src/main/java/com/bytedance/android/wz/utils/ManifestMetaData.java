/*
 * Reads values from the application's manifest meta-data through PackageManager; each public
 * getter calls readKey once and differs only in how the raw Bundle value is converted.
 */
package com.bytedance.android.wz.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Desc: 获取Manifest里面的值
 */
public class ManifestMetaData {
    // 获取Object
    public static Object get(Context context, String key) {
        return ManifestMetaData.readKey(context, key);
    }

    // 获取Boolean
    public static Boolean getBoolean(Context context, String key) {
        // The stored value must already be a Boolean, as the manifest gives for true or false
        // values; any other type throws ClassCastException.
        return (Boolean) ManifestMetaData.readKey(context, key);
    }

    // 获取Int
    public static int getInt(Context context, String key) {
        // Requires an Integer in the bundle; a missing key yields null, which throws on unboxing.
        return (Integer) ManifestMetaData.readKey(context, key);
    }

    // 获取String
    public static String getString(Context context, String key) {
        // String.valueOf turns a missing key into the text "null", the same text readKey returns
        // when the package lookup fails, so callers cannot tell these cases apart.
        return String.valueOf(ManifestMetaData.readKey(context, key));
    }

    /**
     * 私有 读取Key
     */
    private static Object readKey(Context context, String key) {
        String value = "null";
        //在PackageManager中有一个常量“GET_META_DATA”常量
        //这个常量的作用是：获取包中的附加信息。
        //接着，我们得到了一个ApplicationInfo对象，该对象包含了一个metaData的Bundle，通过它就可以获取metaData值了
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            return bundle.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return value;
        }
    }
}
