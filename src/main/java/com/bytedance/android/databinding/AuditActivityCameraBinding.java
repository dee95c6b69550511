/*
 * Binds the views of the audit_activity_camera layout, including a CameraX PreviewView, to the
 * final fields of one object. Callers either inflate the layout or pass an existing root to bind.
 * bind resolves eight child views by ID in declaration order and either returns a complete
 * instance or throws, so no field of a returned binding is null. getRoot returns the top-level
 * LinearLayout.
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
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.R;

public final class AuditActivityCameraBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backImg;

  @NonNull
  public final ImageView btnAction;

  @NonNull
  public final TextView btnSource;

  @NonNull
  public final TextView btnTarget;

  @NonNull
  public final LinearLayout openCameraLayout;

  @NonNull
  public final ImageView photoImage;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final TextView remakeBtn;

  private AuditActivityCameraBinding(@NonNull LinearLayout rootView, @NonNull ImageView backImg,
      @NonNull ImageView btnAction, @NonNull TextView btnSource, @NonNull TextView btnTarget,
      @NonNull LinearLayout openCameraLayout, @NonNull ImageView photoImage,
      @NonNull PreviewView previewView, @NonNull TextView remakeBtn) {
    this.rootView = rootView;
    this.backImg = backImg;
    this.btnAction = btnAction;
    this.btnSource = btnSource;
    this.btnTarget = btnTarget;
    this.openCameraLayout = openCameraLayout;
    this.photoImage = photoImage;
    this.previewView = previewView;
    this.remakeBtn = remakeBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuditActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller is responsible for placing the
    // returned root in a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuditActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching anything, so root is the layout's own top
    // view; the parent, when given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.audit_activity_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuditActivityCameraBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order and each assigns id first, so a layout lacking both
    // btn_source and previewView reports btn_source, the earlier of the two.
    missingId: {
      id = R.id.back_img;
      ImageView backImg = rootView.findViewById(id);
      if (backImg == null) {
        break missingId;
      }

      id = R.id.btn_action;
      ImageView btnAction = rootView.findViewById(id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btn_source;
      TextView btnSource = rootView.findViewById(id);
      if (btnSource == null) {
        break missingId;
      }

      id = R.id.btn_target;
      TextView btnTarget = rootView.findViewById(id);
      if (btnTarget == null) {
        break missingId;
      }

      id = R.id.openCameraLayout;
      LinearLayout openCameraLayout = rootView.findViewById(id);
      if (openCameraLayout == null) {
        break missingId;
      }

      id = R.id.photoImage;
      ImageView photoImage = rootView.findViewById(id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.previewView;
      // PreviewView is found like any other view; a view with this ID but of another type would
      // fail the cast at this assignment instead of returning null.
      PreviewView previewView = rootView.findViewById(id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.remakeBtn;
      TextView remakeBtn = rootView.findViewById(id);
      if (remakeBtn == null) {
        break missingId;
      }

      return new AuditActivityCameraBinding((LinearLayout) rootView, backImg, btnAction, btnSource,
          btnTarget, openCameraLayout, photoImage, previewView, remakeBtn);
    }
    // getResourceName converts the numeric ID into its package:type/name form, and the failure is
    // reported as a NullPointerException carrying that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
