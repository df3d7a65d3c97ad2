/*
 * Hosts the game on a Cocos2dxActivity: onCreate starts Umeng analytics for a phone and builds a
 * PlayHelper on this activity, and later lifecycle calls and activity results go to that helper,
 * each after the superclass's own handling.
 */
package com.torrario.jewelsflow;

import android.content.Intent;
import android.os.Bundle;

import com.PlayHelper;
import com.umeng.commonsdk.UMConfigure;

import org.cocos2dx.lib.Cocos2dxActivity;

/** The app's activity: starts Umeng and the helper that the game drives, and passes its lifecycle on. */
public class AppActivity extends Cocos2dxActivity {
	/**
	 * Public and read directly by the tests; it is null until onCreate, which the lifecycle runs
	 * before any forwarded callback.
	 */
	public PlayHelper mPlayHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
		mPlayHelper = new PlayHelper(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mPlayHelper.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mPlayHelper.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPlayHelper.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of screens started for a result arrive here, and only through this call does the
		// helper learn a sign-in's outcome.
		mPlayHelper.onActivityResult(requestCode, resultCode, data);
	}
}
