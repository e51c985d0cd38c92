/*
 * Fetches the application launch configuration from the backend as soon as it is constructed, and
 * persists the outcome. The constructor calls requestLaunch, which checks connectivity and builds
 * a ServiceRequest from package, device and locale data before calling BackendApi.
 * processLaunchResponse then stores the success flag, branding colours, texts and images in the
 * "launchDetails" preferences and in image files. writeResponseFile saves the raw JSON under a
 * name chosen by appType. Results are shared through the static launchResponse, appType and
 * appDataFileName fields, and error messages go to "launchDetails" for AgentApp to read.
 */
package com.zallafen.insurance.android.agentapp.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.network.api.BackendApi;
import app.network.rest.RestHelper;

import com.google.gson.GsonBuilder;

import com.zallafen.insurance.android.agentapp.utils.ConfigManager;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.android.agentapp.utils.Utils;
import com.zallafen.insurance.common.metadata.MetadataTransactions;
import com.zallafen.insurance.common.request.ServiceRequest;
import com.zallafen.insurance.common.response.ApplicationServiceResponse;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.OutputStream;

public class AppLaunchLoader
{
	private static final String				TAG					= "com.zallafen.insurance.android.agentapp.app.a";

	private Context							context				= null;
	/**
	 * Static, so the latest response, or null after a failure, is visible to other classes once
	 * construction returns.
	 */
	public static ApplicationServiceResponse	launchResponse		= null;

	/**
	 * Stays "" until writeResponseFile matches appType to one of its three known types.
	 */
	public static String					appDataFileName		= "";
	public static String					appType				= "";
	
	public static String					lastMessage			= "";
	/**
	 * The editor is created only in processLaunchResponse's success branch, and putSetting depends
	 * on it having been set there first.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	String errorMessage = null;

	/**
	 * Construction performs the whole launch request on the calling thread, since the backend call
	 * returns its result directly.
	 */
	public AppLaunchLoader(Context _context)
	{
		this.context = _context;
		lastMessage = "";

		
		 prefs = context.getSharedPreferences("launchDetails", 0);
		requestLaunch();

	}

