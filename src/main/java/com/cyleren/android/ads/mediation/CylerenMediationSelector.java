/*
 * Loads one ad-network adapter by reflection from a JSON mediation description, then forwards ad
 * and lifecycle calls to it. loadAd parses the JSON into server extras and impression URLs, sets
 * the pop-up and incentive flags from the adapter class name, creates the class named by
 * adnetwork_class, and calls its loadAd. The created Class and instance are kept in clsAd and
 * objAd. Every later method looks up a same-named method on that class and invokes it, and does
 * nothing until an instance exists. getCurrency can replace that instance with the Tapjoy
 * offerwall adapter.
 */
package com.cyleren.android.ads.mediation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cyleren.android.ads.mediation.partners.CylerenCustomAdListener;
import com.cyleren.android.ads.wallet.WalletListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CylerenMediationSelector {

	public Context context;
	/**
	 * Maps the string positions "0", "1", … to the impression URLs from the JSON. Each loadAd that
	 * has a mediation string replaces it with a new map.
	 */
	public Map<String, Object> mediationImpUrls=null;
	public boolean LOGS_ENABLED = false;
    public boolean isPopUp = false;
    /**
     * Set by loadAd when the adapter class name contains a Tapjoy offerwall marker. isPopUp is set
     * the same way from a list of pop-up network names.
     */
    public boolean isIncent = false;
	
	private Map<String, Object> localExtras;
	/**
	 * Assigned only after the whole JSON parse succeeds. A null value here makes loadAd skip
	 * creating the adapter.
	 */
	private Map<String, Object> serverExtras;
	public String mediation;
	private String className;
	/**
	 * Together with objAd, this is the live adapter. Every forwarding method requires both to be
	 * non-null.
	 */
	private Class clsAd = null;
	private Object objAd = null;
	/**
	 * Set only for Tapjoy offerwall mediations with a non-null context. It accumulates
	 * comma-joined values for each server parameter.
	 */
	private SharedPreferences tapjoyPreferences;
	
	public CylerenMediationSelector(Context context, String adtype, Map<String, Object> localExtras, String mediation) {
		this.context = context;
		this.localExtras = localExtras;
		this.mediation = mediation;
	}
	
	/**
	 * On JSON failure the listener receives onAdFailed(0), and serverExtras keeps its earlier
	 * value. The adapter is then loaded only if an earlier call had set it.
	 */
	public void loadAd(CylerenCustomAdListener customListener) {
		if(mediation != null) {
			if(LOGS_ENABLED) Log.i("cyleren", "CylerenMediationSelector mediation :: "+ mediation);
		
			// This local map shadows the field. The field is assigned only at the end of the try
			// block, so a half-parsed map is never published.
			Map<String, Object> serverExtras = new HashMap<String, Object>();
	        mediationImpUrls = new HashMap<String, Object>();
	
	        try {
	
	            JSONObject jObjmain = new JSONObject(mediation);
	            if(jObjmain!=null && jObjmain.has("adnetwork_class")) {
	
	                className = jObjmain.getString("adnetwork_class");
	                // Matches by substring, so any class name containing one of these markers,
	                // including a package prefix, counts as a pop-up network.
	                if(className!=null && (className.indexOf("ChartboostInterstitial") != -1 || 
                			className.indexOf("Bee7") != -1 || className.indexOf("NativeXOfferwall") != -1 || 
                			className.indexOf("SupersonicOfferwall") != -1)) {
	                	
	                    isPopUp = true;
                        if(LOGS_ENABLED) Log.i("cyleren", "CylerenMediationSelector mediation isPopUp:: "+ isPopUp);

                    } else {
                        isPopUp = false;
                        if(LOGS_ENABLED) Log.i("cyleren", "CylerenMediationSelector mediation isPopUp:: "+ isPopUp);
                    }
	                
	                if(className!=null && (className.indexOf("TapjoyOfferwall") != -1)) {
	                	
	                    isIncent = true;
	                    if(context != null) {
		                    // MODE_MULTI_PROCESS is chosen from Honeycomb on, so other processes
		                    // reading this file see the writes. Older releases fall back to
		                    // MODE_PRIVATE.
		                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		                    	tapjoyPreferences = context.getSharedPreferences("cyleren_tapjoy", Context.MODE_MULTI_PROCESS);
		                    } else {
		                    	tapjoyPreferences = context.getSharedPreferences("cyleren_tapjoy", Context.MODE_PRIVATE);
		                    }
	                    }        	                		

                        if(LOGS_ENABLED) Log.i("cyleren", "CylerenMediationSelector mediation isIncent:: "+ isIncent);

                    } else {
                        isIncent = false;
                        if(LOGS_ENABLED) Log.i("cyleren", "CylerenMediationSelector mediation isIncent:: "+ isIncent);
                    }	                
	            }
	            if(jObjmain!=null && jObjmain.has("adnetwork_params")) {
	                JSONObject subObj = jObjmain.getJSONObject("adnetwork_params");
	                for(@SuppressWarnings("rawtypes") Iterator i = subObj.keys(); i.hasNext(); ) {
	                	String param=i.next().toString();
	
	                	// Every parameter is copied unchanged, including the raw impression
	                	// JSONArray. The adapter therefore still receives the whole array under
	                	// "impression".
	                	serverExtras.put(param, subObj.get(param));
	
	
	                	if (param!=null && param.equals("impression")) {
	                		
	                		JSONArray imp_array=subObj.getJSONArray(param);
	                		// For an array ["u1","u2"] this produces {"0":"u1","1":"u2"}. Keys
	                		// from an earlier ad are dropped because the map was recreated above.
	                		for(int j=0; j<imp_array.length(); j++){
	                			if(LOGS_ENABLED) Log.i("cyleren", "impression url " + j + ":: "+imp_array.getString(j));
	  	                    	mediationImpUrls.put(""+j, imp_array.getString(j));
	                		}
	                	}

	                	// Keeps a comma-separated set of every value seen for each parameter. For
	                	// example, stored "a,b" plus incoming "c" becomes "a,b,c", while incoming
	                	// "b" leaves it unchanged. commit writes synchronously before the loop
	                	// continues.
	                	if(className!=null && (className.indexOf("TapjoyOfferwall") != -1)) {
	                		if(tapjoyPreferences.contains(param)) {			    	                	
		    	                String tapkey = tapjoyPreferences.getString(param, null);					    	                
		    	                // contains() was true but the stored value is null, so the current
		    	                // value is written alone rather than appended.
		    	                if(tapkey == null) {
		    	                	tapjoyPreferences.edit().putString(param, subObj.get(param).toString()).commit();
		    	                } else if(!Arrays.asList(tapkey.split(",")).contains(subObj.get(param).toString())) {
		    	                    tapjoyPreferences.edit().putString(param, tapkey + "," + subObj.get(param).toString()).commit();
		    	                }
		    	            } else {
		    	            	tapjoyPreferences.edit().putString(param, subObj.get(param).toString()).commit();
		    	            }
	                	}
	                }
	
	            }
	            this.serverExtras = serverExtras;
	        }catch(Exception e){
	        	if(LOGS_ENABLED) Log.i("cyleren", "json Exception" + e);
	        	if (customListener != null) {
					try {
						customListener.onAdFailed(0);
						
					} catch (Exception e1) {
						if(LOGS_ENABLED) Log.i("cyleren", "Exception e1 " + e);
						e1.printStackTrace();
					}
				}
	        	e.printStackTrace();
	        }
		}
        try {
			// This reads the field, not the parse-local map. If adnetwork_class was missing,
			// className can still be null here. Class.forName then throws, and the listener
			// receives onAdFailed(0).
			if(serverExtras!=null){
			    clsAd = Class.forName(className);
			    // newInstance requires an accessible no-argument constructor. Any failure is
			    // reported through onAdFailed(0) and leaves the earlier clsAd and objAd unchanged.
			    objAd = clsAd.newInstance();
			}
        }catch(Exception e) {
        	if(LOGS_ENABLED) Log.i("cyleren", "Exception" + e);
        	if (customListener != null) {
				try {
					customListener.onAdFailed(0);
					
				} catch (Exception e1) {
					if(LOGS_ENABLED) Log.i("cyleren", "Exception e1 " + e);
					e1.printStackTrace();
				}
			}
            e.printStackTrace();
        }
        
        if (objAd != null && clsAd != null) {					
		    	
			// The adapter must declare loadAd(Context, CylerenCustomAdListener, Map, Map) itself.
			// getDeclaredMethod does not search superclasses.
			Class[] params = {Context.class, CylerenCustomAdListener.class, Map.class, Map.class};
		    	try {
		    		Method method = clsAd.getDeclaredMethod("loadAd", params);
		    		method.invoke(objAd, context, customListener, localExtras, serverExtras);
		    	} catch (InvocationTargetException e) {
		    		if(LOGS_ENABLED) Log.i("cyleren", "Exception InvocationTargetException " +e.getCause().getMessage());
		    		e.getCause().printStackTrace();
		    		if (customListener != null) customListener.onAdFailed(0);
		    	} catch (Exception e) {
		    		if(LOGS_ENABLED) Log.i("cyleren", "Exception::"+e.getMessage());
		    		e.printStackTrace();
		    		if (customListener != null) customListener.onAdFailed(0);
		    	}	
		}		
	}
	
    /**
     * Does nothing before an adapter exists. Failures are only printed and are not reported to any
     * listener.
     */
    public void showAd() {
		if (clsAd != null && objAd != null) {
		    	
	    	Class[] noparams = {};
	    	try {
	    		Method method = clsAd.getDeclaredMethod("showAd", noparams);
	    		method.invoke(objAd, (Object[]) null);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}	
		}		
    }
	
	public void destroyView() {
		if(LOGS_ENABLED) Log.i("cyleren", "destroyView:: ");
		if (clsAd != null && objAd != null) {
			if(LOGS_ENABLED) Log.i("cyleren", "destroyView1:: ");
	    	Class[] noparams = {};
	    	try {
	    		Method method = clsAd.getDeclaredMethod("onInvalidate", noparams);
	    		method.invoke(objAd, (Object[]) null);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}	
		}		
	}
	
    /**
     * Replaces the current adapter with a new Tapjoy offerwall instance whenever both credentials
     * are non-null. Lifecycle calls made afterwards go to that instance.
     */
    public void getCurrency(WalletListener walletListener, String appid, String secretkey) {
    	if(LOGS_ENABLED) Log.i("cyleren", "getCurrency:: ");
        
        if(appid!=null && secretkey!=null){
	        try {
			    clsAd = Class.forName("com.cyleren.android.ads.mediation.partners.TapjoyOfferwall");
			    objAd = clsAd.newInstance();
	        }catch(Exception e) {
	            e.printStackTrace();
	        }
        }

        if(LOGS_ENABLED) {
        	Log.i("cyleren", "getCurrency pref appid:: " + appid);        		
        	Log.i("cyleren", "getCurrency pref secretkey set:: " + (secretkey != null));
        }
        
		// A null appid or secretkey always takes the failure branch, even when an adapter already
		// exists.
		if (objAd != null && clsAd != null && appid != null && secretkey != null) {					
		    	
			Class[] params = {WalletListener.class, String.class, String.class, Context.class};
		    	try {
		    		Method method = clsAd.getDeclaredMethod("getCurrency", params);
		    		method.invoke(objAd, walletListener, appid, secretkey, context);
		    	} catch (InvocationTargetException e) {
		    		if(LOGS_ENABLED) Log.i("cyleren", "Exception InvocationTargetException " +e.getCause().getMessage());
		    		e.getCause().printStackTrace();
		    		// The wallet listener receives the adapter's own exception as text, rather
		    		// than the reflection wrapper.
		    		if (walletListener != null) walletListener.onUpdateFailedVirtualCurrency(String.valueOf(e.getCause()));
		    	} catch (Exception e) {
		    		if(LOGS_ENABLED) Log.i("cyleren", "Exception::"+e.getMessage());
		    		e.printStackTrace();
		    		if (walletListener != null) walletListener.onUpdateFailedVirtualCurrency(String.valueOf(e));
		    	}
		} else if(walletListener != null) {
			walletListener.onUpdateFailedVirtualCurrency("Failed. Tapjoy not initialised yet.");
		}		
	}
	
	/**
	 * The lifecycle forwarders below share one pattern. Each is silent before an adapter exists,
	 * looks up a no-argument method of the same name on the adapter, and swallows any exception
	 * after printing it.
	 */
	public void onBackPressed() {
		if(LOGS_ENABLED) Log.i("cyleren", "onBackPressed:: ");
		if (clsAd != null && objAd != null) {
			if(LOGS_ENABLED) Log.i("cyleren", "onBackPressed1:: ");
			Class[] noparams = {};
	    	try {
	    		Method method = clsAd.getDeclaredMethod("onBackPressed", noparams);
	    		method.invoke(objAd, (Object[]) null);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
		}
	}

	public void onPause() {
		if(LOGS_ENABLED) Log.i("cyleren", "onPause:: ");
		if (clsAd != null && objAd != null) {
			if(LOGS_ENABLED) {
				Log.i("cyleren", "onPause1:: ");
				Log.i("cyleren", "class name: " + clsAd.toString() + ", object name : " + objAd.toString());
			}
			Class[] noparams = {};
	    	try {
	    		Method method = clsAd.getDeclaredMethod("onPause", noparams);
	    		method.invoke(objAd, (Object[]) null);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
		}
	}

	public void onResume() {
		if(LOGS_ENABLED) Log.i("cyleren", "onResume in cyleren mediation:: ");
		
		if (clsAd != null && objAd != null) {
			Log.i("cyleren", "class ad : " + clsAd.toString() + " AND Object ad : " + objAd.toString());
		}
		
		if (clsAd != null && objAd != null) {
			if(LOGS_ENABLED) Log.i("cyleren", "onResume1:: ");
			Class[] noparams = {};
	    	try {
	    		Method method = clsAd.getDeclaredMethod("onResume", noparams);
	    		method.invoke(objAd, (Object[]) null);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
		}
	}

	public void onDestroy() {
		if(LOGS_ENABLED) Log.i("cyleren", "onDestroy:: ");
		if (clsAd != null && objAd != null) {
			if(LOGS_ENABLED) Log.i("cyleren", "onDestroy1:: ");
			Class[] noparams = {};
	    	try {
	    		Method method = clsAd.getDeclaredMethod("onDestroy", noparams);
	    		method.invoke(objAd, (Object[]) null);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
		}
	}
	
	/**
	 * Unlike the other forwarders, this one passes the Intent through and needs
	 * onNewIntent(Intent) declared on the adapter.
	 */
	public void onNewIntent(Intent intent) {
		if(LOGS_ENABLED) Log.i("cyleren", "onNewIntent:: ");
		if (clsAd != null && objAd != null) {
			if(LOGS_ENABLED) Log.i("cyleren", "onNewIntent1:: ");
			Class[] params = {Intent.class};
	    	try {
	    		Method method = clsAd.getDeclaredMethod("onNewIntent", params);
	    		method.invoke(objAd, intent);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
		}
	}
	
	public void onConfigurationChanged() {
		if(LOGS_ENABLED) Log.i("cyleren", "onConfigurationChanged:: ");
		if (clsAd != null && objAd != null) {
			if(LOGS_ENABLED) Log.i("cyleren", "onConfigurationChanged1:: ");
			Class[] noparams = {};
	    	try {
	    		Method method = clsAd.getDeclaredMethod("onConfigurationChanged", noparams);
	    		method.invoke(objAd, (Object[]) null);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
		}
	}

	/**
	 * Forwards the clicked view and its related views to the adapter's handleClick(View, List). A
	 * failure is logged and printed but does not reach any listener.
	 */
	public void handleMediationClick(View view, List<View> listOfView) {
		
		if(LOGS_ENABLED) Log.i("cyleren", "handle click called");
		
			if (objAd != null && clsAd != null) {
				
		    	Class[] params = {View.class, List.class};
		    	try {
		    		if(LOGS_ENABLED) Log.i("cyleren", "handle click called initiate");
		    		Method method = clsAd.getDeclaredMethod("handleClick", params);
		    		method.invoke(objAd, view, listOfView);
		    		if(LOGS_ENABLED) Log.i("cyleren", "handle click called initiated");
		    	} catch (InvocationTargetException e) {
		    		if(LOGS_ENABLED) Log.i("cyleren", "Exception InvocationTargetException " +e.getCause().getMessage());
		    		e.getCause().printStackTrace();
		    	} catch (Exception e) {
		    		if(LOGS_ENABLED) Log.i("cyleren", "Exception::"+e.getMessage());
		    		e.printStackTrace();
		    	}
		} 
	}

	/**
	 * Expects handleImpression(ViewGroup, View, List) on the adapter. As with clicks, failures are
	 * only logged and printed.
	 */
	public void handleMediationImpression(ViewGroup vgroup, View view, List<View> listOfView) {
		if (objAd != null && clsAd != null) {
	    	Class[] params = {ViewGroup.class, View.class, List.class};
	    	try {
	    		Method method = clsAd.getDeclaredMethod("handleImpression", params);
	    		method.invoke(objAd, vgroup, view, listOfView);	    		
	    	} catch (InvocationTargetException e) {
	    		if(LOGS_ENABLED) Log.i("cyleren", "Exception InvocationTargetException " +e.getCause().getMessage());
	    		e.getCause().printStackTrace();
	    	} catch (Exception e) {
	    		if(LOGS_ENABLED) Log.i("cyleren", "Exception::"+e.getMessage());
	    		e.printStackTrace();
	    	}
		}
	}
}
