/*
 * Holds one public static int, themeId, which any code may reassign.
 */
package app.resources;

public abstract class ResourceIds {
    public static int themeId = 0x7f120028;
}
