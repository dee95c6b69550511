package com.bumptech.glide.o.j;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base class that displays resources in an {@link ImageView} and starts them if they are
 * {@link Animatable}.
 *
 * @param <Z> The type of resource displayed in the view.
 */
public abstract class d<Z> extends i_2<ImageView, Z>
    implements com.bumptech.glide.o.k.b.a {

  /**
   * Sets the given resource on the {@link ImageView}.
   *
   * @param resource The resource to display, or null to clear it.
   */
  protected abstract void o(@Nullable Z resource);

  /**
   * Current resource if it is Animatable, else null; onStart restarts it and onStop pauses it.
   */
  @Nullable private Animatable h;

  public d(ImageView view) {
    super(view);
  }

  @Override
  public void e(@Nullable Drawable errorDrawable) {
    super.e(errorDrawable);
    // Clears the view and drops the held animation first, so o(null) cannot overwrite the error
    // drawable set next.
    p(null);
    n(errorDrawable);
  }

  @Override
  public void g(@Nullable Drawable placeholder) {
    super.g(placeholder);
    // Stopped here because p(null) drops the only reference this class keeps to it.
    if (h != null) {
      h.stop();
    }
    p(null);
    n(placeholder);
  }

  @Override
  public void d(@Nullable Drawable placeholder) {
    super.d(placeholder);
    p(null);
    n(placeholder);
  }

  @Override
  public void b(@NonNull Z resource,
      @Nullable com.bumptech.glide.o.k.b<? super Z> glideAnimation) {
    // With no transition, or when a returns false, the resource is set directly; otherwise only
    // its animation is started here.
    if (glideAnimation == null || !glideAnimation.a(resource, this)) {
      p(resource);
    } else {
      m(resource);
    }
  }

  // Sets the resource on the view and updates the running animation.
  private void p(@Nullable Z resource) {
    o(resource);
    m(resource);
  }

  // Starts the resource if it is animatable and keeps it for the lifecycle callbacks.
  private void m(@Nullable Z resource) {
    if (resource instanceof Animatable) {
      h = (Animatable) resource;
      h.start();
    } else {
      h = null;
    }
  }

  // Shows the given drawable in the view.
  public void n(Drawable drawable) {
    b.setImageDrawable(drawable);
  }

  @Override
  public void onStart() {
    if (h != null) {
      h.start();
    }
  }

  @Override
  public void onStop() {
    if (h != null) {
      h.stop();
    }
  }
}
