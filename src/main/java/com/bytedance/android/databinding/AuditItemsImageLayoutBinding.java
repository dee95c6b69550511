/*
 * Binds the audit_items_image_layout, a RelativeLayout root holding a CheckBox and an ImageView.
 * bind looks both up by id and constructs the binding only when both are found; otherwise it
 * throws a NullPointerException with the first missing id's resource name.
 */
package com.bytedance.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.R;

public final class AuditItemsImageLayoutBinding implements ViewBinding {
  /**
   * The root view handed to bind, cast to RelativeLayout and exposed through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkedStatus;

  @NonNull
  public final ImageView image;

  private AuditItemsImageLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkedStatus, @NonNull ImageView image) {
    this.rootView = rootView;
    this.checkedStatus = checkedStatus;
    this.image = image;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuditItemsImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuditItemsImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.audit_items_image_layout, parent, false);
    // Only valid with a non-null parent; the layout was inflated unattached so that bind receives
    // its own root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuditItemsImageLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.checkedStatus;
      // Throws ClassCastException if the view with this id is not a CheckBox.
      CheckBox checkedStatus = (CheckBox) rootView.findViewById(id);
      if (checkedStatus == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; a root that is not a RelativeLayout fails this
      // cast.
      return new AuditItemsImageLayoutBinding((RelativeLayout) rootView, checkedStatus, image);
    }
    // If checkedStatus was missing, image is never looked up, so the message names checkedStatus.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
