/*
 * Collects device identifiers, hardware and OS details, and app metadata, and hands each group to
 * native code through three native methods whose int results are ignored. The constructor does all
 * the work in a fixed order: identifiers, then an advertising ID, then device details, then app
 * info. The static string helpers map a missing or excluded value to an empty string, so native
 * code gets no null from them. For one manufacturer the advertising ID is read synchronously from
 * secure settings. Otherwise it is read on a background thread through the Play services client,
 * so it can reach native code after the other calls.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.mmobiledev.turbocoinmanager.android.R;

import java.io.IOException;
import java.util.Locale;

public class AndroidDeviceInfo
{
    public native static int updateOurAppInfo(String appName, String appDisplayName, String appVersion, String likeXAppID);
    public native static int updateOurDeviceInfo(String hardware, String platform, 
    		String vendorName, String osName, String osVersion,
    		String languageCode, int screenWidth, int screenHeight, int screenScale, boolean isRooted, boolean isCN);
    public native static int updateOurDeviceID(String androidID, String mac, String imei, String serialNum, String adsID); 
    
	private static final String TAG = "AndroidDeviceInfo";
        
    public AndroidDeviceInfo(Activity activityParam, String likeXAppID)
    {
    	Log.d(TAG, "AndroidDeviceInfo.AndroidDeviceInfo()");
    	// get HardwareExtInfo
        String androidID = getAndroidID(activityParam);
        String mac = getMACAddress(activityParam);
        String imei = "";
        String serialNum = getSerialNumber();      
        // The ads ID slot is empty in this first call. A later call fills only that slot, with the
        // other four fields empty, if an ID is found.
        updateOurDeviceID(androidID, mac, imei, serialNum, "");
        
        //get ADS-ID after we got above ones
        if("Amazon".equals(Build.MANUFACTURER))
        {
        	  ContentResolver cr = activityParam.getContentResolver();
        	  String adsID = Settings.Secure.getString(cr,
        	       "advertising_id");
        	  // This exact constant is mapped to empty, and a null or empty ID skips the update.
        	  if("00000000-0000-0000-0000-000000000000".equals(adsID)) 
        		  adsID = "";      		  
        	   if(adsID != null && adsID.length() > 0)
            	  updateOurDeviceID("", "", "", "", adsID);       	   
        }
       	else
       	{
            // the advertising ID is not used for ".bb.free" packages
            if (!activityParam.getPackageName().endsWith(".bb.free")) 
			{   
	            // Runs asynchronously, so the device and app info calls below may go out before
	            // the ads ID.
	            getAdsIDThenUpdateOurDeviceID(activityParam);
	        }
        }
        
        // get DeviceDetailsInfo
     	String hardware = Build.PRODUCT + " (" + Build.HARDWARE + ")";
    	String platform = Build.MODEL;      	
    	// Built like hardware, as two build fields in the form "A (B)". For example, BRAND "x" and
    	// MANUFACTURER "y" give "x (y)".
    	String vendorName = Build.BRAND + " ("+ Build.MANUFACTURER + ")";
    	String osName = "Android";
    	String osVersion = Build.VERSION.RELEASE;
    	// Locale.toString joins language and country with an underscore, for example "en_US".
    	String languageCode = Locale.getDefault().toString();
    	
    	DisplayMetrics dm = new DisplayMetrics();
        Display display = activityParam.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
       	// Raw pixel sizes of the default display. screenScale is fixed at 1, so no density is
       	// reported.
       	int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
    	int screenScale = 1;
		boolean isRooted = RootUtil.isDeviceRooted();
    	boolean isCN = getIsCN(activityParam);
		updateOurDeviceInfo(hardware, platform, vendorName, osName, osVersion, languageCode, screenWidth, screenHeight, screenScale, isRooted, isCN);
    	
    	String packageName = activityParam.getPackageName();
    	String appDisplayName = activityParam.getString(R.string.app_name);
    	String appVersion = getVersion(activityParam);
        updateOurAppInfo(packageName, appDisplayName, appVersion, likeXAppID);
    }

	/**
	 * Returns versionName from the package info, or an empty string if the package lookup throws
	 * NameNotFoundException.
	 */
	public String getVersion(Activity activity) {
		String version = "";
		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}

		return version;
	}
	
	/**
	 * True when either the network country ISO or the SIM country ISO equals "cn", ignoring case.
	 * For example, a SIM code "cn" with an empty network code still gives true. Returns false when
	 * the telephony service is unavailable.
	 */
	public static boolean getIsCN(Activity activityParam) 
	{
		boolean isCN = false;
		
		TelephonyManager mngr = (TelephonyManager)activityParam.getSystemService(Context.TELEPHONY_SERVICE);

		if(mngr != null)
		{
			String networkCode = mngr.getNetworkCountryIso();
			String simCode = mngr.getSimCountryIso();

			if("CN".equalsIgnoreCase(networkCode) || "CN".equalsIgnoreCase(simCode))
			{
				isCN = true;
			}
		}
		
		return isCN;
	}    
    
	/**
	 * Replaces a null serial, or one equal to the listed constant ignoring case, with an empty
	 * string.
	 */
	public static String getSerialNumber()
	{
		String serialNumber = Build.SERIAL;
		if (serialNumber == null)
			serialNumber="";
		if(serialNumber.equalsIgnoreCase("0123456789ABCDEF"))
			serialNumber="";
		return serialNumber;
	}

	/**
	 * Returns the Wi-Fi MAC string, or empty when the Wi-Fi service, the connection info or the
	 * address is null.
	 */
	public static String getMACAddress(Activity activityParam)
	{
		String mac = null;
        WifiManager wifiManager = (WifiManager) activityParam.getSystemService(Context.WIFI_SERVICE);
        if(wifiManager != null)
        {
            WifiInfo wInfo = wifiManager.getConnectionInfo();
            if(wInfo != null)
                mac = wInfo.getMacAddress();
        }
        
		if(mac == null)
			mac = "";
		
		return mac;
	}

	/**
	 * Returns the device ID from the telephony service, or empty when the service or the ID is
	 * null or the ID equals the excluded constant.
	 */
	public static String getIMEI(Activity activityParam)
	{
        String imei = null;
        TelephonyManager mngr = (TelephonyManager)activityParam.getSystemService(Context.TELEPHONY_SERVICE);
        if(mngr != null)
        {
            imei = mngr.getDeviceId();
        }
        if(imei == null)
        	imei = "";
        
        // exclude 000000000000000
        if(imei.equals("000000000000000"))
        {
        	imei = "";
        }
        
        return imei;
	}

	/**
	 * Returns the Android ID from secure settings, or empty when it is null or equals the excluded
	 * constant.
	 */
	public static String getAndroidID(Activity activityParam)
	{
        String androidID = Settings.Secure.getString(activityParam.getContentResolver(), Settings.Secure.ANDROID_ID);
        if(androidID == null)
        	androidID = "";

        // exclude 9774d56d682e549c
        if(androidID.equals("9774d56d682e549c"))
        {
        	androidID = "";
        }
        
        return androidID;
	}
	
	// reads the advertising ID in the background and passes it to native code
	public static void getAdsIDThenUpdateOurDeviceID(final Activity activityParam)
	{
		 // The Play services lookup is a blocking call, so it runs on a background thread, and
		 // native code receives the ID from that thread rather than the UI thread.
		 AsyncTask.execute(new Runnable() {

     		    @Override
     		    public void run() {
     		    	Log.d(TAG, "AndroidDeviceInfo.getAdsIDThenUpdateOurDeviceID() about to call method getAdvertisingIdInfo()");

     		    	try 
     		    	{
   				     AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activityParam);
   				    
   			         if(adInfo != null)
   			         {
   			         	String adsID = adInfo.getId();
   			         	Log.d(TAG, "AndroidDeviceInfo.getAdsIDThenUpdateOurDeviceID() get adsID = " + adsID);
   			         	// Only a non-empty ID is sent, in the ads ID slot, with the other fields
   			         	// empty.
   			         	if(adsID != null && adsID.length() > 0)
   			         		updateOurDeviceID("", "", "", "", adsID);
   			         }  					         
       				  
   				} 
				catch (IllegalStateException e) 
				{ 
					// Each of the four caught failures is only logged, so no ads ID is sent in
					// that case.
					Log.e(TAG, "AndroidDeviceInfo.getAdsIDThenUpdateOurDeviceID() IllegalStateException", e);
				}
				catch (IOException e) 
				{ 
					Log.e(TAG, "AndroidDeviceInfo.getAdsIDThenUpdateOurDeviceID() IOException", e);
				}
				catch (GooglePlayServicesRepairableException e) 
				{ 
					Log.e(TAG, "AndroidDeviceInfo.getAdsIDThenUpdateOurDeviceID() GooglePlayServicesRepairableException", e);
				}
				catch (GooglePlayServicesNotAvailableException e) 
				{ 
					Log.e(TAG, "AndroidDeviceInfo.getAdsIDThenUpdateOurDeviceID() GooglePlayServicesNotAvailableException", e);
				}
         		    	
     		    }
     		});
	}
}
