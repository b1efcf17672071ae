/*
 * Connects a Unity game to one Cyleren ad view on Android. Unity calls go to a process-wide
 * singleton from getInstance, which records settings and posts the real work to the current Unity
 * activity's UI thread. The ad view is built lazily as soon as both a zone id and a UX type are
 * known, whichever of setZoneId or setUxType comes second; most later calls just forward to that
 * view. Ad events travel back through listeners that call UnitySendMessage on the object named by
 * setCallbackHandlerName, passing the view's request code as the message argument. The advertising
 * id is read through reflection, so a missing Play services library ends in a caught exception
 * instead of a link failure.
 */
package com.cyleren.vmax;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bee7.gamewall.GameWall;
import com.unity3d.player.UnityPlayer;
import com.cyleren.android.ads.api.ViewMandatoryListener;
import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.common.RefreshHandler;
import com.cyleren.android.ads.common.CylerenAdListener;
import com.cyleren.android.ads.reward.Offerwall;
import com.cyleren.android.ads.reward.OfferwallCollection;
import com.cyleren.android.ads.reward.RewardVideo;
import com.cyleren.android.ads.reward.RewardVideoCollection;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * Holds one shared ad view in static fields, so every instance and every callback works on the
 * same view and activity.
 */
public class UnityBridgeIncent {
	
	
	private String CYLEREN_ANDROID_UNITY_PLUGIN_VERSION_CODE = "1.0.9";
	
	/**
	 * Position codes run row by row over a 3×3 grid, 1 being top-left and 9 bottom-right;
	 * setPosition turns them into Gravity flags, and any other value falls back to bottom centre.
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
	
	/**
	 * Captured once by the constructor from UnityPlayer.currentActivity; every runOnUiThread call
	 * and the onNewIntent branch choice depend on it.
	 */
	static Activity activity;
	static UnityBridgeIncent instance;
	static CylerenAdView adView;
	/**
	 * Set to true only where this class constructs adView; setZoneId, setUxType and onNewIntent
	 * test it to decide whether they can forward to the existing view.
	 */
	static boolean objCreated = false;

	Activity bee7Activity;
	
	static String mZoneId;
	/**
	 * -1 means no UX type has been given yet, so setZoneId must not build the view.
	 */
	static int mUxType = -1;
	/**
	 * Receives the error text from the failed-load and failed-cache callbacks; nothing else in
	 * this class reads it.
	 */
	String adState;
	/**
	 * Written only by the onNewIntent branch that runs when no activity was captured.
	 */
	static Intent intent = null;
	/**
	 * Target object name for every UnitySendMessage from the ad listeners; while it is null those
	 * callbacks send nothing. It is static so that the static setOrientation can use it.
	 */
	static String callbackHandlerName;

	// google adv id
	String mAdvertisingId;
	/**
	 * Filled by getIdThread; when true, the advertising id is not read and mAdvertisingId is set
	 * to null.
	 */
	boolean isLimitAdTrackingEnabled;

	RefreshHandler refreshHandler;
	RefreshHandler.RefreshListener refreshListener;

	CylerenAdListener mAdListener;

	int position;
	int seconds;

	FrameLayout.LayoutParams layoutParams;
	FrameLayout frame;
	LinearLayout layout;
	/**
	 * Makes sure only the first setPosition with a live view calls addContentView; later calls
	 * only change the gravity on the same layoutParams.
	 */
	boolean viewAdded = false;

	boolean log_Enabled = false;
	boolean toast_enabled = false;

	/**
	 * Private, so instances come from getInstance. It also assigns the static instance, which lets
	 * getInstance return this object on later calls.
	 */
	private UnityBridgeIncent() {
		activity = UnityPlayer.currentActivity;
		instance = this;
		if (log_Enabled) {
			Log.i("unity", "Empty constructor called UnityBridgeIncent");
		}	
	}

	/**
	 * The activity must be stored before onNewIntent runs, because its no-activity branch builds
	 * the game wall from bee7Activity.
	 */
	public void newIntent(Intent intent, GameWall gameWall, Activity activity) {
		this.bee7Activity = activity;
		onNewIntent(intent);
	}
	
