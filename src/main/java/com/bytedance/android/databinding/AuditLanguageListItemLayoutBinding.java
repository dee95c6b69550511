/*
 * Binds the audit_language_list_item_layout, a FrameLayout root holding a single TextView. bind
 * resolves that one id and either returns the binding or throws a NullPointerException naming the
 * missing id.
 */
package com.bytedance.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.R;

public final class AuditLanguageListItemLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView languageText;

  private AuditLanguageListItemLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull TextView languageText) {
    this.rootView = rootView;
    this.languageText = languageText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuditLanguageListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuditLanguageListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that bind gets the layout's top view; a true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.audit_language_list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuditLanguageListItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The single required view: if it is absent, the block is left and no binding is created.
      id = R.id.languageText;
      TextView languageText = (TextView) rootView.findViewById(id);
      if (languageText == null) {
        break missingId;
      }

      // The casts throw ClassCastException if the root is not a FrameLayout or the found view is
      // not a TextView.
      return new AuditLanguageListItemLayoutBinding((FrameLayout) rootView, languageText);
    }
    // id can only be languageText here, so the message always names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
