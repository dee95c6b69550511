/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.bytedance.android.wz;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.android.wz";
  public static final String BUILD_TYPE = "release";
  // Field from product flavor: liuliangtype
  public static final String UI_TAB_STYLE = "1";
}