	/**
	 * Creates the singleton on the first call and returns that same object on every later call.
	 */
	public static UnityBridgeIncent getInstance() {
		if (instance == null) {
			Log.i("Log", "getInstance called at null");
			instance = new UnityBridgeIncent();
			return instance;
		} else {
			Log.i("Log", "getInstance called at not null");
			return instance;
		}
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

	public void loadAd() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					if (log_Enabled) {
						Log.i("unity", "loadAd called unitybridgeincent");
					}	
					adView.loadAd();
				}
			}
		});
	}

	/**
	 * The zone id is stored at once, but the view is built on the UI thread only if a UX type is
	 * already known. Example: setZoneId("z") followed by setUxType(2): the first runnable sees
	 * mUxType == -1 and does nothing, then setUxType's runnable finds mZoneId set and adView null
	 * and builds the view.
	 */
	public void setZoneId(String zoneId) {
		mZoneId = zoneId;
		if (log_Enabled) {
			Log.i("unity", "setZoneId " + zoneId);
		}	
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (mUxType != -1 && adView == null) {
					if (log_Enabled) {
						Log.i("unity", "setZoneId for create vservadview object ");
					}	
					adView = new CylerenAdView(activity, mZoneId, mUxType);
					objCreated = true;
				} else if (objCreated) {
					if (log_Enabled) {
						Log.i("Log", "setZoneId in objCreated is not null");
					}	
					adView.setZoneId(zoneId);
				}
			}
		});
	}

	/**
	 * The request code set here is what every listener callback sends back to Unity, so Unity can
	 * match each event to its request.
	 */
	public void setRequestCode(final int requestCode) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.setRequestCode(requestCode);
				}
			}
		});
	}

	public void setUxType(final int uxType) {
		mUxType = uxType;
		if (log_Enabled) {
			Log.i("unity", "setUxType " + uxType);
		}	
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (mZoneId != null && adView == null) {
					if (log_Enabled) {
						Log.i("unity", "setUxType for create vservadview object ");
					}	
					adView = new CylerenAdView(activity, mZoneId, mUxType);
					objCreated = true;
				} else if (objCreated) {
					adView.setUxType(uxType);
				}
			}
		});
	}

	/**
	 * The switch reads the position parameter, not the field. The view is attached on the first
	 * call with wrap-content size, and each call then only moves it by setting gravity.
	 */
	public void setPosition(int position) {
		this.position = position;
		if (log_Enabled){
			Log.i("Log", "banner ad position is : " + position);
		}	
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					if (viewAdded == false) {
						layoutParams = new FrameLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						// addContentView places the ad view above the Unity content in a
						// FrameLayout-backed content area, so FrameLayout gravity decides where it
						// sits.
						activity.addContentView(adView, layoutParams);
						viewAdded = true;
					}
					switch (position) {
					case TOP_LEFT:
						layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
						break;
					case TOP_CENTER:
						layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
						break;
					case TOP_RIGHT:
						layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
						break;
					case CENTER_LEFT:
						layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
						break;
					case CENTER:
						layoutParams.gravity = Gravity.CENTER;
						break;
					case CENTER_RIGHT:
						layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
						break;
					case BOTTOM_LEFT:
						layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
						break;
					case BOTTOM_CENTER:
						layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
						break;
					case BOTTOM_RIGHT:
						layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
						break;
					default:
						layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
						break;
					}
					// The same params object was changed in place, so setting it again is what
					// makes the view take the new gravity.
					adView.setLayoutParams(layoutParams);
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
	 * 0 requests landscape and 1 requests portrait; any other value does nothing. The current
	 * requested orientation is read on the calling thread, and the activity is switched only when
	 * it differs. Example: with portrait requested and adOrientation 0, the runnable loads the ad
	 * and then sets SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
	 */
	public void loadAdWithOrientation(final int adOrientation) {
		if (adView != null) {
			int current = activity.getRequestedOrientation();
			
			if (adOrientation == 0) {
				if (current != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							adView.loadAdWithOrientation(adOrientation);
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
						}
					});
				} else {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							adView.loadAdWithOrientation(adOrientation);
						}
					});
				}
			} else if (adOrientation == 1) {
				if (current != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							adView.loadAdWithOrientation(adOrientation);
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
					});
				} else {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							adView.loadAdWithOrientation(adOrientation);
						}
					});
				}
			}
		}
	}

	/**
	 * Unlike loadAdWithOrientation, this never changes the activity's orientation. It only asks
	 * the view to cache for the given value.
	 */
	public void cacheAdWithOrientation(final int adOrientation){
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.cacheAdWithOrientation(adOrientation);
				}
			}
		});
	}
	
	public void cacheAd(){
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.cacheAd();
				}
			}
		});
	}
	
	/**
	 * Runs on the calling thread. AdvertisingIdClient.getAdvertisingIdInfo is a blocking Play
	 * services call that throws when made on the main thread, and that exception ends here in the
	 * catch-all.
	 */
	public void getIdThread() {

		// Every lookup or invocation failure is caught below and ignored, so the method then
		// returns without sending an advId message to Unity.
		try {
			Class<?> googlePlayServicesUtil = Class
					.forName("com.google.android.gms.common.GooglePlayServicesUtil");

			Class[] paramContext = {Context.class};

			Method isGooglePlayServicesAvailable = googlePlayServicesUtil
					.getMethod("isGooglePlayServicesAvailable", paramContext);

			Object returnValue = isGooglePlayServicesAvailable.invoke(null, activity);

			int isGooglePlayServicesAvailableMethodReturnValue = ((Number) returnValue)
					.intValue();

			// SUCCESS is read by reflection too, so the comparison below uses the library's own
			// constant and not a hard-coded number.
			Class<?> connectionResult = Class
					.forName("com.google.android.gms.common.ConnectionResult");
			Field field = connectionResult.getField("SUCCESS");
			Object value = field.get(null);
			int connectionResultSuccessReturnValue = ((Number) value)
					.intValue();

			if (log_Enabled) {
				Log.i("google", "connectionResultSuccessReturnValue:"
						+ connectionResultSuccessReturnValue);
				Log.i("google", "isGooglePlayServicesAvailableMethodReturnValue:"
						+ isGooglePlayServicesAvailableMethodReturnValue);
			}

			if (isGooglePlayServicesAvailableMethodReturnValue == connectionResultSuccessReturnValue) {

				Class<?> advertisingIdClient = Class
						.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
				Method advertisingIdClientMethod = advertisingIdClient
						.getMethod("getAdvertisingIdInfo", paramContext);
				Object object = advertisingIdClientMethod.invoke(null, activity);
				Class[] noparams = new Class[0];

				Class<?> cls = object.getClass();
				Method isLimitAdTrackingEnabledMethod = cls.getMethod(
						"isLimitAdTrackingEnabled", noparams);
				Object objectLAT = isLimitAdTrackingEnabledMethod.invoke(object);

				// Unboxing a null result here would throw, and that would also end in the
				// catch-all.
				boolean isLAT = (Boolean) objectLAT;

				if (log_Enabled) {
					Log.i("google", "LAT is ====> " + isLAT);
				}

				isLimitAdTrackingEnabled = isLAT;

				// The id is read and sent to Unity as "advId" only when the user has not limited
				// ad tracking; otherwise any earlier id is cleared.
				if (isLimitAdTrackingEnabled == false) {
					Method getId = cls.getMethod("getId", noparams);
					mAdvertisingId = (String) getId.invoke(object);

					Log.i("google", "ADVID is ====> " + mAdvertisingId);
					if (mAdvertisingId != null) {
						UnityPlayer.UnitySendMessage(callbackHandlerName,"advId", mAdvertisingId);
						Log.v("Unity", "Device Advertisement Id: "
								+ mAdvertisingId);
					}
				} else {
					mAdvertisingId = null;
					if (log_Enabled) {
						Log.i("google", "Cant get ADVID");
					}
				}
			} else {
				if (log_Enabled) {
					Log.i("google", "Cant get ADVID");
				}
			}

		} catch (InvocationTargetException e) {

		} catch (IllegalAccessException e) {

		} catch (ClassNotFoundException e) {

		} catch (NoSuchMethodException e) {

		} catch (IllegalArgumentException e) {

		} catch (NoSuchFieldException e) {

		} catch (Exception e) {

		}

	}

	/**
	 * Needs adView to exist. Success callbacks replace the static adView with the view the SDK
	 * passes in, so later bridge calls go to the view that fired. Failure callbacks report the
	 * request code of the current adView.
	 */
	public void setAdListener() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setAdListener(new CylerenAdListener() {
					// Returns the current static view to the SDK after recording the error and
					// notifying Unity.
					public CylerenAdView didFailedToLoadAd(String error) {
						adState = error;
						if (callbackHandlerName != null) {
							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"didFailedToLoadAd",
									String.valueOf(adView.getRequestCode()));
							if (toast_enabled) {
								Toast.makeText(activity, "didFailedToLoadAd",
										Toast.LENGTH_SHORT).show();
							}	
						}
						return adView;
					}

					public void adViewDidCacheAd(CylerenAdView pAdView) {
						// The super implementation is called first, and only then does the bridge
						// update adView and tell Unity.
						super.adViewDidCacheAd(pAdView);
						adView = pAdView;
						if (callbackHandlerName != null) {
							if (toast_enabled) {
								Toast.makeText(activity, "adViewDidCacheAd",
										Toast.LENGTH_SHORT).show();
							}	
							UnityPlayer
									.UnitySendMessage(callbackHandlerName,
											"adViewDidCacheAd",
											String.valueOf(pAdView
													.getRequestCode()));
						}
					}

					public void adViewDidLoadAd(CylerenAdView pAdView) {
						super.adViewDidLoadAd(pAdView);
						adView = pAdView;
						if (callbackHandlerName != null) {
							if (toast_enabled) {
								Toast.makeText(activity, "adViewDidLoadAd",
										Toast.LENGTH_SHORT).show();
							}	
							UnityPlayer
									.UnitySendMessage(callbackHandlerName,
											"adViewDidLoadAd",
											String.valueOf(pAdView
													.getRequestCode()));
						}
					}

					public CylerenAdView didFailedToCacheAd(String error) {
						adState = error;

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

					public void didInteractWithAd(CylerenAdView pAdView) {
						super.didInteractWithAd(pAdView);
						adView = pAdView;
						if (callbackHandlerName != null) {
							if (toast_enabled) {
								Toast.makeText(activity, "didInteractWithAd",
										Toast.LENGTH_SHORT).show();
							}	
							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"didInteractWithAd",
									String.valueOf(pAdView.getRequestCode()));
						}
					}

					public void willDismissOverlay(CylerenAdView pAdView) {
						super.willDismissOverlay(pAdView);
						adView = pAdView;
						if (callbackHandlerName != null) {
							if (toast_enabled) {
								Toast.makeText(activity, "willDismissOverlay",
										Toast.LENGTH_SHORT).show();
							}
							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"willDismissOverlay",
									String.valueOf(pAdView.getRequestCode()));
						}
					}

					public void willLeaveApp(CylerenAdView pAdView) {
						super.willLeaveApp(pAdView);
						adView = pAdView;
						if (callbackHandlerName != null) {
							if (toast_enabled) {
								Toast.makeText(activity, "willLeaveApp",
										Toast.LENGTH_SHORT).show();
							}	
							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"willLeaveApp",
									String.valueOf(pAdView.getRequestCode()));
						}
					}

					public void willPresentOverlay(CylerenAdView pAdView) {
						super.willPresentOverlay(pAdView);
						adView = pAdView;
						if (callbackHandlerName != null) {
							if (toast_enabled) {
								Toast.makeText(activity, "willPresentOverlay",
										Toast.LENGTH_SHORT).show();
							}	
							UnityPlayer
									.UnitySendMessage(callbackHandlerName,
											"willPresentOverlay",
											String.valueOf(pAdView
													.getRequestCode()));
						}
					}
				});
			}
		});
	}

	/**
	 * Needs adView to exist. A connection failure is sent to Unity as "onConnectionFailure" with
	 * the current request code.
	 */
	public void setViewMandatoryListener() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setViewMandatoryListener(new ViewMandatoryListener() {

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

	/**
	 * Like the setters after it, this forwards straight to adView, so setZoneId and setUxType must
	 * both have run first.
	 */
	public void setRefresh(final boolean refresh){
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setRefresh(refresh);
			}
		});
	}
	
	public void setRefreshRate(final int refreshRate) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setRefreshRate(refreshRate);
			}
		});
	}
	
	public void setAge(final String age) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setAge(age);
			}
		});
	}

	public void setCity(final String city) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setCity(city);
			}
		});
	}
	
	public void setCountry(final String country) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setCountry(country);
			}
		});
	}

	public void setDOB(final Date dob) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setDOB(dob);
			}
		});
	}
	
	public void setEmail(final String email) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setEmail(email);
			}
		});
	}
	
	public void setGender(final String gender) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setGender(gender);
			}
		});
	}
	
	/**
	 * The view's lifecycle pause runs before the refresh pause, and resumeRefresh below undoes
	 * both in the same order.
	 */
	public void pauseRefresh() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (log_Enabled) {
					Log.i("cyleren", "pause refresh called");
				}	
				adView.onPause();
				adView.pauseRefresh();
			}
		});
	}

	public void resumeRefresh() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (log_Enabled) {
					Log.i("cyleren", "pause refresh called");
				}	
				adView.onResume();
				adView.resumeRefresh();
			}
		});
	}
	
	public void stopRefresh() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.stopRefresh();
			}
		});
	}
	
	/**
	 * The list is split on commas with no trimming, so "a, b" becomes "a" and " b".
	 */
	public void setTestDevices(final String testDeviceAvdIds) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				String[] arr = testDeviceAvdIds.split(",");
				adView.setTestDevices(arr);
			}
		});
	}
	
	/**
	 * Only a field write with no UI work, so it runs on the calling thread. Listener callbacks
	 * read the field when they fire, so it can be set before or after setAdListener.
	 */
	public void setCallbackHandlerName(String pCallbackHandlerName) {
		callbackHandlerName = pCallbackHandlerName;
	}
	
	/**
	 * The parameter hides the seconds field, and the field is left unchanged.
	 */
	public void setTimeOut(final int seconds){
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setTimeOut(seconds);
			}
		});
	}
	
	public void setBlockAd(final boolean isBlocking) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setBlockAd(isBlocking);
			}
		});
	}

	public void setShowAdsSessionCount(final int showAdsAfterSession) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setShowAdsSessionCount(showAdsAfterSession);
			}
		});
	}

	public void setDisplayOffline(final boolean pDispOffline) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setDisplayOffline(pDispOffline);
			}
		});
	}
	
	public void setLanguageOfArticle(final String loa) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setLanguageOfArticle(loa);
			}
		});
	}
	
	public void setSection(final String section) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setSection(section);
			}
		});
	}
	
	public void setUserDidIAP(final boolean userDidIAP) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setUserDidIAP(userDidIAP);
			}
		});
	}

	
	public void setUserDidIncent(final boolean userDidIncent) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setUserDidIncent(userDidIncent);
			}
		});
	}

	public void setLoginId(final String loginId) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setLoginId(loginId);
			}
		});
	}
	
	/**
	 * Has two paths. When an activity was captured, the intent goes to adView on the UI thread,
	 * but only after this class has built the view. When no activity was captured, the intent is
	 * stored statically and handed to a game wall built from bee7Activity.
	 */
	private void onNewIntent(final Intent intent) {
		if(log_Enabled) {
			Log.i("unity", "inside onNewIntent");
		}
					
		if(activity != null ) {
			if(log_Enabled) {
				Log.i("unity", "inside if of onNewIntent");
			}
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (log_Enabled) {
						Log.i("unity", "onNewIntent called");
					}
					
					if (objCreated) {
						if (log_Enabled) {
							Log.i("unity", "onNewIntent objCreated is true");
						}	
						adView.onNewIntent(intent);
					} else {
						if (log_Enabled) {
							Log.i("unity", "onNewIntent objCreated is false");
						}	
					}
				}
			});
		}else {
			UnityBridgeIncent.intent = intent;
			CylerenGameWall_Initializer gameWallObj = new CylerenGameWall_Initializer();
			GameWall mGameWall = gameWallObj.getCylerenGameWallObject(bee7Activity);
			mGameWall.onNewIntent(intent);
		}
	}

	/**
	 * Forwards the host's pause to adView, which must already exist.
	 */
	protected void onPause() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Log.i("Log", "onNewIntent called in UnityBridgeIncent");
				adView.onPause();
			}
		});
	}

	protected void onResume() {
		if (log_Enabled) {
			Log.i("unity", "onResume called");
		}	
		activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.onResume();
			}
		});
	}
	
	/**
	 * Unlike the lifecycle forwards above, this one does nothing when no view exists yet.
	 */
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
	 * Looks up the key in the activity's offerwall collection. An unknown key only logs, and
	 * nothing runs until adView exists.
	 */
	public void initOfferwall(final String offerwallKey) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					Log.i("Log", "initOfferWall called of plugin");
					OfferwallCollection offerwallCollection = OfferwallCollection.getInstance(activity);
					 Offerwall offerwall = offerwallCollection.getOfferwallElement(offerwallKey);
					if(offerwall != null) {
						adView.initOfferWall(offerwall);
						if (log_Enabled){	
							Log.i("Log", "initOfferWall called");
						}	
					}else{
						if (log_Enabled){	
							Log.i("Log", "offerwall is null");
						}	
					}	
				}
			}
		});
	}
	
	/**
	 * Does nothing until adView exists. An unknown key just yields a null reward video, and
	 * nothing is initialised.
	 */
	public void initRewardVideo(final String rewardVideoKey) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					RewardVideo rewardVideo = RewardVideoCollection.getInstance(activity).getRewardVideoElement(rewardVideoKey);
					if (rewardVideo != null) {
						adView.initRewardVideo(rewardVideo);
					} else if (log_Enabled) {
						Log.i("Log", "reward video is null");
					}
				}
			}
		});
	}

	/**
	 * Static, so the orientation string can be forwarded without an instance. Nothing is sent
	 * while no handler name is set, and any exception from UnitySendMessage is ignored.
	 */
	static public void setOrientation(String orientation) {
		try {
			if (callbackHandlerName != null) {
				UnityPlayer.UnitySendMessage(callbackHandlerName, "setOrientation", orientation);
			}
		} catch (Exception e) {
		}
	}
}
