/*
 * Bridges a Unity game to an Android ad view. Unity calls the public methods from its own thread,
 * and each one posts its work to the activity's UI thread, where the VmaxAdView held in adView is
 * created, configured, loaded, shown and positioned. The constructor must run first, because it
 * captures UnityPlayer.currentActivity and queues the creation of adView; tasks posted later from
 * the same thread run after that creation. Results come back in two ways. Ad events from the
 * listener installed by setAdListener are sent by UnitySendMessage to the object named in the
 * static callbackHandlerName. A few getters either block on runOnUiThreadAndWait or return fields
 * that onVideoView filled in.
 */
package com.dorvero.unity.plugin.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.dorvero.android.ads.api.ViewMandatoryListener;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.api.VmaxSdk;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.reward.Offerwall;
import com.dorvero.android.ads.reward.OfferwallCollection;
import com.dorvero.android.ads.reward.RewardVideo;
import com.dorvero.android.ads.reward.RewardVideoCollection;
import com.dorvero.android.ads.vast.VmaxVastAd;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class UnityBridge {

	/**
	 * Shared by all instances and by the static methods. Both the constructor and initVmaxSdk
	 * overwrite it with UnityPlayer.currentActivity, so every UI-thread post goes to the activity
	 * captured most recently.
	 */
	static Activity activity;
	/**
	 * Null from construction until the constructor's posted task runs. After that, the listener
	 * callbacks replace it with whatever view they are handed, and methods that test it for null
	 * do nothing while it is still null.
	 */
	VmaxAdView adView;
	private String VMAX_ANDROID_UNITY_PLUGIN_VERSION_CODE = "3.5.0";
	String zoneId;
	/**
	 * Collects targeting values keyed by name, for example "sbd" from setAd_sbd. They reach the ad
	 * view only when commitAdSettings is called and the map is non-empty.
	 */
	Map<String, String> adSettings;
	VmaxAdListener mAdListener;
	/**
	 * Name of the Unity GameObject that receives every UnitySendMessage. It is static so the
	 * static setOrientation can reach it without an instance, and one name is shared by all
	 * bridges.
	 */
	static String callbackHandlerName;
	/**
	 * Last value passed to setPosition; the layout itself uses the copy captured in the posted
	 * task.
	 */
	int position;
	/**
	 * Position codes 1 to 9 read row by row across a 3x3 grid, from top-left to bottom-right, and
	 * setPosition maps each one to a Gravity pair.
	 */
	final int TOP_LEFT = 1;
	final int TOP_CENTER = 2;
	final int TOP_RIGHT = 3;
	final int CENTER_LEFT = 4;
	final int CENTER = 5;
	final int CENTER_RIGHT = 6;
	final int BOTTOM_LEFT = 7;
	final int BOTTOM_CENTER = 8;
	final int BOTTOM_RIGHT = 9;
	FrameLayout frame;
	LinearLayout layout;
	/**
	 * Created once, on the first setPosition that finds an ad view, and then kept, so later calls
	 * only change its gravity and apply it again.
	 */
	FrameLayout.LayoutParams layoutParams;
	int mUxType;
	String adState;
	boolean isLimitAdTrackingEnabled;
	String mAdvertisingId;
	/**
	 * Set after the first addContentView so that repeated setPosition calls move the existing view
	 * instead of adding it to the content a second time.
	 */
	boolean viewAdded = false;
	/**
	 * Written by onVideoView together with watchedMillis and totalDurationMillis, and read back
	 * through the getters of the same names.
	 */
	boolean isVideoComplete;
	boolean log_Enabled = true;
	/**
	 * Toasts for listener events are shown only when this is true. log_Enabled separately gates
	 * most of the Log calls.
	 */
	boolean toast_enabled = false;
	/**
	 * vastMarkup and sdkversion hold values computed on the UI thread so that the waiting getter
	 * can return them; they keep their last value between calls.
	 */
	String vastMarkup = null;
	String sdkversion = null;
	int watchedMillis = 0;
	int totalDurationMillis = 0;
	int seconds;

	public UnityBridge(String zoneId, int uxType) {
		// Captures the current Unity activity before anything else, since every method posts its
		// work through it.
		activity = UnityPlayer.currentActivity;
		this.zoneId = zoneId;
		mUxType = uxType;

		adSettings = new HashMap<String, String>();

		if (log_Enabled) {
			Log.i("vmax", "Zone id " + zoneId);
			Log.i("vmax", "M Ux type " + uxType);
		}

		// The view is built on the UI thread, so its creation is posted and the constructor
		// returns before adView exists. Tasks posted afterwards from the same thread queue behind
		// this one.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView = new VmaxAdView(activity, zoneId, mUxType);
			}

		});
	}

	
	
	protected void onDestroy() {
		if (log_Enabled) {
			Log.i("unity", "onDestroy called");
		}
		
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adView.onDestroy();

			}

		});

	}

	protected void onPause() {
		if (log_Enabled) {
			Log.i("unity", "onPause called");
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adView.onPause();

			}

		});

	}

	protected void onResume() {
		if (log_Enabled) {
			Log.i("unity", "onResume called");
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adView.onResume();

			}

		});

	}

	public void onConfigurationChanged() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (log_Enabled) {
					adView.onConfigurationChanged();
				}

			}

		});

	}

	public void initOfferwall(final String offerwallKey) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adView != null) {
					// Looks up an Offerwall registered earlier under this key in the shared
					// collection. An unknown key yields null and only a log line, with no message
					// to Unity.
					Offerwall offerwall = OfferwallCollection.getInstance(
							activity).getOfferwallElement(offerwallKey);
					if (offerwall != null) {
						adView.initOfferWall(offerwall);
					} else {
						Log.i("vmax", "Offerwall object is null");
					}
				}
			}
		});
	}

	public void initRewardedVideo(final String rewardVideoKey) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adView != null) {
					// Same lookup as initOfferwall but in the reward-video collection; nothing
					// happens while adView is still null.
					RewardVideo rewardVideo = RewardVideoCollection.getInstance(
							activity).getRewardVideoElement(rewardVideoKey);
					if (rewardVideo != null) {
						adView.initRewardedVideo(rewardVideo);
					} else {
						Log.i("vmax", "Reward Video object is null");
					}
				}
			}
		});
	}

	/**
	 * Reads the device advertising ID entirely through reflection, so the plugin still runs when
	 * the Google Play services classes are absent. Any missing class, method or field lands in the
	 * catch blocks, and the method then returns silently. It runs on the calling thread, not the
	 * UI thread.
	 */
	public void getIdThread() {
		Class<?> googlePlayServicesUtilClass;
		try {
			googlePlayServicesUtilClass = Class
					.forName("com.google.android.gms.common.GooglePlayServicesUtil");

			final Method isGooglePlayServicesAvailableMethod = googlePlayServicesUtilClass
					.getMethod("isGooglePlayServicesAvailable",
							new Class[] { Context.class });

			// invoke returns a boxed Integer, which is read through Number. It is compared with
			// ConnectionResult.SUCCESS, also read reflectively, to decide whether the services are
			// usable.
			int isGooglePlayServicesAvailableMethodReturnValue = ((Number) isGooglePlayServicesAvailableMethod
					.invoke(null, activity)).intValue();

			Class<?> connectionResultClass = Class
					.forName("com.google.android.gms.common.ConnectionResult");

			final Field successField = connectionResultClass.getField("SUCCESS");
			int connectionResultSuccessReturnValue = ((Number) successField
					.get(null)).intValue();

			if (log_Enabled) {
				Log.i("google",
						"connectionResultSuccessReturnValue:"
								+ connectionResultSuccessReturnValue);
				Log.i("google",
						"isGooglePlayServicesAvailableMethodReturnValue:"
								+ isGooglePlayServicesAvailableMethodReturnValue);
			}

			if (isGooglePlayServicesAvailableMethodReturnValue == connectionResultSuccessReturnValue) {

				final Class<?> adIdManagerClass = Class
						.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");

				final Method getAdvertisingIdInfoMethod = adIdManagerClass
						.getMethod("getAdvertisingIdInfo",
								new Class[] { Context.class });

				final Object adInfo = getAdvertisingIdInfoMethod.invoke(null,
						activity);
				// The info object's class is found at run time because its type is not known at
				// compile time; isLimitAdTrackingEnabled and getId are then called on it.
				final Class innerClass = adInfo.getClass();

				final Method isLimitAdTrackingMethod = innerClass.getMethod(
						"isLimitAdTrackingEnabled", new Class[] {});
				isLimitAdTrackingEnabled = (Boolean) isLimitAdTrackingMethod
						.invoke(adInfo);

				if (log_Enabled) {
					Log.i("google", "LAT is ====> "
							+ isLimitAdTrackingEnabled);
				}
				// The ID is read and forwarded only when the user has not limited ad tracking.
				// Otherwise mAdvertisingId is cleared and nothing is sent to Unity.
				if (!isLimitAdTrackingEnabled) {
					final Method getAdvertisingIdMethod = innerClass.getMethod(
							"getId", new Class[] {});
					mAdvertisingId = (String) getAdvertisingIdMethod
							.invoke(adInfo);
					Log.i("google", "ADVID is ====> " + mAdvertisingId);

					if (this.mAdvertisingId != null) {
						// Sends the ID to the handler's advId method. callbackHandlerName is not
						// checked here, so setCallbackHandlerName should already have been called.
						UnityPlayer.UnitySendMessage(callbackHandlerName,
								"advId", this.mAdvertisingId);
						Log.v("Unity",
								"Device Advertisement Id: "
										+ this.mAdvertisingId);
					}

				} else {
					this.mAdvertisingId = null;
					if (log_Enabled) {
						Log.i("google", "Cant get ADVID");
					}

				}
			} else {
				if (log_Enabled) {
					Log.i("google", "Cant get ADVID");
				}
			}
		} catch (ClassNotFoundException ignored) {
		} catch (NoSuchMethodException ignored) {
		} catch (IllegalAccessException ignored) {
		} catch (IllegalArgumentException ignored) {
		} catch (InvocationTargetException ignored) {
		} catch (NoSuchFieldException ignored) {
		}

		catch (final Exception ignored) {
		}
	}

	/**
	 * Blocks Unity's thread until the UI thread has read the markup from the ad view's VAST ad.
	 * When there is no ad view or no VAST ad, the field is left as it was, so the markup from an
	 * earlier call is returned, or null if none was ever found.
	 */
	public String getVastMarkup() {

		try {
			if (log_Enabled) {

				Log.i("vmax", "getVastMarkup : ");

			}

			runOnUiThreadAndWait(activity, new Runnable() {

				@Override
				public void run() {

					if (adView != null) {

						VmaxVastAd vastAd = adView.getVastAd();

						if (vastAd != null) {

							vastMarkup = vastAd.getVastMarkup();
						}
					}

				}
			});

			return vastMarkup;

		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Runs the task on the activity's UI thread and waits until it has run, so that a value it
	 * sets can be returned to Unity's thread. Called on the UI thread, the task runs at once.
	 */
	static void runOnUiThreadAndWait(Activity activity, final Runnable task) {
		final CountDownLatch done = new CountDownLatch(1);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					task.run();
				} finally {
					// Counting down in finally means a task that throws still releases the caller
					// waiting on the latch.
					done.countDown();
				}
			}
		});
		try {
			done.await();
		} catch (InterruptedException e) {
			// Restores the interrupt flag. The caller then returns whatever its field holds, which
			// the task may not have set yet.
			Thread.currentThread().interrupt();
		}
	}

	public void setCallbackHandlerName(String name) {
		callbackHandlerName = name;
	}

	/**
	 * Waits for the UI thread to fetch the SDK version into sdkversion, then returns that field.
	 */
	public String getSDkVersion() {

		Log.i("vmax", "unity bridge getSDkVersion");

		runOnUiThreadAndWait(activity, new Runnable() {

			@Override
			public void run() {
				sdkversion = VmaxSdk.getSDKVersion();

			}
		});

		return sdkversion;
	}

	/**
	 * Static, so it can be called without a bridge instance. It only forwards the value to the
	 * handler's setOrientation method, does nothing before a handler name is set, and swallows any
	 * error.
	 */
	public static void setOrientation(String value) {
		Log.i("vmax", "setOrientation called of UnityBridge: " + value);
		try {

			if (UnityBridge.callbackHandlerName != null) {
				UnityPlayer.UnitySendMessage(UnityBridge.callbackHandlerName,
						"setOrientation", value);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Returns what the latest onVideoView callback stored. This getter and the two below stay at
	 * false or 0 until a video has reported.
	 */
	public int watchedMillis() {
		Log.i("vmax", "unity bridge watchedMillis");
		return watchedMillis;
	}

	public int totalDurationMillis() {
		Log.i("vmax", "unity bridge totalDurationMillis");
		return totalDurationMillis;
	}

	public boolean isVideoComplete() {
		Log.i("vmax", "unity bridge isVideoComplete");
		return isVideoComplete;
	}

	/**
	 * Static and independent of any bridge. It captures the activity again and posts SDK
	 * initialization to the UI thread, returning before init has run.
	 */
	public static void initVmaxSdk() {

		Log.i("vmax", "unity bridge initVmaxSDk");

		activity = UnityPlayer.currentActivity;

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.i("vmax", "unity bridge initVmaxSDk1");

				VmaxSdk.init(activity);
			}
		});

	}

	/**
	 * Like the plain setters below, it passes the value straight to adView with no null check, so
	 * it relies on the constructor's task having run first.
	 */
	public void setAge(final String age) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView.setAge(age);
			}
		});

	}

	/**
	 * Stores the value in adSettings only when an ad view exists, and commitAdSettings must follow
	 * for it to take effect.
	 */
	public void setAd_sbd(final String sbd) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (adView != null) {

					if (adSettings != null) {

						Log.i("vmax", "Inside bridge setAdSettings_sbd: " + sbd);
						adSettings.put("sbd", sbd);
					}

				}
			}
		});

	}

	public void setBlockAd(final boolean block) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView.setBlockAd(block);
			}
		});

	}

	public void setShowAdsSessionCount(final int ShowAdsAfterSession) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView.setShowAdsSessionCount(ShowAdsAfterSession);
			}
		});

	}

	public void setCity(final String city) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView.setCity(city);
			}
		});

	}

	public void setCountry(final String country) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView.setCountry(country);
			}
		});

	}

	public void setDOB(final Date dOB) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView.setDOB(dOB);
			}
		});

	}

	public void setDisplayOffline(final boolean pDispOffline) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView.setDisplayOffline(pDispOffline);
			}
		});

	}

	public void setEmail(final String email) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView.setEmail(email);
			}
		});

	}

	public void setGender(final String gender) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView.setGender(gender);
			}
		});

	}

	public void setLanguageOfArticle(final String LOA) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView.setLanguageOfArticle(LOA);
			}
		});

	}

	public void setLoginId(final String loginId) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView.setLoginId(loginId);
			}
		});

	}

	public void setSection(final String section) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView.setSection(section);
			}
		});

	}

	public void setUxType(final int uxtype) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (adView != null) {
					adView.setUxType(uxtype);
				}
			}
		});

	}

	public void setAdSpotId(final String zoneId) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (adView != null) {
					adView.setAdSpotId(zoneId);
				}
			}
		});

	}

	/**
	 * Stores the code, then on the UI thread adds the ad view to the activity content on first use
	 * and sets its gravity from the code.
	 */
	public void setPosition(final int posVal) {

		this.position = posVal;

		if (log_Enabled) {
			Log.i("vmax", "banner ad position is : " + posVal);
		}

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (adView != null) {

					if (!viewAdded) {
						layoutParams = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT,
								FrameLayout.LayoutParams.WRAP_CONTENT);

						activity.addContentView(adView, layoutParams);

						viewAdded = true;
					}

					// For example, 3 gives TOP|RIGHT and 7 gives BOTTOM|LEFT. A code of 0, a
					// negative code, or anything above 9 falls to the default BOTTOM|CENTER, the
					// same result as 8.
					switch (posVal) {
					case TOP_LEFT:
						layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
						break;
					case TOP_CENTER:
						layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
						break;
					case TOP_RIGHT:
						layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
						break;
					case CENTER_LEFT:
						layoutParams.gravity = Gravity.CENTER | Gravity.LEFT;
						break;
					case CENTER:
						layoutParams.gravity = Gravity.CENTER;
						break;
					case CENTER_RIGHT:
						layoutParams.gravity = Gravity.CENTER | Gravity.RIGHT;
						break;
					case BOTTOM_LEFT:
						layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
						break;
					case BOTTOM_CENTER:
						layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
						break;
					case BOTTOM_RIGHT:
						layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
						break;
					default:
						layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
						break;
					}
					// The same params object is already attached, so setting it again makes the
					// view lay out with the new gravity.
					adView.setLayoutParams(layoutParams);
				}

			}
		});

	}

	public void setRequestCode(final int code) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (adView != null) {
					adView.setRequestCode(code);
				}
			}
		});

	}

	public void hideAd() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (adView != null) {
					adView.hideAd();
				}
			}
		});

	}

	/**
	 * Pauses the view's lifecycle as well as its refresh; resumeRefresh reverses both steps in
	 * mirrored order.
	 */
	public void pauseRefresh() {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (log_Enabled) {
					Log.i("vmax", "pause refresh called");

				}
				adView.onPause();
				adView.pauseRefresh();
			}
		});

	}

	public void resumeRefresh() {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (log_Enabled) {
					Log.i("vmax", "pause refresh called");
				}
				adView.onResume();
				adView.resumeRefresh();
			}
		});

	}

	public void showAd() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (adView != null) {

					Log.i("vmax", "showAd called");

					// A view hidden by hideBanner is GONE, so it is made visible again before
					// showAd.
					if (adView.getVisibility() == View.GONE) {
						adView.setVisibility(View.VISIBLE);
					}
					adView.showAd();
				}
			}
		});

	}

	public void cancelAd() {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (adView != null) {
					adView.cancelAd();
				}
			}
		});

	}

	public void onBackPressed() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (adView != null) {
					adView.onBackPressed();
				}
			}
		});

	}

	/**
	 * Acts only on a view whose ux type is 0 and that is currently GONE, switching refresh on
	 * together with visibility. hideBanner does the reverse for a VISIBLE view.
	 */
	public void showBanner() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (adView != null) {
					if (adView.getUxType() == 0) {
						if (adView.getVisibility() == View.GONE) {
							adView.setRefresh(true);
							adView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
	}

	public void hideBanner() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (adView != null) {
					if (adView.getUxType() == 0) {
						if (adView.getVisibility() == View.VISIBLE) {
							adView.setRefresh(false);
							adView.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	public void loadAd() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (adView != null) {
					if (adView.getVisibility() == View.GONE) {
						adView.setVisibility(View.VISIBLE);
					}
					adView.loadAd();
				}
			}
		});
	}

	/**
	 * An orientation of 0 loads the ad and locks the activity to sensor landscape, and 1 loads the
	 * ad and locks it to portrait. When the activity already requests that orientation, only the
	 * load happens. Any other value makes the view visible but loads nothing.
	 */
	public void loadAdWithOrientation(final int orientation) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (adView != null) {
					if (adView.getVisibility() == View.GONE) {
						adView.setVisibility(View.VISIBLE);
					}
					final int currentOrientation = activity.getRequestedOrientation();

					if (orientation == 0) {

						if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
							// This code already runs on the UI thread, so runOnUiThread executes
							// the inner task at once rather than queueing it, and the load is
							// issued before the orientation request.
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									adView.loadAdWithOrientation(orientation);
									activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

								}
							});
						} else {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									adView.loadAdWithOrientation(orientation);

								}
							});
						}

					} else if (orientation == 1) {

						if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									adView.loadAdWithOrientation(orientation);
									activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

								}
							});
						} else {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									adView.loadAdWithOrientation(orientation);

								}
							});
						}

					}
				}
			}
		});

	}

	/**
	 * Pushes the whole accumulated map to the ad view, and an empty map is not sent. The map is
	 * kept afterwards, so later commits send the earlier keys again.
	 */
	public void commitAdSettings() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (adView != null) {
					if (adSettings != null && !adSettings.isEmpty()) {

						Log.i("vmax", "Inside bridge commitAdSettings: ");

						adView.setAdSettings(adSettings);
					}
				}
			}
		});

	}

	public void cacheAd() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (adView != null) {
					adView.cacheAd();
				}
			}
		});

	}

	public void cacheAdWithOrientation(final int orientation) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (adView != null) {

					adView.cacheAdWithOrientation(orientation);
				}
			}
		});

	}

	public void setUserDidIAP(final boolean isAppPurchase) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView.setUserDidIAP(isAppPurchase);
			}
		});

	}

	public void setUserDidIncent(final boolean isValid) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView.setUserDidIncent(isValid);
			}
		});

	}

	public void setTimeOut(final int seconds) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView.setTimeOut(seconds);
			}
		});

	}

	public void setRefresh(final boolean refresh) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView.setRefresh(refresh);
			}
		});

	}

	public void setRefreshRate(final int rate) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView.setRefreshRate(rate);
			}
		});

	}

	public void setTestDevices(final int testMode, final String testDeviceAdIds) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// The IDs arrive as one comma-separated string, so "a,b" becomes two entries.
				// split drops trailing empty entries, so "a,b," also gives two.
				String[] testDeviceAdId = testDeviceAdIds.split(",");

				adView.setTestDevices(testMode, testDeviceAdId);
			}
		});

	}

	public void stopRefresh() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView.stopRefresh();
			}
		});

	}

	public void setViewMandatoryListener() {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Forwards connection failures to the handler's onConnectionFailure method, with
				// the view's request code as text.
				adView.setViewMandatoryListener(new ViewMandatoryListener() {

					@Override
					public void onConnectionFailure() {

						if (callbackHandlerName != null) {
							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"onConnectionFailure",
									String.valueOf(adView.getRequestCode()));

						}
					}
				});
			}
		});

	}

	public void setAdListener() {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Each callback stores the view it receives in adView where it gets one, shows a
				// toast if enabled, and sends the event name to Unity with adView.getRequestCode()
				// as the text argument. Nothing is sent while callbackHandlerName is null.
				adView.setAdListener(new VmaxAdListener() {

					@Override
					public VmaxAdView didFailedToLoadAd(String reason) {
						// The failure reason is kept in adState, and the current adView is
						// returned to the caller.
						adState = reason;
						if (callbackHandlerName != null) {
							UnityPlayer
									.UnitySendMessage(
											callbackHandlerName,
											"didFailedToLoadAd",
											String.valueOf(adView
													.getRequestCode()));

							if (toast_enabled) {
								Toast.makeText(activity, "didFailedToLoadAd", Toast.LENGTH_SHORT)
										.show();
							}

						}

						return adView;
					}

					@Override
					public void didInteractWithAd(VmaxAdView vmaxAdView) {
						// Replacing adView with the view passed in keeps later bridge calls and
						// getRequestCode pointed at the view that raised the event.
						adView = vmaxAdView;
						if (callbackHandlerName != null) {
							if (toast_enabled) {
								Toast.makeText(activity, "didInteractWithAd",
										Toast.LENGTH_SHORT).show();
							}

							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"didInteractWithAd",
									String.valueOf(adView.getRequestCode()));

						}

					}

					@Override
					public void willLeaveApp(VmaxAdView vmaxAdView) {
						// Unlike the other callbacks, this one runs the base listener's own
						// handling first.
						super.willLeaveApp(vmaxAdView);
						adView = vmaxAdView;
						if (callbackHandlerName != null) {
							if (toast_enabled) {
								Toast.makeText(activity, "willLeaveApp", Toast.LENGTH_SHORT)
										.show();
							}

							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"willLeaveApp",
									String.valueOf(adView.getRequestCode()));

						}
					}

					@Override
					public void willPresentAd(VmaxAdView vmaxAdView) {
						adView = vmaxAdView;
						if (callbackHandlerName != null) {

							if (toast_enabled) {
								Toast.makeText(activity, "willPresentAd", Toast.LENGTH_SHORT)
										.show();
							}

							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"willPresentAd",
									String.valueOf(adView.getRequestCode()));

						}

					}

					@Override
					public void willDismissAd(VmaxAdView vmaxAdView) {
						adView = vmaxAdView;
						if (callbackHandlerName != null) {
							Log.i("vmax", "Unity bridge willDismissAd");

							if (toast_enabled) {
								Toast.makeText(activity, "willDismissAd", Toast.LENGTH_SHORT)
										.show();
							}

							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"willDismissAd",
									String.valueOf(adView.getRequestCode()));

						}

					}

					@Override
					public void adViewDidLoadAd(VmaxAdView vmaxAdView) {
						adView = vmaxAdView;
						if (callbackHandlerName != null) {

							if (toast_enabled) {
								Toast.makeText(activity, "adViewDidLoadAd", Toast.LENGTH_SHORT)
										.show();
							}

							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"adViewDidLoadAd",
									String.valueOf(adView.getRequestCode()));
						}

					}

					@Override
					public void adViewDidCacheAd(VmaxAdView vmaxAdView) {
						adView = vmaxAdView;
						if (callbackHandlerName != null) {
							if (toast_enabled) {
								Toast.makeText(activity, "adViewDidCacheAd", Toast.LENGTH_SHORT)
										.show();
							}

							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"adViewDidCacheAd",
									String.valueOf(adView.getRequestCode()));
						}

					}

					@Override
					public VmaxAdView didFailedToCacheAd(String madState) {
						adState = madState;
						if (callbackHandlerName != null) {

							if (toast_enabled) {
								Toast.makeText(activity, "didFailedToCacheAd",
										Toast.LENGTH_SHORT).show();
							}
							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"didFailedToCacheAd",
									String.valueOf(adView.getRequestCode()));

						}

						return adView;
					}

					@Override
					public void onAdExpand() {
						// Errors are printed rather than thrown, so a failure while notifying
						// Unity stays inside the callback.
						try {
							if (callbackHandlerName != null) {
								if (toast_enabled) {
									Toast.makeText(activity, "onAdExpand", Toast.LENGTH_SHORT)
											.show();
								}
								UnityPlayer.UnitySendMessage(
										callbackHandlerName, "onAdExpand",
										String.valueOf(adView.getRequestCode()));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onAdCollapsed() {
						try {
							if (callbackHandlerName != null) {
								if (toast_enabled) {
									Toast.makeText(activity, "onAdCollapsed", Toast.LENGTH_SHORT)
											.show();
								}
								UnityPlayer
										.UnitySendMessage(
												callbackHandlerName,
												"onAdCollapsed",
												String.valueOf(adView
														.getRequestCode()));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onVideoView(boolean videoComplete,
							int totalVideoWatchedMillis, int totalDuration) {
						try {
							if (UnityBridge.callbackHandlerName != null) {
								if (toast_enabled) {
									Toast.makeText(activity, "onVideoView", Toast.LENGTH_SHORT)
											.show();
								}

								// The stats are stored before the message is sent, so Unity can
								// read them through the getters while handling onVideoView. They
								// are not stored at all when no handler name is set.
								isVideoComplete = videoComplete;

								watchedMillis = totalVideoWatchedMillis;

								totalDurationMillis = totalDuration;

								UnityPlayer.UnitySendMessage(
										callbackHandlerName, "onVideoView",
										String.valueOf(adView.getRequestCode()));

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});

			}

		});

	}

}
