/*
 * Bridges a Unity game to an Android ad view: Unity calls a single shared instance, and each call
 * is posted to the UI thread and forwarded to one static VmaxAdView. That view is built only once
 * both an ad spot id and a ux type have been set, in either order. Until then, setters and
 * lifecycle calls find a null view and are dropped. Ad events come back through the listeners
 * registered here and are sent to the Unity object named by callbackHandlerName, each with the
 * view's request code as a string. Video statistics, VAST markup and the SDK version are kept in
 * fields that the getters read, and the Google advertising id is looked up through reflection.
 */
package com.dorvero.unity.plugin.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bee7.gamewall.GameWall;
import com.unity3d.player.UnityPlayer;
import com.dorvero.android.ads.api.ViewMandatoryListener;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.api.VmaxSdk;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.reward.Offerwall;
import com.dorvero.android.ads.reward.OfferwallCollection;
import com.dorvero.android.ads.vast.VmaxVastAd;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UnityBridgeIncent {
	private String VMAX_ANDROID_UNITY_PLUGIN_VERSION_CODE = "3.5.0";
	static UnityBridgeIncent instance;
	/**
	 * Static and so shared by every instance; it is created on the UI thread by setAdSpotId or
	 * setUxType, and the listener callbacks replace it with the view they receive.
	 */
	static VmaxAdView adView;
	/**
	 * Null until setAdSpotId runs; setUxType needs it to be non-null before it will build the
	 * view.
	 */
	static String mZoneId = null;
	VmaxAdListener mAdListener;
	String adState;
	static Activity activity;
	Activity bee7Activity;
	/**
	 * Name of the Unity object that receives UnitySendMessage calls; while it is null, the
	 * listener callbacks and setOrientation send nothing.
	 */
	static String callbackHandlerName;
	LinearLayout layout;
	FrameLayout frame;
	FrameLayout.LayoutParams layoutParams;
	/**
	 * One of the codes 1 to 9 below; setPosition maps any other value to bottom centre.
	 */
	int position;
	int seconds;
	final int TOP_LEFT = 1;
	final int TOP_CENTER = 2;
	final int TOP_RIGHT = 3;
	final int CENTER_LEFT = 4;
	final int CENTER = 5;
	final int CENTER_RIGHT = 6;
	final int BOTTOM_LEFT = 7;
	final int BOTTOM_CENTER = 8;
	final int BOTTOM_RIGHT = 9;
	/**
	 * Becomes true once adView has been constructed; it gates forwarding in onNewIntent and the
	 * update branches of setAdSpotId and setUxType.
	 */
	static boolean objCreated = false;
	/**
	 * Ensures setPosition adds adView to the activity's content only once; Android throws
	 * IllegalStateException when a view that already has a parent is added again.
	 */
	boolean viewAdded = false;
	/**
	 * -1 means no ux type has been set yet; setAdSpotId builds the view only when this is not -1.
	 */
	static int mUxType = -1;
	boolean log_Enabled = true;
	boolean isLimitAdTrackingEnabled;
	/**
	 * While this stays false, none of the listener toasts are shown.
	 */
	boolean toast_enabled = false;
	String mAdvertisingId;
	static Intent intent = null;

	/**
	 * Creates the instance lazily on first call; the constructor also assigns instance, so both
	 * routes leave the same object stored.
	 */
	public static UnityBridgeIncent getInstance() {
		if (instance == null) {
			Log.i("vmax", "getInstance called at null");
			instance = new UnityBridgeIncent();
		} else {
			Log.i("vmax", "getInstance called at not null");
		}
		return instance;
	}

	/**
	 * Stores the current Unity activity in the static field, which every UI-thread post in this
	 * class relies on, then runs the SDK init on that activity's UI thread.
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
	 * Private so that instances come only from getInstance. It captures the current activity and
	 * creates the settings map that setAd_sbd and commitAdSettings check for null.
	 */
	private UnityBridgeIncent() {

		activity = UnityPlayer.currentActivity;
		instance = this;
		adSettings = new HashMap<String, String>();
		if (log_Enabled)
			Log.i("unity", "Empty constructor called UnityBridgeIncent");

	}

	/**
	 * Takes one of two paths. When an activity is known, it forwards the intent to adView on the
	 * UI thread, and only after the view has been created. Otherwise it stores the intent and
	 * hands it to a game wall object built from bee7Activity.
	 */
	private void onNewIntent(final Intent intent) {

		if (log_Enabled)
			Log.i("unity", "inside onNewIntent");
		if (activity != null) {
			if (log_Enabled)
				Log.i("unity", "inside if of onNewIntent");
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (log_Enabled)
						Log.i("unity", "onNewIntent called");
					if (objCreated) {
						if (log_Enabled)
							Log.i("unity", "onNewIntent objCreated is true");
						adView.onNewIntent(intent);
					} else {
						if (log_Enabled)
							Log.i("unity", "onNewIntent objCreated is false");
					}
				}
			});

		} else {
			// The field is static, so this write is seen by every instance.
			this.intent = intent;
			CylerenGameWall_Initializer initObj = new CylerenGameWall_Initializer();
			GameWall gameWall = initObj.getCylerenGameWallObject(bee7Activity);
			gameWall.onNewIntent(intent);
		}
	}

	/**
	 * Like the other lifecycle methods, this is posted to the UI thread; if no ad view exists yet,
	 * the call has no effect.
	 */
	protected void onResume() {
		if (log_Enabled)
			Log.i("unity", "onResume called");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.onResume();
				}
			};
		});
	}

	public static void setOrientation(String value) {
		Log.i("vmax", "setOrientation called of UnityBridgeIncent: " + value);
		try {
			if (callbackHandlerName != null) {
				UnityPlayer.UnitySendMessage(callbackHandlerName,
						"setOrientation", value);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Stores the position, then on the UI thread attaches adView with wrap_content size the first
	 * time and sets its gravity. For example, 9 gives BOTTOM|RIGHT, while 0 or 10 fall to the
	 * default BOTTOM|CENTER.
	 */
	public void setPosition(int pos) {
		position = pos;
		if (log_Enabled)
			Log.i("vmax", "banner ad position is : " + position);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					if (!viewAdded) {
						layoutParams = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT,
								FrameLayout.LayoutParams.WRAP_CONTENT);
						activity.addContentView(adView,
								layoutParams);
						viewAdded = true;
					}

					// This reads the position field when the task runs, not the argument, so a
					// later setPosition call made before this task runs decides the gravity.
					switch (position) {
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
					// The same params object is mutated each time, so it is applied again to make
					// the new gravity take effect.
					adView.setLayoutParams(layoutParams);

				}
			};
		});

	}

	protected void onPause() {
		if (log_Enabled)
			Log.i("unity", "onPause called");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.onPause();
				}
			};
		});
	}

	protected void onDestroy() {
		if (log_Enabled)
			Log.i("unity", "onDestroy called");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.onDestroy();
				}
			};
		});
	}

	public void onConfigurationChanged() {

		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.onConfigurationChanged();
				}
			}
		});
	}

	/**
	 * Pauses both the view and its ad refresh; resumeRefresh below undoes both in the same order.
	 */
	public void pauseRefresh() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (log_Enabled)
					Log.i("vmax", "pause refresh called");
				if (adView != null) {
					adView.onPause();
					adView.pauseRefresh();
				}
			}
		});
	}

	public void resumeRefresh() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (log_Enabled)
					Log.i("vmax", "pause refresh called");
				if (adView != null) {
					adView.onResume();
					adView.resumeRefresh();
				}
			}
		});
	}

	public void stopRefresh() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.stopRefresh();
				}
			}
		});
	}

	/**
	 * Like every setter below it, the value is dropped if the ad view does not exist when the UI
	 * task runs; nothing is buffered for a later view.
	 */
	public void setSection(final String sec) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.setSection(sec);
				}
			}
		});
	}

	public void setBlockAd(final boolean block) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.setBlockAd(block);
				}
			}
		});
	}

	public void setCity(final String city) {

		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.setCity(city);
				}
			}
		});

	}

	public void setUserDidIAP(final boolean userDidIAP) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.setUserDidIAP(userDidIAP);
				}
			}
		});
	}

	public void setEmail(final String email) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.setEmail(email);
				}
			}
		});
	}

	public void setUserDidIncent(final boolean userDidIncent) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.setUserDidIncent(userDidIncent);
				}
			}
		});
	}

	public void setAge(final String age) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.setAge(age);
				}
			}
		});
	}

	public void setGender(final String gender) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.setGender(gender);
				}
			}
		});
	}

	public void setDOB(final Date DOB) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.setDOB(DOB);
				}
			}
		});

	}

	public void setCountry(final String country) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.setCountry(country);
				}
			}
		});
	}

	public void setLanguageOfArticle(final String LoA) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.setLanguageOfArticle(LoA);
				}
			}
		});
	}

	public void setLoginId(final String Login) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.setLoginId(Login);
				}
			}
		});
	}

	public void setShowAdsSessionCount(final int showAdsCount) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.setShowAdsSessionCount(showAdsCount);
				}
			}
		});
	}

	public void setDisplayOffline(final boolean displayOffline) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.setDisplayOffline(displayOffline);
				}
			}
		});
	}

	public void setRequestCode(final int requestCode) {
		activity.runOnUiThread(new Runnable() {
			public void run() {

				if (adView != null) {
					adView.setRequestCode(requestCode);
				}
			}
		});
	}

	/**
	 * Writes the static field through the instance, so the handler name is shared by all users of
	 * the class.
	 */
	public void setCallbackHandlerName(String callbackHandlerName) {
		this.callbackHandlerName = callbackHandlerName;
	}

	public void setTimeOut(final int time) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.setTimeOut(time);
				}
			}
		});
	}

	/**
	 * Splits on commas with no trimming: "a,b" gives ["a","b"], and "a, b" gives ["a"," b"]. The
	 * split runs before the null check on the view, so a null string throws inside the UI task.
	 */
	public void setTestDevices(final int testMode, final String testDeviceAdIds) {

		activity.runOnUiThread(new Runnable() {

			public void run() {
				String[] testDevices = testDeviceAdIds.split(",");
				if (adView != null) {
					adView.setTestDevices(testMode, testDevices);
				}
			}
		});
	}

	public void hideAd() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.hideAd();
				}
			}
		});

	}

	public void showAd() {
		activity.runOnUiThread(new Runnable() {
			public void run() {

				if (adView != null) {
					adView.showAd();
				}
			}
		});

	}

	public void cancelAd() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.cancelAd();
				}
			}

		});
	}

	/**
	 * Acts only on a view of ux type 0 that is currently VISIBLE: it stops refresh and then sets
	 * it to GONE. A view that is INVISIBLE is left as it is.
	 */
	public void hideBanner() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null){
				 if (adView.getUxType() == 0) {
					 	if (adView.getVisibility() == View.VISIBLE)
							{
								adView.setRefresh(false);
								adView.setVisibility(View.GONE);
							}
						}
				}
			}

		});
	}

	/**
	 * The reverse of hideBanner, and it acts only when the view is GONE, so it never changes an
	 * INVISIBLE view.
	 */
	public void showBanner() {
		activity.runOnUiThread(new Runnable() {
			public void run() {

				if (adView != null){
					 if (adView.getUxType() == 0) {
						 	if (adView.getVisibility() == View.GONE)
								{
									adView.setRefresh(true);
									adView.setVisibility(View.VISIBLE);
								}
							}
				}
			}

		});

	}

	public void cacheAd() {

		activity.runOnUiThread(new Runnable() {
			public void run() {

				if (adView != null) {
					adView.cacheAd();
				}
			}

		});
	}

	public void cacheAdWithOrientation(final int orientation) {

		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.cacheAdWithOrientation(orientation);
				}
			}

		});
	}

	public void loadAd() {

		activity.runOnUiThread(new Runnable() {
			public void run() {

				if (adView != null) {
					if (log_Enabled)
						Log.i("unity", "loadAd called unitybridgeincent");
					adView.loadAd();
				}
			}

		});
	}

	/**
	 * Only orientation 0 (sensor landscape) and 1 (portrait) are handled; any other value does
	 * nothing. The whole call runs on the UI thread, after the view that setAdSpotId or setUxType
	 * may still be building. The ad load is started before the new orientation is requested.
	 */
	public void loadAdWithOrientation(final int orientation) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					// Reading the requested orientation first means setRequestedOrientation is
					// called only when it would change something.
					int currentOrientation = activity.getRequestedOrientation();
					if (orientation == 0) {

						if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {

							// This already runs on the UI thread, and Activity.runOnUiThread runs
							// the action at once when called from the UI thread, so this nested
							// post executes right away.
							activity.runOnUiThread(new Runnable() {
								public void run() {

									adView.loadAdWithOrientation(orientation);
									// The load is started first, and only then is the landscape
									// orientation requested.
									activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
								}
							});

						} else {
							activity.runOnUiThread(new Runnable() {

								public void run() {
									adView.loadAdWithOrientation(orientation);
								}
							});

						}
					} else if (orientation == 1) {

						if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
							activity.runOnUiThread(new Runnable() {
								public void run() {
									adView.loadAdWithOrientation(orientation);
									activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								}
							});

						} else {
							activity.runOnUiThread(new Runnable() {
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

	public void onBackPressed() {

		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.onBackPressed();
				}
			}
		});

	}
    
	// Looks up the Google advertising id through reflection
	public void getIdThread()
	{
   		 // Uses reflection so that the code compiles and runs without Google Play services. If a
   		 // class or method is missing, an exception is thrown and silently caught, and the method
   		 // returns with mAdvertisingId unchanged.
   		 try {
   		   Class<?> classGooglePlayServicesUtil = Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
   		   Class[] paramTypes = new Class[1];
   		   paramTypes[0] = Context.class;
   		   Method methodIsGooglePlayServicesAvailable = classGooglePlayServicesUtil.getMethod("isGooglePlayServicesAvailable", paramTypes);
   		   Object[] args = new Object[1]; 
   		   args[0] = activity;
   		   // The method is static, so it is invoked with a null receiver, and the boxed result is
   		   // unwrapped through Number.
   		   int methodIsGooglePlayServicesAvailableReturnValue = ((Number) methodIsGooglePlayServicesAvailable.invoke(null, args)).intValue();
   		
   		   Class<?> classConnectionResult = Class.forName("com.google.android.gms.common.ConnectionResult");
   		   Field connectionResultSuccessField = classConnectionResult.getField("SUCCESS");
   		   // Reads the static SUCCESS constant in the same way, so the availability code is
   		   // compared against the library's own value.
   		   int connectionResultSuccessReturnValue = ((Number) connectionResultSuccessField.get(null)).intValue();
   		   
   		   if(log_Enabled){
       		   Log.i("google","connectionResultSuccessReturnValue:"+ connectionResultSuccessReturnValue);
       		   Log.i("google","isGooglePlayServicesAvailableMethodReturnValue:"+ methodIsGooglePlayServicesAvailableReturnValue);
   		   }
   		   if (methodIsGooglePlayServicesAvailableReturnValue == connectionResultSuccessReturnValue)
   		   {
   			   Class<?> classAdvertisingIdClient = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
   			   // Reuses the single-Context parameter types and the args array, because
   			   // getAdvertisingIdInfo takes the same one argument.
   			   Method methodGetAdvertisingIdInfo = classAdvertisingIdClient.getMethod("getAdvertisingIdInfo", paramTypes);
   			   Object objAdvertisingIdInfo = methodGetAdvertisingIdInfo.invoke(null, args);
   			   Class[] noParameterTypes = new Class[] {};
   			   Class adInfoClass = objAdvertisingIdInfo.getClass();
   			   Method method = adInfoClass.getMethod("isLimitAdTrackingEnabled", noParameterTypes); //AdvertisingIdInfo call.
   			   Boolean limitAdTracking = (Boolean) method
   					   .invoke(objAdvertisingIdInfo);
   		      if(log_Enabled) Log.i("google","LAT is ====> "+limitAdTracking);
   			   // The Boolean is unboxed here; a null result would throw, and the general catch
   			   // would absorb it.
   			   isLimitAdTrackingEnabled = limitAdTracking;
   			   // The id is read and sent to Unity as "advId" only when ad tracking is not limited.
   			   if (isLimitAdTrackingEnabled == false)
   			   {   				
   		       method = adInfoClass.getMethod("getId", noParameterTypes); //AdvertisingIdInfo call.
   			   String advertisingId = (String) method.invoke(objAdvertisingIdInfo);
   		      Log.i("google","ADVID is ====> "+advertisingId);
   			   mAdvertisingId = advertisingId;		
   			if (mAdvertisingId != null) 
			{
     		   UnityPlayer.UnitySendMessage(callbackHandlerName,"advId",mAdvertisingId);
	             Log.v("Unity", "Device Advertisement Id: "+mAdvertisingId);
			} 			
   			   }
   			   else
   			   {   				   
   				   // When tracking is limited, any id stored earlier is cleared.
   				   mAdvertisingId=null;
   				if(log_Enabled) Log.i("google","Cant get ADVID");   				   				  
   			   }
   		   }	  		  
   		   else {   			   
   			if(log_Enabled) Log.i("google","Cant get ADVID");   				   			   
   		   }
   		  } catch (ClassNotFoundException e) {
   		  
   		  } catch (NoSuchMethodException e) {
   	
   		  } catch (IllegalAccessException e) {
   		 
   		  } catch (IllegalArgumentException e) {
   		    
   		  } catch (InvocationTargetException ite) {
   	
   		  } catch (NoSuchFieldException nsfe) {
   		   
   		  }
   		  catch (Exception nsfe) {
   	   		   
   	   		  }
   		 		}

	/**
	 * Sets bee7Activity before calling onNewIntent, because the fallback path there builds the
	 * game wall object from that activity.
	 */
	public void newIntent(Intent intent,GameWall gameWall,Activity activity) {
		this.bee7Activity = activity;
		onNewIntent(intent);
	}
	
	/**
	 * Reads the markup on the UI thread into the vastMarkup field. When there is no view or no
	 * VAST ad, the field keeps its earlier value, which starts as null. Any exception returns
	 * null.
	 */
	public String getVastMarkup() {
		try{
    	if(log_Enabled)
         Log.i("vmax", "getVastMarkup : ");
    	 UnityBridge.runOnUiThreadAndWait(activity, new Runnable() {
    		 public void run() {
    	    	if(adView!=null){
    	    		VmaxVastAd vastAdObject =	adView.getVastAd();
    	    		if(vastAdObject!=null){
    	    			vastMarkup = vastAdObject.getVastMarkup();
                       
                    }
    	    		
    	    	 }
				}
			 });
    	 // The task has run on the UI thread by now, whichever thread Unity called from, so this
    	 // reads the markup of the ad loaded last.
    	 return vastMarkup;
		}
		
		catch(Exception e){
			
		}
		
		return null;
    }
	
	/**
	 * These three getters return what the latest onVideoView callback stored: false and 0 until
	 * one arrives.
	 */
	public boolean isVideoComplete() {
    	Log.i("vmax", "unity bridge isVideoComplete");
    	return isVideoComplete;
    }

    public int watchedMillis() {
    	Log.i("vmax", "unity bridge watchedMillis");
    	return watchedMillis;
    }

    public int totalDurationMillis() {
    	Log.i("vmax", "unity bridge totalDurationMillis");
    	return totalDurationMillis;
    }
	

