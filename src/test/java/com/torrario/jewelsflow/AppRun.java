/*
 * Plays a scripted session rather than checking anything: it builds AppActivity under Robolectric,
 * then for each step either answers the last screen or sends a game event, idles the main looper
 * so posted plugin answers arrive, and prints every screen started since. ShadowPlayHelper prints
 * what the game hears, so the console shows the whole exchange.
 */
package com.torrario.jewelsflow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torrario.social.SocialPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app and plays the game's and the user's part from -Dsteps (comma separated):
 * E:V sends onGameEvent(E, "", V); ok:ID:NAME accepts the screen opened last as that player;
 * cancel cancels it. Run: mvn -q test -Dtest=AppRun -Dsteps=10:0,ok:p1:Ann
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
	@Test
	public void run() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		ShadowActivity screens = shadowOf(activity);
		Intent screen = null;
		// With no property, "".split(",") gives one empty step, which the isEmpty branch skips.
		for (String step : System.getProperty("steps", "").split(",")) {
			String[] part = step.trim().split(":");
			if (part[0].equals("ok")) {
				screens.receiveResult(screen, Activity.RESULT_OK, new Intent()
						.putExtra(SocialPlugin.EXTRA_PLAYER_ID, part[1])
						.putExtra(SocialPlugin.EXTRA_PLAYER_NAME, part[2]));
			} else if (part[0].equals("cancel")) {
				screens.receiveResult(screen, Activity.RESULT_CANCELED, null);
			} else if (!part[0].isEmpty()) {
				activity.mPlayHelper.onGameEvent(Integer.parseInt(part[0]), "", Integer.parseInt(part[1]));
			}
			shadowOf(Looper.getMainLooper()).idle();
			// Drains every screen started in this step, leaving screen on the last one for later
			// ok or cancel steps.
			for (Intent opened; (opened = screens.getNextStartedActivity()) != null; screen = opened) {
				System.out.println("screen opened: " + opened.getAction());
			}
		}
	}
}
