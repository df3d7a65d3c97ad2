/*
 * Drives PlayHelper through an AppActivity that Robolectric creates, starts and resumes, and
 * checks four outputs: the game's callbacks, recorded by ShadowPlayHelper; Umeng events, seen
 * through a static MobclickAgent mock; screens started for a result; and the social stub's
 * leaderboard scores. Every game event is followed by idling the main looper, because the stub
 * plugins post their answers there. screen() and answer() together play the user, answering the
 * last screen seen, and heard() drains the recorded calls so each assertion sees only what came
 * since the previous one.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torrario.billing.BillingCallback;
import com.torrario.billing.BillingPlugin;
import com.torrario.jewelsflow.AppActivity;
import com.torrario.social.SocialPlugin;
import com.torrario.social.game.GamePlayer;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game's events, through AppActivity as Robolectric starts it; the game's side hears through ShadowPlayHelper. */
@RunWith(RobolectricTestRunner.class)
public class PlayHelperTest {
	private static final String SIGN_IN = SocialPlugin.ACTION_SIGN_IN;
	/**
	 * The text heard() gives for one sign-in report; the tests expect state 0 after an accepted
	 * sign-in and state 1 after a refused or cancelled one.
	 */
	private static final String ONE_OK = "[onGameCall(0, 0, 0)]";
	private static final String ONE_FAILED = "[onGameCall(0, 1, 0)]";
	/**
	 * Umeng keys expected for purchase events 35 to 42, in that order, matched letter for letter.
	 */
	private static final String[] PAY_KEYS = {"Pay1", "Pay2", "Pay3", "Pay4", "Refiill", "MAX5", "Unlimited", "Unlock4"};
	private ActivityController<AppActivity> controller;
	private AppActivity activity;
	private PlayHelper helper;
	private Intent screen;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		helper = activity.mPlayHelper;
	}

	/**
	 * Idling runs every task posted so far, so billing set-up and query answers land before the
	 * test asserts.
	 */
	private void event(int eId, int val) {
		helper.onGameEvent(eId, "", val);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen opened since the last look, or null. */
	private String screen() {
		// Each started intent is taken once, so a screen is reported only at the first look after
		// it opens.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		if (opened != null) {
			screen = opened;
		}
		return opened == null ? null : opened.getAction();
	}

	/** Answers the screen opened last: accepted as player id, or cancelled when id is null. */
	private void answer(String id) {
		// receiveResult finds the request code this intent was started with, so onActivityResult
		// gets the sign-in code the social stub checks; a screen must have been seen first.
		shadowOf(activity).receiveResult(screen, id == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				id == null ? null : new Intent().putExtra(SocialPlugin.EXTRA_PLAYER_ID, id)
						.putExtra(SocialPlugin.EXTRA_PLAYER_NAME, "name " + id));
	}

	/**
	 * Event 10 with value 0 while signed out must open the sign-in screen, which is then answered.
	 */
	private void signIn(String id) {
		event(10, 0);
		assertEquals(SIGN_IN, screen());
		answer(id);
	}

	/** What the game heard since the last look. */
	private String heard() {
		String calls = ShadowPlayHelper.calls.toString();
		ShadowPlayHelper.calls.clear();
		return calls;
	}

	@Test
	public void startSetsUpBillingAndQueriesEveryProduct() throws Exception {
		// Reads private fields by name, so renaming either field breaks this test.
		Field init = PlayHelper.class.getDeclaredField("mIsInit");
		Field products = PlayHelper.class.getDeclaredField("mProducts");
		init.setAccessible(true);
		products.setAccessible(true);
		assertTrue((Boolean) init.get(helper));
		// Set.of throws on duplicate elements, so strPayCode must hold distinct codes, and every
		// one of them must have been queried.
		assertEquals(Set.of(PlayHelper.strPayCode), ((Map<?, ?>) products.get(helper)).keySet());
	}

	@Test
	public void analyticsSendsKeyAndValueText() {
		String[] keys = {"Rugular", "Block", "Bridge", "Block Bridge", "PayCount"};
		try (MockedStatic<MobclickAgent> agent = Mockito.mockStatic(MobclickAgent.class)) {
			for (int i = 0; i < keys.length; i++) {
				// For example, i = 3 sends event 33 with value 15 and expects key "Block Bridge"
				// under "LevelCount" with the text "15" and a value of 0.
				event(30 + i, 12 + i);
				String id = i < 4 ? "LevelCount" : "PayCount";
				Map<String, String> map = Map.of(keys[i], "" + (12 + i));
				agent.verify(() -> MobclickAgent.onEventValue(activity, id, map, 0));
			}
		}
	}

	@Test
	public void buyUnpaidTellsTheGameAndCountsZero() {
		try (MockedStatic<MobclickAgent> agent = Mockito.mockStatic(MobclickAgent.class)) {
			for (int i = 0; i < PAY_KEYS.length; i++) {
				// The billing stub answers every purchase as unpaid, so each event should report
				// state 0 and count "0".
				event(35 + i, 0);
				assertEquals("[onGameCall(1, 0, 0)]", heard());
				Map<String, String> map = Map.of(PAY_KEYS[i], "0");
				agent.verify(() -> MobclickAgent.onEventValue(activity, "PayCount", map, 0));
			}
			// An unpaid purchase must never reach the "PayTotal" event.
			agent.verify(() -> MobclickAgent.onEventValue(Mockito.any(), Mockito.eq("PayTotal"), Mockito.any(), Mockito.anyInt()), Mockito.never());
		}
	}

	@Test
	public void buyPaidBuysItsCodeAndCountsThePayment() {
		// Expected "PaySuccess" text and "PayTotal" value for each entry of PAY_KEYS; event 38
		// (Pay4), for example, expects "4" and 10.
		String[] success = {"1", "2", "3", "4", "5", "4", "4", "4"};
		int[] totals = {1, 3, 7, 10, 1, 3, 10, 2};
		List<String> bought = new ArrayList<>();
		// This subclass records each code and reports success at once; its superclass constructor
		// still posts a set-up answer, which the empty lambda ignores.
		helper.mBillingPlugin = new BillingPlugin(activity, "", (ok, message) -> {}) {
			@Override
			public void launchPurchaseFlow(String sku, BillingCallback callback) {
				bought.add(sku);
				callback.onBilling(true, sku);
			}
		};
		try (MockedStatic<MobclickAgent> agent = Mockito.mockStatic(MobclickAgent.class)) {
			for (int i = 0; i < PAY_KEYS.length; i++) {
				event(35 + i, 0);
				assertEquals("[onGameCall(1, 1, 0)]", heard());
				Map<String, String> count = Map.of(PAY_KEYS[i], "1");
				Map<String, String> total = Map.of("PaySuccess", success[i]);
				int value = totals[i];
				agent.verify(() -> MobclickAgent.onEventValue(activity, "PayCount", count, 0));
				agent.verify(() -> MobclickAgent.onEventValue(activity, "PayTotal", total, value));
				// Events 38 and 41 both expect "PaySuccess" "4" with value 10, so without this
				// clearing the second check would match two calls and fail.
				agent.clearInvocations();
			}
		}
		// Event 35 + i must buy strPayCode[i], each code once and in order.
		assertEquals(List.of(PlayHelper.strPayCode), bought);
	}

	@Test
	public void afterDestroyAPurchaseSendsNothing() {
		// After destroy, event 36 must reach the game with nothing, and event 35 must throw the
		// IllegalStateException that the billing stub raises once disposed.
		controller.pause().stop().destroy();
		event(36, 0);
		assertEquals("[]", heard());
		// Called without event() because the exception leaves before any idling.
		assertThrows(IllegalStateException.class, () -> helper.onGameEvent(35, "", 0));
	}

	@Test
	public void signInReportsAcceptedCancelledAndAlreadySignedIn() {
		// Value 1 while signed out opens nothing and reports failure; a cancelled screen also
		// fails; once signed in, value 0 opens nothing and reports success again.
		event(10, 1);
		assertNull(screen());
		assertEquals(ONE_FAILED, heard());
		signIn(null);
		assertEquals(ONE_FAILED, heard());
		signIn("p1");
		assertEquals(ONE_OK, heard());
		event(10, 0);
		assertNull(screen());
		assertEquals(ONE_OK, heard());
	}

	@Test
	public void signOutStopAndLeaderboardsScreen() {
		signIn("p1");
		event(12, 0);
		assertEquals(SocialPlugin.ACTION_LEADERBOARDS, screen());
		// Stopping without a sign-out: value 1 must then report failure, heard after the success
		// of the earlier sign-in.
		controller.pause().stop();
		event(10, 1);
		assertEquals("[onGameCall(0, 0, 0), onGameCall(0, 1, 0)]", heard());
		// After event 11 the test expects event 12 to open sign-in rather than leaderboards.
		controller.restart().resume();
		event(11, 0);
		event(12, 0);
		assertEquals(SIGN_IN, screen());
		event(10, 1);
		assertEquals(ONE_FAILED, heard());
	}

	@Test
	public void scoresGoToTheirLeaderboardAndEvent16PassesTheRegularOne() {
		// Events 13 and 20 both go to the regular board, and events 21 to 23 go to the others in
		// order.
		int[] events = {13, 20, 21, 22, 23};
		String[] boards = {"leaderboard_regular", "leaderboard_regular", "leaderboard_block", "leaderboard_bridge", "leaderboard_block_bridge"};
		// Sent while nobody is signed in; the checks below expect it kept out of the board, where
		// 500 would sort first.
		event(13, 500);
		signIn("p1");
		event(13, 90);
		event(11, 0);
		signIn("p2");
		for (int i = 0; i < events.length; i++) {
			// For i = 1, event 20 sends 101 to the regular board, and Math::max raises p2's best
			// there from 100 to 101.
			event(events[i], 100 + i);
			List<GamePlayer> entries = helper.mPlugin.loadScores(boards[i]);
			assertEquals("p2", entries.get(0).id);
			assertEquals("" + (100 + i), entries.get(0).score);
		}
		heard();
		// Event 16 must send the regular board best first, with p2 at 101 marked 1 as the
		// signed-in player and p1 at 90 marked 0.
		event(16, 0);
		assertEquals("[onGameCallLeaderBoard(name p2, , 101, p2, 1), onGameCallLeaderBoard(name p1, , 90, p1, 0)]", heard());
	}
}