	private void processLaunchResponse(ServiceRequest request)
	{

		if (launchResponse != null)
		{
			
			// Stores isSuccess, so a failed server reply still records false under the key that
			// AgentApp.hasLaunchResponse reads.
			prefs.edit().putBoolean("hasLaunchResponse", launchResponse.isSuccess()).apply();
			
			String strResponse = RestHelper.createGson().toJson(launchResponse);
			// The response is cached to a file and copied into global fields even when isSuccess
			// is false.
			Utils.writeAppLaunchResponseToFile(context, strResponse);
			Utils.initializeGlobalFieldsWithAppLaunchResponse(context, launchResponse);

			if (launchResponse.isSuccess())
			{
				editor = prefs.edit();

				if (launchResponse.getTransactions() != null)
				{
					saveTransactionImages(launchResponse.getTransactions());
				}
				putSetting("contactInfo", launchResponse.getContactInfo());

				// termsAndCondition may be overwritten with null. previousTermsAndCondition below
				// only changes for a non-null value, so it keeps the last terms the server sent.
				putSetting("termsAndCondition", launchResponse.getTermsAndConditions());

				if(launchResponse.getTermsAndConditions()!=null){
					
					
					putSetting("previousTermsAndCondition", launchResponse.getTermsAndConditions());
					
				}
				
				putSetting("LoginText", launchResponse.getCustomData().getLoginText());
				putSetting("WelcomeText", launchResponse.getCustomData().getWelcomeText());
				putSetting("HeaderLogoText", launchResponse.getCustomData().getHeaderLogoText());
				putSetting("API Version", launchResponse.getApiVersion());
				// These values echo what this device sent in the request, not data from the
				// server.
				putSetting("Device Version", request.getDeviceVersion());
				putSetting("OS Version", request.getOsVersion());
				putSetting("Application Version", request.getApplicationVersion());
				putSetting("Device Type", request.getDeviceType());
				putSetting("Platform", request.getPlatform());
				putSetting("Domain", "agent");
				putSetting("AppType", appType);
				putSetting("mediaUrl", launchResponse.getMediaUrl());

				putSetting("ButtonColorHigh", launchResponse.getCustomData().getButtonColorHigh());
				putSetting("ButtonColorLow", launchResponse.getCustomData().getButtonColorLow());
				putSetting("ButtonTextColor", launchResponse.getCustomData().getButtonTextColor());

				putSetting("ClaimButtonColorHigh", launchResponse.getCustomData().getClaimButtonColorHigh());
				putSetting("ClaimButtonColorLow", launchResponse.getCustomData().getClaimButtonColorLow());
				putSetting("ClaimButtonTextColor", launchResponse.getCustomData().getClaimButtonTextColor());

				putSetting("DisabledButtonColorHigh", launchResponse.getCustomData().getDisabledButtonColorHigh());
				putSetting("DisabledButtonColorLow", launchResponse.getCustomData().getDisabledButtonColorLow());
				putSetting("DisabledButtonTextColor", launchResponse.getCustomData().getDisabledButtonTextColor());

				putSetting("HeadingColorHigh", launchResponse.getCustomData().getHeadingColorHigh());
				putSetting("HeadingColorLow", launchResponse.getCustomData().getHeadingColorLow());
				putSetting("HeadingTextColor", launchResponse.getCustomData().getHeadingTextColor());

				putSetting("SelectedTabColorHigh", launchResponse.getCustomData().getSelectedTabColorHigh());
				putSetting("SelectedTabColorLow", launchResponse.getCustomData().getSelectedTabColorLow());
				putSetting("SelectedTabTextColor", launchResponse.getCustomData().getSelectedTabTextColor());

				putSetting("Subheading2ColorHigh", launchResponse.getCustomData().getSubheading2ColorHigh());
				putSetting("Subheading2ColorLow", launchResponse.getCustomData().getSubheading2ColorLow());
				putSetting("Subheading2TextColor", launchResponse.getCustomData().getSubheading2TextColor());

				putSetting("SubheadingColorHigh", launchResponse.getCustomData().getSubheadingColorHigh());
				putSetting("SubheadingColorLow", launchResponse.getCustomData().getSubheadingColorLow());
				putSetting("SubheadingTextColor", launchResponse.getCustomData().getSubheadingTextColor());

				putSetting("TabColorHigh", launchResponse.getCustomData().getTabColorHigh());
				putSetting("TabColorLow", launchResponse.getCustomData().getTabColorLow());
				putSetting("TabTextColor", launchResponse.getCustomData().getTabTextColor());

				// All putSetting calls above go into this single edit, which apply writes to disk
				// asynchronously.
				editor.apply();

				saveBrandingImages();

			}

			// Runs for both success and failure. When the value is null, putString removes the
			// key, so AgentApp.getErrorMessage falls back to its default text.
			saveErrorMessage(launchResponse.getErrorMessage());

		}

	}

	private void putSetting(String key, String value)
	{
		// The subheading colors from the server response are always overridden
		if (key.equals("SubheadingColorHigh") || key.equals("SubheadingColorLow"))
		{
			if ("#F4F4F4".equalsIgnoreCase(value))
			{

			}
			else
			{
				value = "#F4F4F4";
			}
		}
		editor.putString(key, value);
	}

	private void saveTransactionImages(MetadataTransactions[] metadataTransactions2)
	{
		for (MetadataTransactions mt : metadataTransactions2)
		{

			// Blank or whitespace-only strings are skipped. A code of "ABC" yields files "ABC" and
			// "ABC_ti", so a transaction's icon and taskbar images do not overwrite each other.
			if (mt.getIconImage() != null && mt.getIconImage().trim().length() > 0)
			{
				Bitmap b = LibraryUtils.getImageFromEncodedString(mt.getIconImage());
				LibraryUtils.saveImageFile(b, mt.getCode(), context);
			}
			if (mt.getTaskbarImage() != null && mt.getTaskbarImage().trim().length() > 0)
			{
				Bitmap b = LibraryUtils.getImageFromEncodedString(mt.getTaskbarImage());
				LibraryUtils.saveImageFile(b, mt.getCode() + "_ti", context);
			}

		}

	}


