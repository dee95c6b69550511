/*
 * Gives typed access to the views of the audit_activity_conversation_translate layout. inflate
 * builds the view tree and hands its root to bind, which looks up eleven child views by id and
 * constructs an instance only when all of them are found. A missing id ends the lookup at once and
 * is reported through a NullPointerException naming that id. Fields are final and set once in the
 * private constructor, so a binding always refers to the tree it was bound from.
 */
package com.bytedance.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.R;

public final class AuditActivityConversationTranslateBinding implements ViewBinding {
  /**
   * The top view that bind was given, held under the NestedScrollView type it was cast to; getRoot
   * returns it.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView backImg;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView btnCopy;

  @NonNull
  public final ImageView btnFavorite;

  @NonNull
  public final TextView btnSource;

  @NonNull
  public final TextView btnTarget;

  @NonNull
  public final EditText edtInitialChat;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final LinearLayout newChatConversationLayout;

  @NonNull
  public final EditText tvFrom;

  @NonNull
  public final TextView tvTo;

  /**
   * Private so that instances come only from bind, which passes a non-null value for every
   * parameter.
   */
  private AuditActivityConversationTranslateBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView backImg, @NonNull TextView btnConfirm, @NonNull ImageView btnCopy,
      @NonNull ImageView btnFavorite, @NonNull TextView btnSource, @NonNull TextView btnTarget,
      @NonNull EditText edtInitialChat, @NonNull ImageView ivClear,
      @NonNull LinearLayout newChatConversationLayout, @NonNull EditText tvFrom,
      @NonNull TextView tvTo) {
    this.rootView = rootView;
    this.backImg = backImg;
    this.btnConfirm = btnConfirm;
    this.btnCopy = btnCopy;
    this.btnFavorite = btnFavorite;
    this.btnSource = btnSource;
    this.btnTarget = btnTarget;
    this.edtInitialChat = edtInitialChat;
    this.ivClear = ivClear;
    this.newChatConversationLayout = newChatConversationLayout;
    this.tvFrom = tvFrom;
    this.tvTo = tvTo;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater creates no layout params for the root, so the root's layout_
   * attributes from the XML are not applied when the caller later adds it to a container.
   */
  @NonNull
  public static AuditActivityConversationTranslateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuditActivityConversationTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so inflate returns the layout's own top view
    // rather than the parent, which is the view bind needs; parent only supplies layout params
    // here.
    View root = inflater.inflate(R.layout.audit_activity_conversation_translate, parent, false);
    // attachToParent true requires a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuditActivityConversationTranslateBinding bind(@NonNull View rootView) {
    // Always holds the id of the most recent lookup, so after a break it names the view that was
    // missing.
    int id;
    // Any failed lookup breaks to the error path below, and only a run that finds every view
    // reaches the return inside. Lookups run in field order, so if several views are absent, the
    // first one in that order is reported.
    missingId: {
      id = R.id.back_img;
      ImageView backImg = (ImageView) rootView.findViewById(id);
      if (backImg == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = (TextView) rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_copy;
      ImageView btnCopy = (ImageView) rootView.findViewById(id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btn_favorite;
      ImageView btnFavorite = (ImageView) rootView.findViewById(id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btn_source;
      TextView btnSource = (TextView) rootView.findViewById(id);
      if (btnSource == null) {
        break missingId;
      }

      id = R.id.btn_target;
      TextView btnTarget = (TextView) rootView.findViewById(id);
      if (btnTarget == null) {
        break missingId;
      }

      id = R.id.edt_initial_chat;
      EditText edtInitialChat = (EditText) rootView.findViewById(id);
      if (edtInitialChat == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = (ImageView) rootView.findViewById(id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.new_chat_conversation_layout;
      LinearLayout newChatConversationLayout = (LinearLayout) rootView.findViewById(id);
      if (newChatConversationLayout == null) {
        break missingId;
      }

      id = R.id.tv_from;
      EditText tvFrom = (EditText) rootView.findViewById(id);
      if (tvFrom == null) {
        break missingId;
      }

      id = R.id.tv_to;
      TextView tvTo = (TextView) rootView.findViewById(id);
      if (tvTo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top view is not a NestedScrollView,
      // just as each child cast above fails on a view of another type.
      return new AuditActivityConversationTranslateBinding((NestedScrollView) rootView, backImg,
          btnConfirm, btnCopy, btnFavorite, btnSource, btnTarget, edtInitialChat, ivClear,
          newChatConversationLayout, tvFrom, tvTo);
    }
    // getResourceName gives the full name; for example, if back_img is found but btn_confirm is
    // not, the message ends with that id in package:id/btn_confirm form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
