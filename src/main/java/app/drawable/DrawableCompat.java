/*
 * Static helpers that pass each drawable operation straight to the matching Drawable method, with
 * hotspot and tint calls routed through HotspotTintApi and layout direction calls routed through
 * LayoutDirectionApi. No state is kept between calls. No method checks its drawable for null, so a
 * null argument fails at the first call made on it. wrap and unwrap form a pair: wrap hands back
 * its argument as is, while unwrap strips one WrappedDrawable layer when one is present.
 */
package app.drawable;

import androidx.core.graphics.drawable.WrappedDrawable;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public abstract class DrawableCompat {

    public static void clearColorFilter(Drawable drawable) {
        drawable.clearColorFilter();
    }

    public static int getLayoutDirection(Drawable drawable) {
        return LayoutDirectionApi.getLayoutDirection(drawable);
    }

    public static boolean isAutoMirrored(Drawable drawable) {
        return drawable.isAutoMirrored();
    }

    public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
        drawable.setAutoMirrored(mirrored);
    }

    public static void setHotspot(Drawable drawable, float x, float y) {
        HotspotTintApi.setHotspot(drawable, x, y);
    }

    public static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
        HotspotTintApi.setHotspotBounds(drawable, left, top, right, bottom);
    }

    /**
     * Returns whatever the drawable's own setLayoutDirection reports, and passes the int through
     * without any range check.
     */
    public static boolean setLayoutDirection(Drawable drawable, int i) {
        return LayoutDirectionApi.setLayoutDirection(drawable, i);
    }

    public static void setTint(Drawable drawable, int tint) {
        HotspotTintApi.setTint(drawable, tint);
    }

    public static void setTintList(Drawable drawable, ColorStateList tintList) {
        HotspotTintApi.setTintList(drawable, tintList);
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        HotspotTintApi.setTintMode(drawable, tintMode);
    }

    /**
     * Only one layer is removed: a WrappedDrawable whose inner drawable is itself wrapped comes
     * back still wrapped, and any other drawable is returned unchanged.
     */
    public static Drawable unwrap(Drawable drawable) {
        if (drawable instanceof WrappedDrawable) {
            return ((WrappedDrawable) drawable).getWrappedDrawable();
        }
        return drawable;
    }

    /**
     * Returns the same instance, so tint or hotspot calls on the result act directly on the
     * caller's drawable.
     */
    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }

    static abstract class HotspotTintApi {

        static void setHotspot(Drawable drawable, float x, float y) {
            drawable.setHotspot(x, y);
        }

        static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
            drawable.setHotspotBounds(left, top, right, bottom);
        }

        static void setTint(Drawable drawable, int tint) {
            drawable.setTint(tint);
        }

        static void setTintList(Drawable drawable, ColorStateList tintList) {
            drawable.setTintList(tintList);
        }

        static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
            drawable.setTintMode(tintMode);
        }
    }

    static abstract class LayoutDirectionApi {

        static int getLayoutDirection(Drawable drawable) {
            return drawable.getLayoutDirection();
        }

        static boolean setLayoutDirection(Drawable drawable, int i) {
            return drawable.setLayoutDirection(i);
        }
    }
}
