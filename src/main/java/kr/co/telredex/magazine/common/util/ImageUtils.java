/*
 * Collects bitmap and drawable helpers: a RenderScript blur, a crop that also darkens, a
 * state-list button background, centered overlay compositing, and conversions between Drawable and
 * Bitmap. The blur and dim methods leave their source untouched and return new bitmaps.
 * makeOverlayBitmap recycles both of its inputs, so callers must not use them afterwards. The
 * float dim overloads clamp opacity to 0..1, scale it to 0..255 and pass it to the int overload,
 * which does the work.
 */
package kr.co.telredex.magazine.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class ImageUtils {
    public static Bitmap blurBitmap(Context context, Bitmap source, float radius) {
        // The radius is clamped to at most 25, the largest value ScriptIntrinsicBlur accepts.
        if (radius < 0.f) {
            radius = 0.f;
        } else if (radius > 25.f) {
            radius = 25.f;
        }
        Bitmap bitmap = null;

        if (source != null) {
            // A mutable copy receives the blurred pixels, so the source bitmap is never changed.
            bitmap = source.copy(source.getConfig(), true);

            RenderScript rs = RenderScript.create(context);
            final Allocation input = Allocation.createFromBitmap(rs, source, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            final Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(bitmap);
            // Every RenderScript object is destroyed on each call, and nothing is kept between
            // calls.
            input.destroy();
            output.destroy();
            script.destroy();
            rs.destroy();
        }

        // A null source gives null without creating a RenderScript context.
        return bitmap;
    }

    public static Bitmap dimBitmap(Bitmap source, int inset, float opacity) {
        if (opacity > 1f) {
            opacity = 1f;
        } else if (opacity < 0) {
            opacity = 0;
        }

        // An opacity of 0.5 becomes (int)127.5, which is 127 of 255.
        return dimBitmap(source, inset, inset, (int)(opacity * 255f));
    }

    public static Bitmap dimBitmap(Bitmap source, int insetW, int insetH, float opacity) {
        if (opacity > 1f) {
            opacity = 1f;
        } else if (opacity < 0) {
            opacity = 0;
        }

        return dimBitmap(source, insetW, insetH, (int)(opacity * 255f));
    }

    public static Bitmap dimBitmap(Bitmap source, int insetW, int insetH, int opacity) {
        Bitmap bitmap = null;

        if (source == null) {
            return null;
        }

        // Clamps again because callers can reach the int overload directly.
        if (opacity > 255) {
            opacity = 255;
        } else if (opacity < 0) {
            opacity = 0;
        }

        int width = source.getWidth();
        int height = source.getHeight();

        // An inset that leaves no width or height is dropped to 0.
        if (width <= insetW * 2) {
            insetW = 0;
        }

        if (height <= insetH * 2) {
            insetH = 0;
        }

        // Cuts insetW from both left and right and insetH from both top and bottom. For example,
        // 100x80 with insets 10 and 5 gives 80x70.
        // The crop is immutable, so a mutable copy takes the drawing.
        bitmap = Bitmap.createBitmap(source,
                insetW,
                insetH,
                width - (insetW * 2),
                height - (insetH * 2)).copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(bitmap);
        // Paints translucent black over the whole crop; alpha 255 makes it fully black and 0
        // leaves it unchanged.
        canvas.drawARGB(opacity, 0, 0, 0);

        return bitmap;
    }

    public static Drawable makeButtonSelector(Drawable drawablePressed, Drawable drawableNormal) {
        return makeButtonSelector(drawablePressed, null, drawableNormal, null);
    }

    public static Drawable makeButtonSelector(Drawable drawablePressed, Drawable drawableFocused,
                                              Drawable drawableNormal, Drawable drawableDisabled) {
        // The pressed and normal images are required, while the focused and disabled images are
        // optional.
        if (drawablePressed == null || drawableNormal == null) {
            throw new NullPointerException();
        }

        StateListDrawable bg = new StateListDrawable();

        // The pressed image applies only while the view is also enabled.
        bg.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled}, drawablePressed);

        if (drawableFocused != null) {
            bg.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, drawableFocused);
        }

        if (drawableDisabled != null) {
            // A negated attribute matches when that state is off, so this entry covers a disabled
            // view.
            bg.addState(new int[] {-android.R.attr.state_enabled}, drawableDisabled);
        }

        // the empty state matches everything, so it must come last
        bg.addState(new int[] {}, drawableNormal);

        return bg;
    }

    public static Bitmap makeOverlayBitmap(Bitmap overlayImage, Bitmap baseImage) {
        Bitmap result = null;
        Bitmap scaledBitmap = null;

        float baseWidth = baseImage.getWidth();
        float baseHeight = baseImage.getHeight();

        float overlayWidth = overlayImage.getWidth();
        float overlayHeight = overlayImage.getHeight();

        // For a 200x100 base and a 50x40 overlay, left is 75 and top is 30, which centers the
        // overlay.
        float left = ((baseWidth / 2.0f) - (overlayWidth / 2.0f));
        float top = ((baseHeight / 2.0f) - (overlayHeight / 2.0f));

        result = Bitmap.createBitmap(baseImage.getWidth(), baseImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(baseImage, 0, 0, null);

        // An overlay wider or taller than the base is scaled to the base width and keeps its
        // aspect ratio: a 400x100 overlay on a 200x200 base becomes 200x50 and is drawn at top 75.
        if (baseWidth < overlayWidth || baseHeight < overlayHeight) {
            int width = (int)baseWidth;
            int height = (int)((baseWidth / overlayWidth) * overlayHeight);

            scaledBitmap = Bitmap.createScaledBitmap(overlayImage, width, height, false);

            // Half of the scaled size uses integer division, so an odd size is rounded down before
            // centering.
            canvas.drawBitmap(scaledBitmap,
                    (baseWidth / 2.0f) - (scaledBitmap.getWidth() / 2),
                    (baseHeight / 2.0f) - (scaledBitmap.getHeight() / 2),
                    null);
        } else {
            canvas.drawBitmap(overlayImage, left, top, null);
        }

        // Both inputs are recycled here, whichever branch ran.
        overlayImage.recycle();
        baseImage.recycle();
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
        }

        return result;
    }

    public static Bitmap drawableToBitmap(Drawable d, int width, int height) {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds are changed to the target size and stay that way after drawing.
        d.setBounds(0, 0, width, height);
        d.draw(canvas);

        return bitmap;
    }

    public static Drawable bitmapToDrawable(Context context, Bitmap bm) {
        // Passing the resources lets the drawable use the display density.
        return new BitmapDrawable(context.getResources(), bm);
    }
}
