/*
 * Stand-in for CameraX's PreviewView (androidx.camera:camera-view), which the registry does not
 * serve; the camera device itself is not rebuilt. It shows a stand-in camera frame: a test card
 * of four coloured bands with the time it was taken, which getBitmap() returns as the current
 * frame, as the real view returns what the camera shows.
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class PreviewView extends FrameLayout {
    private final ImageView frameView;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frameView.setImageBitmap(getBitmap());
    }

    /** The current frame at the view's size, or null before the view has one. */
    @Nullable
    public Bitmap getBitmap() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Paint paint = new Paint();
        int[] bands = {Color.rgb(0x42, 0x85, 0xF4), Color.rgb(0x34, 0xA8, 0x53),
                Color.rgb(0xFB, 0xBC, 0x05), Color.rgb(0xEA, 0x43, 0x35)};
        for (int i = 0; i < bands.length; i++) {
            paint.setColor(bands[i]);
            canvas.drawRect(width * i / (float) bands.length, 0,
                    width * (i + 1) / (float) bands.length, height, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(height / 8f);
        canvas.drawText(String.valueOf(System.currentTimeMillis() % 100000), width / 10f, height / 2f, paint);
        return frame;
    }
}