	private void requestLaunch()
	{
		
		if(isNetworkAvailable()){
			
		// The cast to Activity sits outside the try, so a non-Activity context makes the
		// constructor throw ClassCastException.
		BackendApi backendApi = new BackendApi((Activity) context);
		SharedPreferences prefs2 = context.getSharedPreferences("ZallafenAgentTermsAndConditions",Context.MODE_PRIVATE);
		// Null when the terms were never accepted; the value is sent as the request date.
		String acceptedDate = prefs2.getString("t.and.c.accepted Date", null);
		
		Log.e("test","acceptedDate="+acceptedDate);
		try
		{
			String language = null;
			String application = null;

			ServiceRequest request = new ServiceRequest();
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String version = pInfo.versionName;
			
			request.setApplicationVersion(version);
			request.setDate(acceptedDate);
			request.setDeviceType(android.os.Build.DEVICE);
			request.setDeviceVersion(android.os.Build.VERSION.RELEASE);
			request.setOsVersion(System.getProperty("os.version"));
			
			request.setDomain("agent");
			language = java.util.Locale.getDefault().getLanguage();
			request.setLanguage(language);
			request.setPlatform("Android");

			// appType is set before the request is sent, so the "AppType" setting and
			// writeResponseFile's file choice see the current value.
			appType = ConfigManager.getInstance(context).getProperty("APPLICATION_TYPE");

			application = appType;
			
			request.setApplication(application);

			// If this returns null, processLaunchResponse and writeResponseFile both do nothing,
			// and no error message is saved.
			launchResponse = backendApi.launchApplication(request);
			
			processLaunchResponse(request);
			writeResponseFile();
			
		}
		catch (Exception e)
		{
			// Any exception lands here, including one thrown while processing the response, and
			// resets the hasLaunchResponse flag that may already have been set to true.
			launchResponse = null;
			
			prefs.edit().putBoolean("hasLaunchResponse", false).apply();
			
		    errorMessage ="Some error occured. Please try later.";
			
			saveErrorMessage(errorMessage);
			Log.printStackTrace(e);
		}
		
		}else{
			
			launchResponse = null;
			prefs.edit().putBoolean("hasLaunchResponse", false).apply();
		    errorMessage ="Network Unavailable. Please try later.";
			saveErrorMessage(errorMessage);
			
		}
	}

	private void writeResponseFile()
	{
		// save response
		if (launchResponse != null)
		{
			String strResponse;
			try
			{

				strResponse = new GsonBuilder().create().toJson(launchResponse);
				// Example: "PNC" gives appdataPnc.txt because the comparisons ignore case. For any
				// other type, appDataFileName keeps its earlier value.
				if (appType.equalsIgnoreCase("pnc"))
				{

					appDataFileName = "appdataPnc.txt";
				}
				else if (appType.equalsIgnoreCase("life"))
				{

					appDataFileName = "appdataLife.txt";
				}
				else if (appType.equalsIgnoreCase("WorkersComp"))
				{

					appDataFileName = "appdataWorkersComp.txt";

				}

				// MODE_PRIVATE replaces any existing file, and the finally block closes the stream
				// even if the write fails.
				OutputStream out = context.openFileOutput(appDataFileName, Context.MODE_PRIVATE);
				try
				{
					IOUtils.write(strResponse, out, "UTF-8");
				}
				finally
				{
					out.close();
				}
			}
			catch (IOException e)
			{
				Log.e("",e.getMessage());
			}

		}
	}

	private void saveBrandingImages()
	{
		// Each image is decoded and saved under a fixed name; the splash screen image is stored as
		// "companyLogo".
		Bitmap appIconImage = LibraryUtils.getImageFromEncodedString(launchResponse.getCustomData().getAppIcon());
		Bitmap watermarkImage = LibraryUtils.getImageFromEncodedString(launchResponse.getCustomData().getWaterMarkImage());
		Bitmap companyLogo = LibraryUtils.getImageFromEncodedString(launchResponse.getCustomData().getSplashScreenImage());

		LibraryUtils.saveImageFile(appIconImage, "appIcon", context);
		LibraryUtils.saveImageFile(watermarkImage, "watermarkImage", context);
		LibraryUtils.saveImageFile(companyLogo, "companyLogo", context);

	}


	protected void saveErrorMessage(String errorMessage) {
		// Opens the same "launchDetails" file as the prefs field, so the message lands where
		// AgentApp.getErrorMessage reads it.
		SharedPreferences prefs = context.getSharedPreferences("launchDetails", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("errorMessage", errorMessage);
		editor.apply();			
    }

	
	
	
	 protected boolean isNetworkAvailable() {
		    Log.v(TAG, "isNetworkAvailable called.");
		    
		    
		    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeInfo = cm.getActiveNetworkInfo();
		    if (activeInfo == null)
		    {
		      Log.d(TAG, "no active network info found.");
		      return false;
		    }

		    Log.v(TAG, "active network info found.");
		    // A network that is still connecting counts as available.
		    return cm.getActiveNetworkInfo().isConnectedOrConnecting();      
		  }
	 
	 
}
