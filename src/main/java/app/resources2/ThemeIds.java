/*
 * Exposes one literal resource id through a public non-final static field.
 */
package app.resources2;

public abstract class ThemeIds {

	public static int defaultTheme = 0x7f13021f;

}
