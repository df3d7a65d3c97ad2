/*
 * Sign-in completes only through onActivityResult with the sign-in request code, which records the
 * player's id and name and tells the listener; isSinedIn also needs onStart to have run since the
 * last onStop. loadScores turns each kept score into a GamePlayer entry, highest first, with the
 * score as decimal text.
 */
package com.torrario.social;

import android.app.Activity;
import android.content.Intent;

import com.torrario.social.game.GamePlayer;
import com.torrario.social.game.SignInListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the social plugin, which wraps a game service's sign-in and leaderboards; that
 * service is not rebuilt here. Its screens are opened with startActivityForResult; the sign-in
 * screen's result carries the player in EXTRA_PLAYER_ID and EXTRA_PLAYER_NAME. Scores are kept
 * in memory, each player's best per leaderboard.
 */
public class SocialPlugin {
	public static final String ACTION_SIGN_IN = "com.torrario.social.SIGN_IN";
	public static final String ACTION_LEADERBOARDS = "com.torrario.social.LEADERBOARDS";
	public static final String EXTRA_PLAYER_ID = "player_id";
	public static final String EXTRA_PLAYER_NAME = "player_name";
	static final int RC_SIGN_IN = 9001;
	static final int RC_LEADERBOARDS = 9002;

	private final Activity mActivity;
	private final SignInListener mListener;
	private final Map<String, String> mNames = new HashMap<String, String>();
	private final Map<String, Map<String, Integer>> mBoards = new HashMap<String, Map<String, Integer>>();
	private String mPlayerId;
	private boolean mConnected;

	public SocialPlugin(Activity activity, int clients, SignInListener listener, boolean debug) {
		mActivity = activity;
		mListener = listener;
	}

	public boolean isAvailable() {
		return true;
	}

	public void onStart() {
		mConnected = true;
	}

	public void onStop() {
		mConnected = false;
	}

	public boolean isSinedIn() {
		return mPlayerId != null && mConnected;
	}

	public void signIn() {
		mActivity.startActivityForResult(new Intent(ACTION_SIGN_IN), RC_SIGN_IN);
	}

	public void signOut() {
		mPlayerId = null;
	}

	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		if (requestCode != RC_SIGN_IN) {
			return;
		}
		if (responseCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_PLAYER_ID) != null) {
			mPlayerId = data.getStringExtra(EXTRA_PLAYER_ID);
			mNames.put(mPlayerId, data.getStringExtra(EXTRA_PLAYER_NAME));
			mListener.onSignInSucceeded();
		} else {
			mListener.onSignInFailed();
		}
	}

	public GamePlayer getCurrentPlayer() {
		return mPlayerId == null ? null : new GamePlayer(mPlayerId, mNames.get(mPlayerId), null);
	}

	public void showAllLeaderboards() {
		mActivity.startActivityForResult(new Intent(ACTION_LEADERBOARDS), RC_LEADERBOARDS);
	}

	public void submitScore(String leaderboardId, int score) {
		mBoards.computeIfAbsent(leaderboardId, id -> new HashMap<String, Integer>()).merge(mPlayerId, score, Math::max);
	}

	/** The leaderboard's entries, best first. */
	public List<GamePlayer> loadScores(String leaderboardId) {
		List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>();
		if (mBoards.containsKey(leaderboardId)) {
			entries.addAll(mBoards.get(leaderboardId).entrySet());
		}
		entries.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
		List<GamePlayer> players = new ArrayList<GamePlayer>();
		for (Map.Entry<String, Integer> e : entries) {
			players.add(new GamePlayer(e.getKey(), mNames.get(e.getKey()), "" + e.getValue()));
		}
		return players;
	}
}
