/*
 * Holds three public, mutable static int identifiers named for margins.
 */
package app.res.ids;

public abstract class DimensionIds {
    public static int marginSmall = 2131165343;
    public static int marginMedium = 2131165344;
    public static int marginLarge = 2131165345;
}
