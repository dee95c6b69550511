/*
 * Binds the audit_activity_photo_album layout to typed fields. inflate creates the tree and passes
 * its root to bind, which finds seven child views by id in a fixed order and builds an instance
 * only when all seven exist. The first id that findViewById cannot resolve ends the search and is
 * reported by name in a NullPointerException.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.R;

public final class AuditActivityPhotoAlbumBinding implements ViewBinding {
  /**
   * The view bind was given, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backImg;

  @NonNull
  public final TextView checkedText;

  @NonNull
  public final LinearLayout gotoPhotoTranslation;

  @NonNull
  public final ConstraintLayout myTitle;

  @NonNull
  public final RecyclerView photoRecyclerView;

  @NonNull
  public final TextView title;

  /**
   * Kept as a plain View, so no cast can fail for it and any view type carrying that id is
   * accepted.
   */
  @NonNull
  public final View view;

  private AuditActivityPhotoAlbumBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backImg, @NonNull TextView checkedText,
      @NonNull LinearLayout gotoPhotoTranslation, @NonNull ConstraintLayout myTitle,
      @NonNull RecyclerView photoRecyclerView, @NonNull TextView title, @NonNull View view) {
    this.rootView = rootView;
    this.backImg = backImg;
    this.checkedText = checkedText;
    this.gotoPhotoTranslation = gotoPhotoTranslation;
    this.myTitle = myTitle;
    this.photoRecyclerView = photoRecyclerView;
    this.title = title;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuditActivityPhotoAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuditActivityPhotoAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated layout itself comes back for bind; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.audit_activity_photo_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuditActivityPhotoAlbumBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the missing view's id; the
    // return inside is reached only when all seven lookups succeed.
    missingId: {
      id = R.id.back_img;
      ImageView backImg = (ImageView) rootView.findViewById(id);
      if (backImg == null) {
        break missingId;
      }

      id = R.id.checkedText;
      TextView checkedText = (TextView) rootView.findViewById(id);
      if (checkedText == null) {
        break missingId;
      }

      id = R.id.gotoPhotoTranslation;
      LinearLayout gotoPhotoTranslation = (LinearLayout) rootView.findViewById(id);
      if (gotoPhotoTranslation == null) {
        break missingId;
      }

      id = R.id.my_title;
      ConstraintLayout myTitle = (ConstraintLayout) rootView.findViewById(id);
      if (myTitle == null) {
        break missingId;
      }

      id = R.id.photoRecyclerView;
      RecyclerView photoRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (photoRecyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new AuditActivityPhotoAlbumBinding((ConstraintLayout) rootView, backImg, checkedText,
          gotoPhotoTranslation, myTitle, photoRecyclerView, title, view);
    }
    // Resolves the id left by the failed lookup; for example, if back_img and checkedText are
    // found but gotoPhotoTranslation is not, the message names gotoPhotoTranslation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
