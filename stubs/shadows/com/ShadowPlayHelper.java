package com;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the game's native side (its C++ library, not here), registered for every
 * Robolectric run: it prints each call as the game receives it and keeps the calls in order.
 */
@Implements(PlayHelper.class)
public class ShadowPlayHelper {
	public static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected static void onGameCall(int a_iOperate, int a_iState, int a_iPara) {
		heard("onGameCall(" + a_iOperate + ", " + a_iState + ", " + a_iPara + ")");
	}

	@Implementation
	protected static void onGameCallLeaderBoard(String a_iPlayerName, String a_iplayerIcon, String a_iplayerScore, String a_iplayerID, int a_iisSelf) {
		heard("onGameCallLeaderBoard(" + a_iPlayerName + ", " + a_iplayerIcon + ", " + a_iplayerScore + ", " + a_iplayerID + ", " + a_iisSelf + ")");
	}

	private static void heard(String call) {
		System.out.println(call);
		calls.add(call);
	}

	@Resetter
	public static void reset() {
		calls.clear();
	}
}
