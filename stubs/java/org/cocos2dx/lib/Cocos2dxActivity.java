package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt here: an Activity and
 * nothing more.
 */
public class Cocos2dxActivity extends Activity {
}
