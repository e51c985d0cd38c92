/*
 * Runs a background loop that, after each sleep and while a network is up, uploads pending
 * location rows from a local telematics database in one request. The request is first filled from
 * shared preferences, then given the rows, the Android ID and the platform "Android". After a
 * successful response the sent rows are deleted by id. When none remain, the time is stored in a
 * static string shared by all instances. stopthread sets a volatile flag that ends the loop after
 * the current pass. writeToFile separately appends text lines to a log file on external storage.
 */
package com.zallafen.insurance.android.agentapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;

import app.alarm.TelematicsDatabase;
import app.network.rest.RestHelper;

import com.zallafen.insurance.common.data.LocationData;
import com.zallafen.insurance.common.request.TelematicsInfoRequest;
import com.zallafen.insurance.common.response.ServiceResponse;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TelematicsDataSubmissionThread extends Thread {

	public static final String TAG = TelematicsDataSubmissionThread.class.getName();
	private long sleepTime;
	private volatile boolean stop;
	ServiceResponse subResponse = null;
	private ConnectivityManager connection;
	protected TelematicsDatabase locationDataAccessObject;
	Context context;
	File file = null;
	/**
	 * Stays null until a successful upload leaves no pending rows, and is then set to the time
	 * formatted in the default locale.
	 */
	public static String lastSubmittedTime;
	
	public TelematicsDataSubmissionThread(Context appContext,long period,
			ConnectivityManager connection, TelematicsDatabase locationDataAccessObject) {
		super();
		this.sleepTime = period;
		this.context = appContext;
		this.stop = false;
		this.connection = connection;
		this.locationDataAccessObject = new TelematicsDatabase(context);

	}
	
	/**
	 * A null manager or no active network counts as offline.
	 */
	private boolean isNetworkAvailable() {
		if(connection==null){
			return false;
		}
		if (connection.getActiveNetworkInfo() == null){
			return false;
		}
		return connection.getActiveNetworkInfo().isConnectedOrConnecting();
	}
	
	public String getDeviceId(){
		 return Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID); 
		 
	}
	
	public boolean isExternalStorageWritable() {
	    String state = android.os.Environment.getExternalStorageState();
	    if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	    return false;
	}


	@Override
	public void run() {
		// The sleep comes first, and any exception during it is only logged, so the pass still
		// runs.
		do {
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException ie) {
				
				android.util.Log.d(TAG, "Waiter interrupted!");

			}catch (Exception e) {
				android.util.Log.e("", "Waiter interrupted!");
			}

			try{
				
					if (isNetworkAvailable()) {
											
					if (locationDataAccessObject !=null) {
						List<LocationData> dataList = locationDataAccessObject.getPendingLocations();
						// A null or empty list sends nothing.
						if(dataList!=null && dataList.size() > 0 ){
							try
							{
								TelematicsInfoRequest subTelematics = new TelematicsInfoRequest();
								// The preferences helper returns the request object to use, so its
								// result replaces the freshly built one.
								subTelematics = (TelematicsInfoRequest) LibraryUtils.setValuesToRequestFromSharedPreferences(context, subTelematics);
								subTelematics.setTelematicsDataList(dataList);
								subTelematics.setDeviceId(this.getDeviceId());
								subTelematics.setPlatform("Android");
								// The request goes out under the shared current Context, with no
								// activity passed.
								this.subResponse = (ServiceResponse) new RestHelper().sendRequest(com.zallafen.insurance.common.data.Context.getCurrentContext(), "/telematics/submitinfo", "POST", subTelematics, ServiceResponse.class, false,null);
								if (this.subResponse !=null && this.subResponse.isSuccess()) {
									ArrayList<Integer> ids = new ArrayList<Integer>();
										
									for(LocationData data : dataList){
										ids.add(data.getId());
									}
									// Deletes the sent rows one by one, so rows between them that
									// were not sent stay.
									for (int id : ids)
										locationDataAccessObject.deleteRecords(id, id);
									// If new rows were stored while this batch was being sent,
									// some remain pending and the last time keeps its earlier
									// value.
									if(!locationDataAccessObject.hasPendingLocations()){
										TelematicsDataSubmissionThread.lastSubmittedTime = DateFormat.getTimeInstance().format(new Date());
									}
								}else{
									android.util.Log.e("", "Location data submission failed");	
								}
							}
							catch (Exception e) {
								android.util.Log.e(TAG, "Location data submission failed");
							}
							
						}
					}else{
						// A null database is reopened here, only while a network is up, and is
						// used from the next pass on.
						locationDataAccessObject = new TelematicsDatabase(context);
					}
				}
			}catch (Exception e) {
				// The outer catch keeps the loop alive after any failure in a pass.
				android.util.Log.e(TAG, "Exception Occured.");
				e.printStackTrace();
			}


		} while (!stop);

		android.util.Log.d(TAG, "Finishing Waiter thread");

	}

	public synchronized void setPeriod(long period) {
		this.sleepTime = period;

	}

	public synchronized void stopthread() {
		stop = true;

	}
	/**
	 * A null message is ignored. The file field is reused across calls and is rebuilt only when it
	 * is null or the file no longer exists.
	 */
	public void writeToFile(String message){
		if(message == null)
			return;
		boolean fileCreated = false ;
		if(file ==null || !file.exists()){
			file = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/AgentAppLog.txt");
			try {
				fileCreated = file.createNewFile();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}else{
			fileCreated = true;
		}
		
		if (isExternalStorageWritable()) {
			FileWriter fileMessage = null;
			// Text is written only when external storage is mounted and the file exists and is
			// writable; the writer appends, and each message is followed by " \n ".
			if (fileCreated && file.exists() && file.canWrite() )
				try {
					fileMessage = new FileWriter(file, true);
					fileMessage.write(message + " \n ");
				} catch (IOException e) {
					android.util.Log.d("File Writing",e.getMessage());
				}
				finally{
					// The writer is closed in finally so the handle is released even when the
					// write fails.
					try {
						if (fileMessage != null)
							fileMessage.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		} 
		
	}

}
