package com.torrario.social.game;

/** Part of the social plugin stand-in: the result of a sign-in. */
public interface SignInListener {
	void onSignInFailed();

	void onSignInSucceeded();
}
