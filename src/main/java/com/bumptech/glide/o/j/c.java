package com.bumptech.glide.o.j;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * A wrapper class for an {@link android.widget.ImageView ImageView} that calls {@link
 * android.widget.ImageView#setImageDrawable(Drawable) ImageView.setImageDrawable(Drawable)}.
 */
public class c extends d<Drawable> {
  /**
   * @param view The view to populate.
   */
  public c(ImageView view) {
    super(view);
  }

  /**
   * d passes null on load start, failure or clear, and setImageDrawable(null) then removes any
   * shown image.
   */
  @Override
  protected void o(@Nullable Drawable resource) {
    b.setImageDrawable(resource);
  }
}
