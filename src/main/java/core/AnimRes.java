/*
 * Holds the animation resource ids for screen transitions. Each direction has enter, exit,
 * pop-enter and pop-exit ids, and the horizontal and vertical sets repeat the left-to-right and
 * bottom-to-top ones. The fields are static and not final, so any code can reassign them.
 */
package core;

import com.syvaria.trading.R;

/**
 * Animation resource ids for screen transitions and effects.
 */
public abstract class AnimRes {

	public static int leftToRightEnter = R.anim.slide_in_right;
	public static int leftToRightExit = R.anim.slide_out_left;
	public static int leftToRightPopEnter = R.anim.slide_in_left;
	public static int leftToRightPopExit = R.anim.slide_out_right;
	/**
	 * In the bottom-to-top set, the screen underneath stays still while the new one slides up; on
	 * pop, the top screen slides down over a still one.
	 */
	public static int bottomToTopEnter = R.anim.slide_in_bottom;
	public static int bottomToTopExit = R.anim.stay;
	public static int bottomToTopPopEnter = R.anim.stay;
	public static int bottomToTopPopExit = R.anim.slide_out_bottom;
	public static int horizontalEnter = R.anim.slide_in_right;
	public static int horizontalExit = R.anim.slide_out_left;
	public static int horizontalPopEnter = R.anim.slide_in_left;
	public static int horizontalPopExit = R.anim.slide_out_right;
	public static int verticalEnter = R.anim.slide_in_bottom;
	public static int verticalExit = R.anim.stay;
	public static int verticalPopEnter = R.anim.stay;
	public static int verticalPopExit = R.anim.slide_out_bottom;
	/**
	 * fadeIn, fadeOut and shake stand alone, outside the four-part sets.
	 */
	public static int fadeIn = R.anim.fade_in;
	public static int fadeOut = R.anim.fade_out;
	public static int shake = R.anim.shake;
}
