/*
 * Holds one public, mutable static int identifier named for a layout.
 */
package app.res.ids;

public abstract class ResourceIds {
    public static int layoutId = 2130969403;
}
