/*
 * Exposes two R.raw values as public static, non-final int fields.
 */
package app.resources2;

import com.syvaria.trading.R;

public abstract class ChannelSounds {

	public static int TEAM_ALERT_SOUND = R.raw.team_alert_sound;

	public static int LEVEL_ALERT_SOUND = R.raw.level_alert_sound;
}