/**
 * Filled on the UI thread by getSDkVersion and then returned.
 */
String sdkversion=null;
public String getSDkVersion() {
	Log.i("vmax", "unity bridge getSDkVersion");
	UnityBridge.runOnUiThreadAndWait(activity, new Runnable() {
		public void run() {
				sdkversion = VmaxSdk.getSDKVersion();
		}
	 });
	// Same timing as getVastMarkup: the version is read before it is returned.
	return sdkversion;

}

/**
 * Written by the onVideoView and getVastMarkup tasks and read by the getters above.
 */
boolean isVideoComplete;
String vastMarkup  = null;
int watchedMillis = 0;
int totalDurationMillis = 0;

	/**
	 * Needs an existing ad view when the task runs; otherwise no listener is registered and
	 * nothing retries later. On a connection failure it sends the request code to Unity.
	 */
	public void setViewMandatoryListener() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView == null)
					return;
				adView.setViewMandatoryListener(new ViewMandatoryListener() {

							@Override
							public void onConnectionFailure() {

								if (callbackHandlerName != null) {

									UnityPlayer.UnitySendMessage(
											callbackHandlerName,
											"onConnectionFailure",
											String.valueOf(adView
													.getRequestCode()));
								}
							}
						});
			}
		});
	}
	
	/**
	 * Looks up the offerwall by id in the shared collection. An unknown id only logs, and no
	 * offerwall is attached.
	 */
	public void initOfferwall(final String offerwallId) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(adView!=null){
					Log.i("vmax","initOfferWall called of plugin");
					OfferwallCollection offwallCollec = OfferwallCollection.getInstance(activity);
					Offerwall offwall = offwallCollec.getOfferwallElement(offerwallId);
					if(offwall!=null){
					adView.initOfferWall(offwall);
					if (log_Enabled)
						Log.i("vmax", "initOfferWall called");
					}
					else{
						if (log_Enabled)
							Log.i("vmax", "offerwall is null");
					}
				}
			}
		});
	}

	/**
	 * Must be called after the ad view exists, because a null view makes the task return with no
	 * listener. Each callback calls the Unity method of the same name, passing the view's request
	 * code as a string.
	 */
	public void setAdListener() {
		activity.runOnUiThread(new Runnable() {

			@SuppressWarnings("deprecation")
			public void run() {
				if (adView == null)
					return;
				adView.setAdListener(new VmaxAdListener() {

					@Override
					public void onVideoView(final boolean isVideoComplete, final int watchedMillis, final int totalDurationMillis) {
						if (callbackHandlerName != null) {
							try {
								if (toast_enabled)
									Toast.makeText(activity, "onVideoView",
											Toast.LENGTH_SHORT).show();
								
								// The statistics are stored before the message is sent, so Unity
								// can read them through the getters as soon as onVideoView
								// arrives.
								UnityBridgeIncent.this.isVideoComplete = isVideoComplete;
								UnityBridgeIncent.this.watchedMillis = watchedMillis;
								UnityBridgeIncent.this.totalDurationMillis = totalDurationMillis;
								
								UnityPlayer.UnitySendMessage(
										callbackHandlerName,
										"onVideoView",
										String.valueOf(adView.getRequestCode()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					
				}
					@Override
					public void onAdCollapsed() {

						if (callbackHandlerName != null) {

							if (toast_enabled)
								Toast.makeText(activity, "onAdCollapsed",
										Toast.LENGTH_SHORT).show();
							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"onAdCollapsed",
									String.valueOf(adView.getRequestCode()));
						}

					}

					@Override
					public void onAdExpand() {

						if (callbackHandlerName != null) {

							if (toast_enabled)
								Toast.makeText(activity, "onAdExpand",
										Toast.LENGTH_SHORT).show();
							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"onAdExpand",
									String.valueOf(adView.getRequestCode()));
						}

					}

					@Override
					public VmaxAdView didFailedToCacheAd(final String adState) {
						// Keeps the failure state in the field, then returns the current view to
						// the caller.
						UnityBridgeIncent.this.adState = adState;

						if (callbackHandlerName != null) {

							if (toast_enabled)
								Toast.makeText(activity, "didFailedToCacheAd",
										Toast.LENGTH_SHORT).show();

							UnityPlayer.UnitySendMessage(
									callbackHandlerName,
									"didFailedToCacheAd",
									String.valueOf(adView.getRequestCode()));

						}

						return adView;
					}

					@Override
					public VmaxAdView didFailedToLoadAd(final String adState) {

						UnityBridgeIncent.this.adState = adState;

						if (callbackHandlerName != null) {

							UnityPlayer.UnitySendMessage(
									callbackHandlerName,
									"didFailedToLoadAd",
									String.valueOf(adView.getRequestCode()));
							if (toast_enabled)
								Toast.makeText(activity, "didFailedToLoadAd",
										Toast.LENGTH_SHORT).show();
						}
						return adView;
					}

					@Override
					public void adViewDidLoadAd(VmaxAdView v) {
						// From here on, each callback replaces the static view with the one it
						// receives before reading the request code from it.
						adView = v;

						if (callbackHandlerName != null) {
							if (toast_enabled)
								Toast.makeText(activity, "adViewDidLoadAd",
										Toast.LENGTH_SHORT).show();
							UnityPlayer.UnitySendMessage(
									callbackHandlerName,
									"adViewDidLoadAd",
									String.valueOf(adView.getRequestCode()));

						}

					}

					@Override
					public void adViewDidCacheAd(VmaxAdView v) {
						adView = v;

						if (callbackHandlerName != null) {
							if (toast_enabled)
								Toast.makeText(activity, "adViewDidCacheAd",
										Toast.LENGTH_SHORT).show();
							UnityPlayer.UnitySendMessage(
									callbackHandlerName,
									"adViewDidCacheAd",
									String.valueOf(adView.getRequestCode()));

						}

					}

					@Override
					public void didInteractWithAd(VmaxAdView v) {
						adView = v;

						if (callbackHandlerName != null) {
							if (toast_enabled)
								Toast.makeText(activity, "didInteractWithAd",
										Toast.LENGTH_SHORT).show();
							UnityPlayer.UnitySendMessage(
									callbackHandlerName,
									"didInteractWithAd",
									String.valueOf(adView.getRequestCode()));
						}
						

					}

					@Override
					public void willLeaveApp(VmaxAdView v) {
						// The inherited handling runs first, before the view is replaced and Unity
						// is told.
						super.willLeaveApp(v);
						adView = v;

						if (callbackHandlerName != null) {
							if (toast_enabled)
								Toast.makeText(activity, "willLeaveApp",
										Toast.LENGTH_SHORT).show();
							UnityPlayer.UnitySendMessage(
									callbackHandlerName,
									"willLeaveApp",
									String.valueOf(adView.getRequestCode()));
						}

					}

					@Override
					public void willPresentAd(VmaxAdView v) {
						adView = v;

						if (callbackHandlerName != null) {
							if (toast_enabled)
								Toast.makeText(activity, "willPresentAd",
										Toast.LENGTH_SHORT).show();
							UnityPlayer.UnitySendMessage(
									callbackHandlerName,
									"willPresentAd",
									String.valueOf(adView.getRequestCode()));
						}

					}

					@Override
					public void willDismissAd(VmaxAdView v) {
						adView = v;

						if (callbackHandlerName != null) {
							if (toast_enabled)
								Toast.makeText(activity, "willDismissAd",
										Toast.LENGTH_SHORT).show();
							UnityPlayer.UnitySendMessage(
									callbackHandlerName,
									"willDismissAd",
									String.valueOf(adView.getRequestCode()));
						}

					}
				});

			}
		});
	}

	/**
	 * Stores the id before posting, so a setUxType task that runs later sees it. Whichever UI task
	 * first finds both values set and no view builds the view. For example, setAdSpotId("a") then
	 * setUxType(0): the first task sees mUxType -1 and does nothing, and the second builds a view
	 * with "a" and 0.
	 */
	public void setAdSpotId(final String zoneId) {
		mZoneId = zoneId;
		if (log_Enabled)
			Log.i("unity", "setZoneId " + zoneId);
		activity.runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				if (mUxType != -1 && adView == null) {
					if (log_Enabled)
						Log.i("unity", "setZoneId for create vservadview object ");
						adView = new VmaxAdView(activity, mZoneId,	mUxType);
					objCreated = true;
				} else {
					// After creation, a new id is applied to the existing view instead of building
					// another.
					if (objCreated == true) {
						if (log_Enabled)
							Log.i("vmax", "setZoneId in objCreated is not null");
						adView.setAdSpotId(zoneId);
					}
				}
			}
		});
	}

	public void setRefresh(final boolean flag) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.setRefresh(flag);
				}
			}
		});

	}

	public void setRefreshRate(final int rate) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.setRefreshRate(rate);
				}
			}
		});

	}

	/**
	 * Mirrors setAdSpotId: it builds the view once an id is known, and otherwise updates the ux
	 * type of a view that already exists.
	 */
	public void setUxType(final int uxtype) {
		mUxType = uxtype;
		if (log_Enabled)
			Log.i("unity", "setUxType " + uxtype);
		activity.runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				if (mZoneId != null && adView == null) {
					if (log_Enabled)
							Log.i("unity", "setUxType for create vservadview object ");
						adView = new VmaxAdView(activity, mZoneId,	mUxType);
					objCreated = true;
				} else {
					if (objCreated == true) {
						adView.setUxType(uxtype);
					}
				}
			}
		});
	}
    
	/**
	 * Created in the constructor. setAd_sbd puts the "sbd" key, with a repeated call overwriting
	 * it, and commitAdSettings hands the whole map to the view.
	 */
	Map<String, String> adSettings;
	public void setAd_sbd(final String value) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The value is stored only when a view already exists, so calls made earlier are
				// lost.
				if (adView != null && adSettings != null) {
					Log.i("vmax", "Inside bridge setAdSettings_sbd: " + value);
					adSettings.put("sbd", value);
				}
			}
		});
	}
	
	public void commitAdSettings() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// An empty map is never passed on, so committing before any setting has been
				// stored does nothing.
				if (adView != null && adSettings != null && !adSettings.isEmpty()) {
					Log.i("vmax", "Inside bridge commitAdSettings: ");
					adView.setAdSettings(adSettings);
				}
			}
		});
	}

}
