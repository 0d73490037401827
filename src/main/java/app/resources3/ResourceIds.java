/*
 * Holds a single mutable static integer id, initialised to a fixed hexadecimal value.
 */
package app.resources3;

public abstract class ResourceIds {

    public static int resourceId = 0x7f0a02ae;
}
