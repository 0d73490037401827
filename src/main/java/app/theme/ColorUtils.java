package app.theme;

import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

/**
 * Java utilities for Android color operations.
 */
public abstract class ColorUtils {

    /**
     * Scale the alpha of a color.
     * @param color The color to apply alpha to
     * @param alpha The alpha (0-255) that scales the color's own alpha
     * @return The color with its alpha scaled
     */
    public static int withAlpha(int color, int alpha) {
        // Integer division truncates, so the two alphas multiply as fractions of 255: 128 and 128
        // give 16384 / 255 = 64. An alpha of 255 leaves the color's own alpha unchanged, and 0
        // gives 0.
        int finalAlpha = Color.alpha(color) * alpha / 255;
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, finalAlpha);
    }

    /**
     * Resolve a color attribute from a context's theme.
     * @param context The context to resolve from
     * @param attr The attribute resource ID
     * @param defaultValue Fallback color if no value is resolved
     * @return The resolved color value, or defaultValue if no value is resolved
     */
    public static int resolveColorAttr(Context context, int attr, int defaultValue) {
        TypedValue value = MaterialAttributes.resolve(context, attr);
        return value != null ? value.data : defaultValue;
    }

    /**
     * Resolve a color attribute from a context, passing a label to the resolver.
     * @param context The context to resolve from
     * @param attr The attribute resource ID
     * @param colorName The label passed to the resolver
     * @return The resolved color value
     */
    public static int resolveColorByName(Context context, int attr, String colorName) {
        return MaterialAttributes.resolveOrThrow(context, attr, colorName);
    }

    /**
     * Resolve a color attribute from a view's context.
     * @param view The view to resolve from
     * @param attr The attribute resource ID
     * @return The resolved color value
     */
    public static int getViewColorAttr(View view, int attr) {
        return MaterialAttributes.resolveOrThrow(view, attr);
    }

    /**
     * Resolve a color from a view's context with a default value.
     * @param view The view to resolve from
     * @param attr The attribute resource ID
     * @param defaultValue Fallback color if no value is resolved
     * @return The resolved color value, or defaultValue if no value is resolved
     */
    public static int resolveViewColor(View view, int attr, int defaultValue) {
        return resolveColorAttr(view.getContext(), attr, defaultValue);
    }

    /**
     * Determine if a color is light based on its luminance value.
     * @param color The color to check
     * @return true if the color is non-zero and its luminance is above 0.5
     */
    public static boolean isLight(int color) {
        // Zero (fully transparent black) is never treated as light. The threshold is strict, so
        // exactly 0.5 counts as not light.
        return color != Color.TRANSPARENT && androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5;
    }

    /**
     * Composite the second color over the first one.
     *
     * @param color1 The base color
     * @param color2 The color laid over the base color
     * @return The blended color
     */
    public static int blendColors(int color1, int color2) {
        // The arguments go in the reverse of this method's parameter order, color2 first. Keep
        // that order so color2 stays the color laid on top.
        return androidx.core.graphics.ColorUtils.compositeColors(color2, color1);
    }

    /**
     * Blend a base color with a color that has an alpha ratio applied.
     *
     * @param baseColor The base color
     * @param colorWithAlpha The color to blend (will have alpha scaled by ratio)
     * @param ratio The factor applied to the alpha of colorWithAlpha
     * @return The blended color
     */
    public static int blendWithRatio(int baseColor, int colorWithAlpha, float ratio) {
        // Math.round rounds half up: alpha 255 with ratio 0.3 gives 76.5, stored as 77. A ratio of
        // 1 keeps the alpha and 0 makes the overlay fully transparent.
        int scaledAlpha = Math.round(Color.alpha(colorWithAlpha) * ratio);
        int scaledColor = androidx.core.graphics.ColorUtils.setAlphaComponent(colorWithAlpha, scaledAlpha);
        return blendColors(baseColor, scaledColor);
    }

    /**
     * Blend two colors from theme attributes with a ratio applied.
     *
     * @param view The view to resolve theme attributes from
     * @param baseColorAttr Theme attribute for base color
     * @param colorWithAlphaAttr Theme attribute for color to blend
     * @param ratio The factor applied to the alpha of the blended color
     * @return The blended color
     */
    public static int blendViewColors(View view, int baseColorAttr, int colorWithAlphaAttr, float ratio) {
        // Only the second attribute's alpha is scaled. The base color is blended as resolved.
        int baseColor = getViewColorAttr(view, baseColorAttr);
        int colorWithAlpha = getViewColorAttr(view, colorWithAlphaAttr);
        return blendWithRatio(baseColor, colorWithAlpha, ratio);
    }

}
