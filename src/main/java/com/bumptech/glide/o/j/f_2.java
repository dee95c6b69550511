package com.bumptech.glide.o.j;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.j_2;

/** Target whose width and height are fixed at construction. */
@Deprecated
public abstract class f_2<Z> extends a<Z> {


  private final int b;
  private final int c;

  public f_2() {
    this(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  public f_2(int width, int height) {
    this.b = width;
    this.c = height;
  }

  @Override public void a(
      @NonNull g_2 cb) {
    // Do nothing.
  }

  @Override
  public final void h(@NonNull g_2 cb) {
    // The fixed size goes to cb at once, on the calling thread; values r rejects throw here and
    // never reach cb.
    if (j_2.r(b, c)) {
      cb.e(b, c);
    } else {
      throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL,"
          + " but given width: " + b + " and height: " + c + ", either" + " provide"
          + " dimensions in the constructor or call override()");
    }
  }
}
