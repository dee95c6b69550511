package com.bumptech.glide.o.j;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Sets loaded {@link Bitmap}s on an {@link android.widget.ImageView ImageView} with {@link
 * android.widget.ImageView#setImageBitmap(android.graphics.Bitmap)
 * ImageView.setImageBitmap(Bitmap)}.
 */
public class b extends d<Bitmap> {
  /**
   * @param view The view to populate.
   */
  public b(ImageView view) {
    super(view);
  }

  /**
   * d also calls this with null when loading starts, fails or is cleared, which empties the view.
   */
  @Override
  protected void o(Bitmap resource) {
    b.setImageBitmap(resource);
  }
}
