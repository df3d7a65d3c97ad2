package com.torrario.social.game;

/** Part of the social plugin stand-in: a player, or a leaderboard entry with its score as text. */
public class GamePlayer {
	public String id;
	public String iconUri;
	public String score;
	private final String mNickName;

	public GamePlayer(String id, String nickName, String score) {
		this.id = id;
		this.mNickName = nickName;
		this.score = score;
	}

	public String getNickName() {
		return mNickName;
	}
}
