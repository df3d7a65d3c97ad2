/*
 * Connects a Cocos2d-x game's native code to a social sign-in and leaderboard plugin, an in-app
 * billing plugin and Umeng analytics. Native code sends integer event ids to onGameEvent, and
 * results go back through the two static native methods, onGameCall and onGameCallLeaderBoard. The
 * constructor sets up billing before social sign-in, and a successful billing setup starts an
 * asynchronous query for every code in strPayCode. The host activity has to forward its start,
 * stop, destroy and activity-result calls so that both plugins see them.
 */
package com;

import android.content.Intent;
import android.util.Log;

import com.torrario.billing.BillingCallback;
import com.torrario.billing.BillingPlugin;
import com.torrario.billing.QueryCallback;
import com.torrario.billing.util.SkuDetails;
import com.torrario.jewelsflow.R;
import com.torrario.social.SocialPlugin;
import com.torrario.social.game.GamePlayer;
import com.torrario.social.game.SignInListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PlayHelper {
	/**
	 * Called once for each leaderboard entry loaded in event 16; the last argument is 1 only when
	 * the entry's id equals the signed-in player's id, otherwise 0.
	 */
	public static native void onGameCallLeaderBoard(String a_iPlayerName,String a_iplayerIcon,String a_iplayerScore,String a_iplayerID,int a_iisSelf);
	/**
	 * In this class the operate value 0 reports sign-in, where state 0 means success and 1 means
	 * failure, and operate 1 reports a purchase, where state 1 means success and 0 means failure;
	 * para is always 0.
	 */
	public static native void onGameCall(int a_iOperate, int a_iState, int a_iPara);
	/**
	 * mainAct must be assigned before InitBillData runs, because that method reads the license key
	 * string through mainAct.
	 */
	public PlayHelper(Cocos2dxActivity inActivity) {

		mainAct = inActivity;
		InitBillData();
		this.mPlugin = new SocialPlugin(inActivity, 0, new SignInListener() {
			public void onSignInFailed() {
				onGameCall(0, 1, 0);	
			}

			public void onSignInSucceeded() {
				// Keeps the signed-in player so event 16 can mark the caller's own leaderboard
				// row; mplayer stays null until this callback has run.
				mplayer = mPlugin.getCurrentPlayer();
				onGameCall(0, 0, 0);	
			}
		}, false);
	}

	/**
	 * Ids below 30 go to the social plugin, 30 to 34 send analytics events and 35 to 42 start
	 * purchases; any other id is ignored. When the social plugin is unavailable, a social event
	 * returns without calling back into native code.
	 */
	public void onGameEvent(final int eId, final String key, final int val) {
		Log.e("PlayHelper", "onGameEvent eid:" + eId + " key:" + key + " val:"
				+ val);
		// events below 30 need the social plugin
		if (eId < 30) {
			if (!this.mPlugin.isAvailable()) {
				return;
			}
		}
		switch (eId) {
		case 10:
			// With val 0 this starts an interactive sign-in whose result arrives later through the
			// listener; any other val reports failure at once without prompting, and a player
			// already signed in gets success right away.
			if (!this.mPlugin.isSinedIn()) {
				if (val == 0) {
					this.mPlugin.signIn();
				} else {
					onGameCall(0, 1, 0);			
				}
			} else {				
				onGameCall(0, 0, 0);	
			}
			return;
		case 11:
			if (this.mPlugin.isSinedIn())
				this.mPlugin.signOut();
			return;
		case 12:
			// When signed out this only starts sign-in, and the sign-in listener does not open the
			// leaderboards afterwards, so the game has to send event 12 again.
			if (this.mPlugin.isSinedIn()) {
				this.mPlugin.showAllLeaderboards();
			} else {
				this.mPlugin.signIn();
			}
			return;
		case 13:
			// Submits to the same leaderboard as event 20.
			if (this.mPlugin.isSinedIn()) {
				this.mPlugin.submitScore(
						mainAct.getString(R.string.leaderboard_regular_pack_stars),
						val);
			}
			return;
		case 16:
			if (this.mPlugin.isSinedIn()) {
				// loadScores returns the list directly here, and the list replaces any earlier
				// mPlayerList. For example, with three entries where the second is the current
				// player, the native side gets three calls with isSelf values 0, 1 and 0.
				mPlayerList = this.mPlugin.loadScores(mainAct.getString(R.string.leaderboard_regular_pack_stars));
				List<GamePlayer> glist = mPlayerList;
				if (glist != null) {
					for (int i = 0; i < glist.size(); i++) {
						Log.e("name = ", glist.get(i).getNickName());
						if (glist.get(i).iconUri != null) {
							Log.e("iconurl = ", glist.get(i).iconUri);
						}
						if (glist.get(i).score != null) {
							Log.e("score = ", glist.get(i).score);
						}
						String playerName = glist.get(i).getNickName();
						String playerIcon = glist.get(i).iconUri;
						String playerScore = glist.get(i).score;
						// Icons that are null are sent as empty strings, but a null score is
						// passed through unchanged.
						if (playerIcon == null) {
							playerIcon = "";
						}
						Log.e("player id = ", mplayer.id);
						Log.e("glist id = ", glist.get(i).id);
						// This comparison reads mplayer.id, so it relies on the sign-in success
						// callback having stored mplayer.
						if (glist.get(i).id.equals(mplayer.id)) {
							Log.e("this ", "is my self");
							onGameCallLeaderBoard(playerName, playerIcon,
									playerScore, glist.get(i).id, 1);		
						} else {
							Log.e("this not", "is my self");
							onGameCallLeaderBoard(playerName, playerIcon,
									playerScore, glist.get(i).id, 0);	

						}
					}
				}
			}
			return;
		case 20:
			// Events 20 to 23 each submit val to a different leaderboard, and each leaderboard id
			// is read from string resources.
			if (this.mPlugin.isSinedIn()) {
				this.mPlugin.submitScore(mainAct.getString(R.string.leaderboard_regular_pack_stars), val);
			}
			return;
		case 21:
			if (this.mPlugin.isSinedIn()) {
				this.mPlugin.submitScore(mainAct.getString(R.string.leaderboard_block_pack_stars), val);
			}
			return;
		case 22:
			if (this.mPlugin.isSinedIn()) {
				this.mPlugin.submitScore(mainAct.getString(R.string.leaderboard_bridge_pack_stars), val);
			}
			return;
		case 23:
			if (this.mPlugin.isSinedIn()) {
				this.mPlugin.submitScore(mainAct.getString(R.string.leaderboard_block_bridge_stars), val);
			}
			return;
		case 30:
			// Events 30 to 33 all send the "LevelCount" event with one key per pack and val as a
			// string; for example, event 31 with val 12 sends {"Block":"12"}.
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("Rugular", "" + val);
			MobclickAgent.onEventValue(mainAct, "LevelCount", map, 0);
			return;
		case 31:
			HashMap<String,String> map2 = new HashMap<String, String>();
			map2.put("Block", "" + val);
			MobclickAgent.onEventValue(mainAct, "LevelCount", map2, 0);
			return;
		case 32:
			HashMap<String,String> map3= new HashMap<String, String>();
			map3.put("Bridge", "" + val);
			MobclickAgent.onEventValue(mainAct, "LevelCount", map3, 0);
			return;
		case 33:
			HashMap<String,String> map4= new HashMap<String, String>();
			map4.put("Block Bridge", "" + val);
			MobclickAgent.onEventValue(mainAct, "LevelCount", map4, 0);
			return;
		case 34:
			HashMap<String,String> map5= new HashMap<String, String>();
			map5.put("PayCount", "" + val);
			MobclickAgent.onEventValue(mainAct, "PayCount", map5, 0);
			return;
		case 35:	
			// Event 35 sets index 0 but names its product code directly instead of reading
			// strPayCode[0], and it has no try block, so an exception from launchPurchaseFlow
			// reaches the caller.
			m_iOPerate  = 0;
			Log.e("GameIAPHelper","m_iOPerate:"+m_iOPerate);	
			mBillingPlugin.launchPurchaseFlow(
					"iap_tips_01",
					new BillingCallback() {
						public void onBilling(boolean arg0, String string) {							
							// Every purchase callback clears mIsRequest, then reports the result
							// with operate 1 and logs a success or failure count under "PayCount".
							// Only a success also logs "PayTotal".
							mIsRequest = false;
							Log.e("GameIAPHelper","onBilling arg0:"+arg0+" string:"+string);	
							if (arg0) {	
								onGameCall(1, 1, 0);								
								HashMap<String,String> map1 = new HashMap<String, String>();
								map1.put("Pay1", "1");
								MobclickAgent.onEventValue(mainAct, "PayCount", map1, 0);
								HashMap<String,String> map2 = new HashMap<String, String>();
								map2.put("PaySuccess", "1");
								MobclickAgent.onEventValue(mainAct, "PayTotal", map2, 1);

							} else {	
								onGameCall(1, 0, 0);		
								HashMap<String,String> map1 = new HashMap<String, String>();
								map1.put("Pay1", "0");
								MobclickAgent.onEventValue(mainAct, "PayCount", map1, 0);

							}
						}
					});	
			return;
		case 36:	
			// Events 36 to 42 use m_iOPerate = eId - 35 as an index into strPayCode; for example,
			// 36 selects "iap_tips_02" and 42 selects "iap_unlock_4".
			m_iOPerate  = 1;
			try{
				mBillingPlugin.launchPurchaseFlow(
						strPayCode[m_iOPerate],							
						new BillingCallback() {
							public void onBilling(boolean arg0, String string) {							
								mIsRequest = false;
								if (arg0) {	
									onGameCall(1, 1, 0);								
									HashMap<String,String> map1 = new HashMap<String, String>();
									map1.put("Pay2", "1");
									MobclickAgent.onEventValue(mainAct, "PayCount", map1, 0);
									HashMap<String,String> map2 = new HashMap<String, String>();
									map2.put("PaySuccess", "2");
									// The last argument of each "PayTotal" call differs by
									// product: 1, 3, 7, 10, 1, 3, 10 and 2 for indexes 0 through
									// 7.
									MobclickAgent.onEventValue(mainAct, "PayTotal", map2, 3);

								} else {	
									onGameCall(1, 0, 0);											
									HashMap<String,String> map1 = new HashMap<String, String>();
									map1.put("Pay2", "0");
									MobclickAgent.onEventValue(mainAct, "PayCount", map1, 0);

								}
							}
						});	
			} catch(Exception e){				
			}	
			return;
		case 37:	
			m_iOPerate  = 2;
			try{
				mBillingPlugin.launchPurchaseFlow(
						strPayCode[m_iOPerate],							
						new BillingCallback() {
							public void onBilling(boolean arg0, String string) {							
								mIsRequest = false;
								if (arg0) {
									onGameCall(1, 1, 0);									
									HashMap<String,String> map1 = new HashMap<String, String>();
									map1.put("Pay3", "1");
									MobclickAgent.onEventValue(mainAct, "PayCount", map1, 0);
									HashMap<String,String> map2 = new HashMap<String, String>();
									map2.put("PaySuccess", "3");
									MobclickAgent.onEventValue(mainAct, "PayTotal", map2, 7);
								} else {	
									onGameCall(1, 0, 0);	
									HashMap<String,String> map1 = new HashMap<String, String>();
									map1.put("Pay3", "0");
									MobclickAgent.onEventValue(mainAct, "PayCount", map1, 0);
								}
							}
						});	
			} catch(Exception e){				
			}	
			return;

		case 38:	
			m_iOPerate  = 3;
			try{
				mBillingPlugin.launchPurchaseFlow(
						strPayCode[m_iOPerate],							
						new BillingCallback() {
							public void onBilling(boolean arg0, String string) {							
								mIsRequest = false;
								if (arg0) {
									onGameCall(1, 1, 0);								
									HashMap<String,String> map1 = new HashMap<String, String>();
									map1.put("Pay4", "1");
									MobclickAgent.onEventValue(mainAct, "PayCount", map1, 0);
									HashMap<String,String> map2 = new HashMap<String, String>();
									map2.put("PaySuccess", "4");
									MobclickAgent.onEventValue(mainAct, "PayTotal", map2, 10);
								} else {	
									onGameCall(1, 0, 0);		
									HashMap<String,String> map1 = new HashMap<String, String>();
									map1.put("Pay4", "0");
									MobclickAgent.onEventValue(mainAct, "PayCount", map1, 0);
								}
							}
						});	
			} catch(Exception e){				
			}	
			return;


		case 39:	
			m_iOPerate  = 4;
			try{
				mBillingPlugin.launchPurchaseFlow(
						strPayCode[m_iOPerate],							
						new BillingCallback() {
							public void onBilling(boolean arg0, String string) {							
								mIsRequest = false;
								if (arg0) {
									onGameCall(1, 1, 0);									
									HashMap<String,String> map1 = new HashMap<String, String>();
									map1.put("Refiill", "1");
									MobclickAgent.onEventValue(mainAct, "PayCount", map1, 0);
									HashMap<String,String> map2 = new HashMap<String, String>();
									map2.put("PaySuccess", "5");
									MobclickAgent.onEventValue(mainAct, "PayTotal", map2, 1);

								} else {	
									onGameCall(1, 0, 0);	
										
									HashMap<String,String> map1 = new HashMap<String, String>();
									map1.put("Refiill", "0");
									MobclickAgent.onEventValue(mainAct, "PayCount", map1, 0);

								}
							}
						});	
			} catch(Exception e){				
			}	
			return;
		case 40:	
			m_iOPerate  = 5;
			try{
				mBillingPlugin.launchPurchaseFlow(
						strPayCode[m_iOPerate],							
						new BillingCallback() {
							public void onBilling(boolean arg0, String string) {							
								mIsRequest = false;
								if (arg0) {
									onGameCall(1, 1, 0);								
									HashMap<String,String> map1 = new HashMap<String, String>();
									map1.put("MAX5", "1");
									MobclickAgent.onEventValue(mainAct, "PayCount", map1, 0);
									HashMap<String,String> map2 = new HashMap<String, String>();
									map2.put("PaySuccess", "4");
									MobclickAgent.onEventValue(mainAct, "PayTotal", map2, 3);
								} else {	
									onGameCall(1, 0, 0);								
									HashMap<String,String> map1 = new HashMap<String, String>();
									map1.put("MAX5", "0");
									MobclickAgent.onEventValue(mainAct, "PayCount", map1, 0);
								}
							}
						});	
			} catch(Exception e){				
			}	
			return;
		case 41:	
			m_iOPerate  = 6;
			try{
				mBillingPlugin.launchPurchaseFlow(
						strPayCode[m_iOPerate],							
						new BillingCallback() {
							public void onBilling(boolean arg0, String string) {							
								mIsRequest = false;
								if (arg0) {
									onGameCall(1, 1, 0);								
									HashMap<String,String> map1 = new HashMap<String, String>();
									map1.put("Unlimited", "1");
									MobclickAgent.onEventValue(mainAct, "PayCount", map1, 0);
									HashMap<String,String> map2 = new HashMap<String, String>();
									map2.put("PaySuccess", "4");
									MobclickAgent.onEventValue(mainAct, "PayTotal", map2, 10);
								} else {		
									onGameCall(1, 0, 0);								
									HashMap<String,String> map1 = new HashMap<String, String>();
									map1.put("Unlimited", "0");
									MobclickAgent.onEventValue(mainAct, "PayCount", map1, 0);
								}
							}
						});	
			} catch(Exception e){				
			}	
			return;

		case 42:	
			m_iOPerate  = 7;
			try{
				mBillingPlugin.launchPurchaseFlow(
						strPayCode[m_iOPerate],							
						new BillingCallback() {
							public void onBilling(boolean arg0, String string) {							
								mIsRequest = false;
								if (arg0) {
									onGameCall(1, 1, 0);								
									HashMap<String,String> map1 = new HashMap<String, String>();
									map1.put("Unlock4", "1");
									MobclickAgent.onEventValue(mainAct, "PayCount", map1, 0);
									HashMap<String,String> map2 = new HashMap<String, String>();
									map2.put("PaySuccess", "4");
									MobclickAgent.onEventValue(mainAct, "PayTotal", map2, 2);
								} else {	
									onGameCall(1, 0, 0);								
									HashMap<String,String> map1 = new HashMap<String, String>();
									map1.put("Unlock4", "0");
									MobclickAgent.onEventValue(mainAct, "PayCount", map1, 0);

								}
							}
						});	
			} catch(Exception e){				
			}	
			return;

		default:
			return;
		}

	}

	protected void showTipDialog() {
	}

	public void onStart() {
		mPlugin.onStart();
	}

	public void onStop() {
		this.mPlugin.onStop();
	}

	public void onDestroy() {
		// Only billing is told about destroy; the social plugin receives start and stop only.
		mBillingPlugin.onDestroy();
	}

	public void onActivityResult(int requestCode, int responseCode,
			Intent data) {
		// Each activity result is passed to both plugins, billing first, so each plugin gets the
		// result whichever of them started the request.
		mBillingPlugin.onActivityResult(requestCode, responseCode, data);
		this.mPlugin.onActivityResult(requestCode, responseCode, data);
	}

	/**
	 * mProducts stays null until the product query succeeds. mIsRequest is true while
	 * initialization or the product query is pending.
	 */
	public void InitBillData() {
		// Calling this again builds a new BillingPlugin and drops any products loaded earlier.
		mProducts = null;
		mIsRequest = true;
		mIsInit = false;
		Log.e("GameIAPHelper", "GameIAPHelper init ");
		mBillingPlugin = new BillingPlugin(mainAct,
				mainAct.getString(R.string.LICENSE_KEY), new BillingCallback() {
					public void onBilling(boolean ret, String retMessage) {
						mIsRequest = false;
						// mIsInit records whether billing setup succeeded; it stays false after a
						// failure, and no product query runs.
						mIsInit = ret;
						Log.e("GameIAPHelper", "BillingPluginInit: ret:" + ret);
						if (ret) {
							// Set back to true so that mIsRequest stays true while the product
							// query that follows is still pending.
							mIsRequest = true;
							try{
								// Queries every code in strPayCode. An exception from starting the
								// query is only logged and leaves mProducts null.
								mBillingPlugin.queryAllItemsAsync(
										strPayCode, new QueryCallback() {
											public void onQueryFinished(boolean arg0,
													Map products) {
												mIsRequest = false;
												if (arg0) {
													Log.e("GameIAPHelper",
															"onQueryFinished in init : arg0:"
																	+ arg0 + " products sizi:" + products.size());
													// The map from the query is stored as it is; a query
													// that fails leaves mProducts null.
													mProducts = products;	
													Log.e("size = ", ""+products.size());
												}
											}
										});			
							} catch (Exception ex) {	
								Log.e("GameIAPHelper","queryAllItemsAsync error:"+ex.toString());
							}

						}

					}
				});

	}
	
	
	/**
	 * Holds the most recent list from event 16; it is set only when the player is signed in.
	 */
	protected List<GamePlayer> mPlayerList;
	protected GamePlayer mplayer;
	/**
	 * Created in the constructor; every social event and the start, stop and activity-result
	 * forwards go through it.
	 */
	protected SocialPlugin mPlugin;
	protected Cocos2dxActivity mainAct;	
	protected BillingPlugin mBillingPlugin;
	/**
	 * Becomes true only after the billing setup callback reports success.
	 */
	private boolean mIsInit;
	private boolean mIsRequest;
	private String mBuyingProduct;
	private boolean mBuying;
	private int mBuyIndex;
	/**
	 * Static, so all instances share it; it holds the strPayCode index of the last purchase that
	 * was started.
	 */
	public static int m_iOPerate = 0;
	private Map<String, SkuDetails> mProducts;
	/**
	 * The order matters: event ids 35 to 42 map to indexes 0 to 7, and the whole array is the
	 * product list queried after billing setup.
	 */
	public static String[] strPayCode = {"iap_tips_01","iap_tips_02","iap_tips_03","iap_tips_04","iap_rp_01","iap_rp_02","iap_rp_03","iap_unlock_4"};
}
