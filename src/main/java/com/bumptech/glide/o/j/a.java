package com.bumptech.glide.o.j;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * Keeps the request set through c and returns it from f; every load and lifecycle callback does
 * nothing until a subclass overrides it.
 */
@Deprecated
public abstract class a<Z> implements h_2<Z> {

  @Nullable private com.bumptech.glide.o.c a;

  @Override
  public void c(@Nullable com.bumptech.glide.o.c request) {
    this.a = request;
  }

  @Nullable
  @Override
  public com.bumptech.glide.o.c f() {
    return a;
  }

  @Override
  public void d(@Nullable Drawable placeholder) {
    // Do nothing.
  }

  @Override
  public void e(@Nullable Drawable errorDrawable) {
    // Do nothing.
  }

  @Override
  public void g(@Nullable Drawable placeholder) {
    // Do nothing.
  }

  @Override
  public void onStart() {
    // Do nothing.
  }

  @Override
  public void onStop() {
    // Do nothing.
  }

  @Override
  public void onDestroy() {
    // Do nothing.
  }

}
