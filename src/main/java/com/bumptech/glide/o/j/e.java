package com.bumptech.glide.o.j;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/** A factory responsible for producing the correct type of {@link  i_2} for a given view. */
@SuppressWarnings("unchecked")
public class e {
  @NonNull
  @SuppressWarnings("unchecked")
  public <Z> i_2<ImageView, Z> a(@NonNull ImageView view,
      @NonNull Class<Z> clazz) {
    // Bitmap must match exactly, while any Drawable subclass gets the drawable target; every other
    // class throws.
    if (Bitmap.class.equals(clazz)) {
      return (i_2<ImageView, Z>) new b(view);
    } else if (Drawable.class.isAssignableFrom(clazz)) {
      return (i_2<ImageView, Z>) new c(view);
    } else {
      throw new IllegalArgumentException(
          "Unhandled class: " + clazz + ", try .as*(Class).transcode(ResourceTranscoder)");
    }
  }
}
