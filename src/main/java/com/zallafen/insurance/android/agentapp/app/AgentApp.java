/*
 * Holds process-wide state for the agent app in static fields: the current activity, selected
 * customer, user data, a cached base URI, metadata transactions and a visibility flag. onCreate
 * publishes the instance, starts Firebase and opens the "launchDetails" preferences that
 * AppLaunchLoader fills. On older Android versions it also installs a security provider. The
 * preference readers here depend on onCreate having assigned launchPrefs first.
 */
package com.zallafen.insurance.android.agentapp.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zallafen.insurance.android.agentapp.utils.ConfigManager;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.android.agentapp.utils.TimerThread;
import com.zallafen.insurance.android.agentapp.utils.TypefaceUtil;
import com.zallafen.insurance.android.agentapp.utils.Utils;
import com.zallafen.insurance.common.data.Buddy;
import com.zallafen.insurance.common.data.CustomerDetail;
import com.zallafen.insurance.common.data.DynamicContext;
import com.zallafen.insurance.common.data.Medication;
import com.zallafen.insurance.common.data.UserInfo;
import com.zallafen.insurance.common.metadata.MetadataTransactions;

import java.util.ArrayList;
import java.util.List;

public class AgentApp extends androidx.multidex.MultiDexApplication
{
	public static AgentApp			instance;

	private static final String		TAG						= AgentApp.class.getName();

	public static Activity			currentActivity			= null;
	public static CustomerDetail	currentCustomer			= null;
	private static String			baseUri					= null;
	public static UserInfo			userInfo				= null;
	public static ArrayList<Buddy>	buddies					= null;
	public static List<Medication>	medications				= null;

	private static MetadataTransactions[]		metadataTransactions	= null;
	/**
	 * Tri-state flag: "TRUE", "FALSE", or null before any set call and after resetActivityVisible.
	 */
	private static String			activityVisible			= null;
	public static SharedPreferences	launchPrefs;
	/** Logs an idle user out; BaseActivity touches it on each user interaction. */
	public final TimerThread		idleTimer				= new TimerThread(15 * 60 * 1000);

	/**
	 * @return the baseUri
	 */
	public static String getBaseUri(Context context)
	{
		// Lazily loads BASE_URI from ConfigManager and caches it. If the lookup throws or yields
		// null, the cache stays null, so the next call tries again.
		if (baseUri == null)
		{
			try
			{
				baseUri = ConfigManager.getInstance(context).getProperty("BASE_URI");
				return baseUri;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
		return baseUri;
	}

	/**
	 * @param mCurrentActivity
	 *            the currentActivity to set
	 */
	public static void setCurrentActivity(Activity mCurrentActivity)
	{
		currentActivity = mCurrentActivity;
	}


	public static void setCustomer(CustomerDetail customer)
	{
		currentCustomer = customer;
		if (currentCustomer != null)
		{
			// The policy list is cleared on the passed object itself, so the caller's reference
			// also loses its policies before the customer is handed to DynamicContext.
			currentCustomer.setPolicies(null);
		}
		DynamicContext.getInstance().setCurrentCustomer(customer);
	}
	
	public static void setMetadataTransactions(MetadataTransactions[] mTrasactions){
		metadataTransactions = mTrasactions;
	}

	public static void setActivityVisibleFalse()
	{
		AgentApp.activityVisible = "FALSE";
	}

	public static void setActivityVisibleTrue()
	{
		AgentApp.activityVisible = "TRUE";
	}

	
	public static Activity getCurrentActivity()
	{
		return currentActivity;
	}

	public static CustomerDetail getCustomer()
	{
		return currentCustomer;
	}

	public static AgentApp getInstance()
	{
		return instance;
	}

	public static MetadataTransactions[] getMetadataTransactions()
	{
		return metadataTransactions;
	}

	public static String getActivityVisible()
	{
		return activityVisible;
	}

	public static void resetActivityVisible()
	{
		Log.d(TAG, "RESET activityVisible CALLED");
		activityVisible = null;
	}

	private void initLegacyProvider()
	{
		try
		{
			com.google.android.gms.security.ProviderInstaller.installIfNeeded(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	

	public String getErrorMessage()
	{
		// Reads the message that AppLaunchLoader.saveErrorMessage stores in the same
		// "launchDetails" file. The default is used only when no message is stored under that key.
		String errorMessage = launchPrefs.getString("errorMessage", "Some error occured, try later");
		return errorMessage;
	}

	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed right after the base context is attached, so classes in secondary
		// dex files can load during the rest of startup.
		androidx.multidex.MultiDex.install(this);
	}
	
	public String getTermsAndConditions()
	{
		String termsAndConditions = launchPrefs.getString("termsAndCondition", null);
		return termsAndConditions;
	}
	
	public boolean hasLaunchResponse()
	{
		// False until a launch result is stored. AppLaunchLoader writes the response's success
		// flag here, or false on an exception or when no network is available.
		boolean hasLaunchResponse = launchPrefs.getBoolean("hasLaunchResponse",false);
		return hasLaunchResponse;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Utils.initializeGlobalFieldsWithNull();
		instance = this;
		com.google.firebase.FirebaseApp.initializeApp(this);
		// launchPrefs is only assigned here, so getErrorMessage, getTermsAndConditions and
		// hasLaunchResponse throw NullPointerException if called before onCreate.
		launchPrefs = getSharedPreferences("launchDetails", 0);
		TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "HelveticaNeueLTStd-Roman.otf");
		// Only API 19 and below get the Play services provider update. Failures are printed and
		// startup continues.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
		{
			initLegacyProvider();
		}
		
	}

	
}
