/*
 * Wraps the audit_activity_voice_translate layout in an object with one final field per child
 * view. inflate produces the tree and forwards its root to bind, which resolves nine ids one after
 * another and constructs the binding only once every view is present. If any id is absent, no
 * instance is created and a NullPointerException carries the resource name of the first absent id.
 */
package com.bytedance.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.R;

public final class AuditActivityVoiceTranslateBinding implements ViewBinding {
  /**
   * The root passed to bind, typed as NestedScrollView; getRoot returns it unchanged.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView backImg;

  @NonNull
  public final TextView btnSource;

  @NonNull
  public final ImageView btnStart;

  @NonNull
  public final TextView btnTarget;

  @NonNull
  public final LinearLayout instructLayout;

  @NonNull
  public final ImageView ivDismiss;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final TextView loadingMessage;

  @NonNull
  public final RecyclerView rvVoiceTranslate;

  private AuditActivityVoiceTranslateBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView backImg, @NonNull TextView btnSource, @NonNull ImageView btnStart,
      @NonNull TextView btnTarget, @NonNull LinearLayout instructLayout,
      @NonNull ImageView ivDismiss, @NonNull LinearLayout loadingLayout,
      @NonNull TextView loadingMessage, @NonNull RecyclerView rvVoiceTranslate) {
    this.rootView = rootView;
    this.backImg = backImg;
    this.btnSource = btnSource;
    this.btnStart = btnStart;
    this.btnTarget = btnTarget;
    this.instructLayout = instructLayout;
    this.ivDismiss = ivDismiss;
    this.loadingLayout = loadingLayout;
    this.loadingMessage = loadingMessage;
    this.rvVoiceTranslate = rvVoiceTranslate;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AuditActivityVoiceTranslateBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuditActivityVoiceTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to LayoutInflater keeps the returned view as the layout's own root, which bind
    // casts; parent is used only for layout params.
    View root = inflater.inflate(R.layout.audit_activity_voice_translate, parent, false);
    // Requires parent to be non-null whenever attachToParent is true, since addView is called on
    // it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuditActivityVoiceTranslateBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so it identifies whichever view was being searched when the
    // block was left.
    int id;
    // The labeled block acts as an early exit: a break skips the constructor call and falls
    // through to the exception.
    missingId: {
      id = R.id.back_img;
      ImageView backImg = (ImageView) rootView.findViewById(id);
      if (backImg == null) {
        break missingId;
      }

      id = R.id.btn_source;
      TextView btnSource = (TextView) rootView.findViewById(id);
      if (btnSource == null) {
        break missingId;
      }

      id = R.id.btnStart;
      ImageView btnStart = (ImageView) rootView.findViewById(id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btn_target;
      TextView btnTarget = (TextView) rootView.findViewById(id);
      if (btnTarget == null) {
        break missingId;
      }

      id = R.id.instruct_layout;
      LinearLayout instructLayout = (LinearLayout) rootView.findViewById(id);
      if (instructLayout == null) {
        break missingId;
      }

      id = R.id.iv_dismiss;
      ImageView ivDismiss = (ImageView) rootView.findViewById(id);
      if (ivDismiss == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      LinearLayout loadingLayout = (LinearLayout) rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loading_message;
      TextView loadingMessage = (TextView) rootView.findViewById(id);
      if (loadingMessage == null) {
        break missingId;
      }

      id = R.id.rv_voice_translate;
      RecyclerView rvVoiceTranslate = (RecyclerView) rootView.findViewById(id);
      if (rvVoiceTranslate == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top view is not a NestedScrollView, as do the
      // child casts above for views of the wrong type.
      return new AuditActivityVoiceTranslateBinding((NestedScrollView) rootView, backImg, btnSource,
          btnStart, btnTarget, instructLayout, ivDismiss, loadingLayout, loadingMessage,
          rvVoiceTranslate);
    }
    // For example, if the first eight views resolve and rv_voice_translate does not, id still
    // holds that last id and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
