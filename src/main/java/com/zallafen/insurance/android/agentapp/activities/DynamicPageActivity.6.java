package com.zallafen.insurance.android.agentapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import app.location.LocationCallback;
import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.components.forms.ComponentHelper;
import com.zallafen.insurance.android.agentapp.utils.JavaScriptUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.android.agentapp.utils.Utils;
import com.zallafen.insurance.common.data.Address;
import com.zallafen.insurance.common.data.Agency;
import com.zallafen.insurance.common.data.DynamicMetadataObject;
import com.zallafen.insurance.common.data.Facility;
import com.zallafen.insurance.common.data.Phone;
import com.zallafen.insurance.common.metadata.Fields;
import com.zallafen.insurance.common.metadata.MetadataTransactions;
import com.zallafen.insurance.common.metadata.Pages;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DynamicPageActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {

	MetadataTransactions transactions[] = null;
	ComponentHelper componentHelper;

	/**
	 * -1 until a transaction is chosen. Every transactions[transactionIndex] access needs it set
	 * first.
	 */
	int transactionIndex = -1;

	LinearLayout pageContainer = null;
	/**
	 * These hold -1 until a location action stores the target page set, page and field.
	 */
	private int addressPageSet = -1;
	private int addressPage = -1;
	private int addressField = -1;

	private List<String> errorFields;

	private Handler addressHandler;

	private int activePageSetId;
	private int activePageId;

	View scrollView = null;
	

	private List<Facility> facilities = new ArrayList<Facility>();
	private Address address;

	private final Handler locationSearchHandler;
	
	private final Handler customerSearchHandler;
	
	private LocationCallback locationCallback;
	private int selectedPosition;
	boolean isPageLoaded;

	public LinearLayout buildSections(Map<String, ArrayList<View>> sectionsMap) {

		LinearLayout layout2 = new LinearLayout(this);
		// LayoutParams attributes
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout2.setOrientation(LinearLayout.VERTICAL);
		// The outer rounded background and margins are applied only when there are no error
		// fields.
		if (errorFields == null || errorFields.size() == 0) {
			layout2.setBackgroundResource(R.drawable.rounded_corner_section_telematics);
			layout2.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corner_section_telematics));
			param2.setMargins(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
		}
		layout2.setLayoutParams(param2);
		int i = 0;
		
		for (Iterator<String> iterator = sectionsMap.keySet().iterator(); iterator.hasNext();) {
			final String sectionName = iterator.next();
			ArrayList<View> section = sectionsMap.get(sectionName);
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins alternate by position in the map's key order. Even positions get 8dp on all
			// sides, odd positions only left and right. i counts every key, including sections
			// that are skipped below for being empty.
			if (i % 2 == 0)
				param.setMargins(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
			else
				param.setMargins(dpToPx(8), 0, dpToPx(8), 0);
			i++;

			layout.setLayoutParams(param);

			// Sections whose name starts with "empty" get no rounded background.
			if (!sectionName.startsWith("empty")) {
				layout.setBackgroundResource(R.drawable.rounded_corner_section_telematics);
				layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corner_section_telematics));
			}

			
			if (section != null && section.size() > 0) {

				for (View item : section) {

					layout.addView(item);
				}
				layout2.addView(layout);
			}

		}
		return layout2;
	}
	
    public String getPathFromUri(Context context, Uri uri, String column_name)
    {
        Cursor cursor = null;
        try 
        {
            String[] proj = { column_name };

                   if (uri.toString().startsWith("file://"))
                   {
                      String pathString = uri.toString().replaceAll("file://", "");

                      return pathString;
                   }
                   cursor = context.getContentResolver().query(uri,  proj, null, null, null);

                   if( cursor != null) 
                   {
                          // Only the first row's value of the requested column is returned.
                          int column_index = cursor.getColumnIndexOrThrow(column_name);
                          cursor.moveToFirst();
                          return cursor.getString(column_index);
                   }
        } 
        catch (Exception e) 
        {
            Log.e(DynamicPageActivity.class.getSimpleName(), e.getMessage());
        }
        finally 
        {
                // The cursor is closed here even after the early return above. A null cursor or
                // any exception makes the method return null.
                if (cursor != null) 
                {
                     cursor.close();
                }
                
         }
         return null;
    }
    
    public void loadPageInBackground(final int pageSetIndex, final int pageNumber)
    {
    	try
		{
		    if (isNetworkAvailable()) 
			{
				progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
				
				new java.lang.Thread() {
					public void run() 
					{
						// The message is obtained before the submit and sent after it, so the
						// handler hears about it only once the submit call has returned.
						Message message = addressHandler.obtainMessage();
						// transactionIndex is read when the thread runs, not when this method is
						// called. The surrounding try only covers showing the dialog and starting
						// the thread. Exceptions inside run() are not caught here.
						submitTransactionForPage(transactions[transactionIndex],pageSetIndex, pageNumber);
						
						addressHandler.sendMessage(message);	
					}
				}.start();
				
			} 
			else 
			{
				showToast(getString(R.string.network_not_available));
			}
		}
		catch(Exception ex)
		{
			Log.e(DynamicPageActivity.class.getSimpleName(), ex.getMessage());
		}
    }

    
	public void updateFieldVisibility(int pageSetIndex,int pageNumber,int fieldNumber)
	{
			Fields[] primaryFields  =  (Fields[]) JavaScriptUtils.getInstance().executeJavaScriptForFieldDisplay(transactions[transactionIndex].getPageSets()[pageSetIndex].
					getPages()[pageNumber].getFields(),					
					transactions[transactionIndex].getPageSets()[pageSetIndex].getPages(),JavaScriptUtils.VISIBILITY_RULE_TYPE);
			for(int index=0;index<primaryFields.length;index++)
			{	
						if(primaryFields[index].getType() == null ||(primaryFields[index].getType() != null && !primaryFields[index].getType().equalsIgnoreCase("Table")))
						{

							if(primaryFields[index].getSubFields() != null && primaryFields[index].getSubFields().length > 0)
							{
								for(int index2=0;index2<primaryFields[index].getSubFields().length;index2++)
								{
									View label,field;
									
									// Each sub-field type looks up its label and field views by a
									// fixed id offset plus the sub-field position. These ids must
									// match the ids the views were given, or findViewById returns
									// null and the sub-field is skipped.
									if(primaryFields[index].getType().equalsIgnoreCase("My Vehicles"))
									{
										label = (View) findViewById(50+index2);
										field = (View) findViewById(150+index2);
										
									}
									else if(primaryFields[index].getType().equalsIgnoreCase("My Drivers"))
									{
										label = (View) findViewById(200+index2);
										field = (View) findViewById(250+index2);
										
									}
									else if(primaryFields[index].getType().equalsIgnoreCase("My Locations"))
									{
										label = (View) findViewById(300+index2);
										field = (View) findViewById(350+index2);
										
									}
									else if(primaryFields[index].getType().equalsIgnoreCase("Multi List"))
									{
										label = (View) findViewById(550+index2);
										field = (View) findViewById(500+index2);
										
									}
									else
									{
										label = (View) findViewById(index2);
										field = (View) findViewById(index2);
									}
	
									
									if(label != null && field != null)
									{
										if(primaryFields[index].getSubFields()[index2].isVisibleField())
										{
											field.setVisibility(View.VISIBLE);
											label.setVisibility(View.VISIBLE);
										}
										else
										{
											field.setVisibility(View.GONE);
											label.setVisibility(View.GONE);
										}
									
									}
									
									
								}
							}
							else
							{
								// The id is the decimal digits of the page number followed by the
								// field index, so page 2 field 5 gives label id 25 and field id
								// 225. The label and its field are shown or hidden together, and
								// only when both views exist.
								int fieldId = Integer.parseInt(pageNumber+""+index);
								View label = (View) findViewById(fieldId);
								View field = (View) findViewById(fieldId+200);
								
								if(label != null && field != null)
								{
									if(primaryFields[index].isVisibleField())
									{
										field.setVisibility(View.VISIBLE);
										label.setVisibility(View.VISIBLE);
									}
									else
									{
										field.setVisibility(View.GONE);
										label.setVisibility(View.GONE);
									}
								
								}
							}
						}
					}
				
	}
	
	public void setSubFieldValue(int pageSetIndex,int pageNumber,int fieldNumber,int subFieldNumber, Object newFieldValue)
	{
		// The old value is read before it is overwritten so the change check can compare the two.
		// The sub-field is marked dirty only when the value changed.
		Object oldValue = transactions[transactionIndex].getPageSets()[pageSetIndex].
		getPages()[pageNumber].getFields()[fieldNumber].getSubFields()[subFieldNumber].getFieldValue();
		transactions[transactionIndex].getPageSets()[pageSetIndex].
		getPages()[pageNumber].getFields()[fieldNumber].getSubFields()[subFieldNumber].setFieldValue(newFieldValue);
		if(isValueChanged(newFieldValue, oldValue))
		{
			transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageNumber].getFields()[fieldNumber].getSubFields()[subFieldNumber].setDirty(1);
		}
		// Dependent fields are repopulated whether or not the value changed, using the parent
		// field's index.
		String dependentFields = transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageNumber].getFields()[fieldNumber].getSubFields()[subFieldNumber].getDependentfields();
		if(dependentFields != null && dependentFields.trim().length() > 0)
		{
			populateFieldValues(dependentFields, pageSetIndex, pageNumber, fieldNumber);
		}
		
	}
	
	public void setFieldValueAndProcess(int pageSetIndex,int pageNumber,int fieldNumber, Object newFieldValue)
	{
			// Unlike setFieldValue, this does not mark the field dirty.
			transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageNumber].getFields()[fieldNumber].setFieldValue(newFieldValue);
			// A "My Policies" field redraws the whole page instead of only updating field
			// visibility and dependent fields.
			if(transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageNumber].getFields()[fieldNumber].getType().equalsIgnoreCase("My Policies"))
			{
				showPage(transactions[transactionIndex].getPageSets()[pageSetIndex].getPages(), pageSetIndex, pageNumber);
			}
			else
			{	
				updateFieldVisibility(pageSetIndex, pageNumber, fieldNumber);
				
				String dependentFields = transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageNumber].getFields()[fieldNumber].getDependentfields();
				if(dependentFields != null && dependentFields.trim().length() > 0)
				{
					populateFieldValues(dependentFields, pageSetIndex, pageNumber, fieldNumber);
				}
			}
	}

	public void setFieldValue(int pageSetIndex, int pageNumber,
			int fieldNumber, Object newFieldValue,
			boolean isUpdateFieldVisibility) {

		Object oldValue = transactions[transactionIndex]
				.getPageSets()[pageSetIndex].getPages()[pageNumber]
				.getFields()[fieldNumber].getFieldValue();
		transactions[transactionIndex].getPageSets()[pageSetIndex]
				.getPages()[pageNumber].getFields()[fieldNumber]
				.setFieldValue(newFieldValue);
		if (isValueChanged(newFieldValue, oldValue)) {
			transactions[transactionIndex].getPageSets()[pageSetIndex]
					.getPages()[pageNumber].getFields()[fieldNumber]
					.setDirty(1);
		}
		// When false, visibility stays as it is until a later update pass.
		if (isUpdateFieldVisibility) {
			updateFieldVisibility(pageSetIndex, pageNumber, fieldNumber);
		}

	}
	
	public void submitPage(int pageSetIndex,int pageNumber, final String url)
	{
		int errorMessage = -1;
		Pages page = transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageNumber];
		// The order of checks is: at least one required field, then validation, then the prepared
		// fields replace the page's fields before the search is sent.
		if(hasRequiredField(page))
		{
			if(validateFields(page))
			{
				transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageNumber].setFields(prepareFields(page));

				if (isNetworkAvailable()) 
				{
					progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
					
					new java.lang.Thread() {
						public void run() 
						{
							Message message = customerSearchHandler.obtainMessage();
								searchCustomers(transactions[transactionIndex],url);

							customerSearchHandler.sendMessage(message);	
						}
					}.start();
					
				} 
				else 
				{
					showToast(getString(R.string.network_not_available));
				}
			}
			else
			{
				errorMessage = R.string.enter_all_fields;
			}
		}
		else
		{
			errorMessage = R.string.enter_any_fields;
		}
		
		// Resource ids are positive, so -1 means no error. A missing network shows its own toast
		// above and leaves errorMessage at -1.
		if(errorMessage > 0)
		{
			showToast(getString(errorMessage));
		}
	}
	
	public void openSignature(View view,final int param1, final int param2, final int param3, final int param4, Fields field)
	{
		final Intent intent =  new Intent(this, DigitalSignActivity.class);
		intent.putExtra("PAGE_REF_ID", param1);
		intent.putExtra("PAGE_SET_ID", param2);
		intent.putExtra("PAGE_ID", param3);
		intent.putExtra("FIELD_ID", param4);
		// Both paths start the signature screen with request code 5. An existing signature needs
		// confirmation first, and "Back" only closes the dialog.
		if(field.getFieldValue() == null)
		{
			startActivityForResult(intent,5);
		}
		else
		{
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
	        alert.setMessage("Existing signature will be lost!");
	        
	       
	        
	        alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() 
	        {
                public void onClick(DialogInterface dialog, int which) 
                {
                	startActivityForResult(intent,5);
                }
            });

            alert.setNegativeButton("Back", new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int which) 
                {
                	// nothing here
                }
            });
            
            final AlertDialog dialog = alert.create();
            dialog.show();
			
		}
	}
	int ratePageSetIndex;
	int ratePageIndex;
	int rateFieldIndex;
	int pageCounter;
	int fieldCounter;
	int pageId;
	ProgressDialog progressDialog;
	boolean isRecording;
	boolean isPlaying;
	
	public void onFieldAction(final Fields field,final int pageSetIndex,final int pageIndex, final int fieldIndex)
	{
		
		// The soft keyboard is hidden before any action runs.
		if(this.getCurrentFocus() != null)
		{
			((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}
		
		if(field.getType().equalsIgnoreCase("Caller"))
		{
			if(field.getFieldValue() != null && field.getFieldValue().toString().trim().length() > 0)
			{
				// ACTION_DIAL only opens the dialer with the number filled in. It does not place
				// the call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + field.getFieldValue().toString())));
			}
		}
		else if(field.getType().equalsIgnoreCase("Add Contact"))
		{
			Agency agency = null;
			try
			{
				// If the value is not an Agency, the cast failure is logged and agency stays null,
				// so nothing happens. Only the first phone number is added.
				agency = (Agency) field.getFieldValue();
			}
			catch(Exception exception)
			{
				Log.e(DynamicPageActivity.class.getSimpleName(), exception.getMessage());
			}
			if(agency != null && agency.getCompanyName() != null && agency.getCompanyName().trim().length() > 0)
			{
				if (agency.getPhoneList() != null && agency.getPhoneList().size() > 0)
				{
					Utils.addContact(this.getApplicationContext(),agency.getCompanyName(), ((Phone) agency.getPhoneList().get(0)).getPhoneNumber());
				}
			}
		}
		else if(field.getType().equalsIgnoreCase("Current Location Button"))
        {
			
			// The target field's indices are stored before the location request. They are stored
			// even when the request is not made.
			addressPageSet = pageSetIndex;
			addressPage = pageIndex;
			addressField = fieldIndex;
			
			if(isNetworkAvailable() && isGpsEnabled())
			{
				requestLocation();
			}
			else 
            {
            	String message;
				if (!isNetworkAvailable())
					message = getString(R.string.network_not_available);
				else
					message = getString(R.string.gps_not_available);
				
				showToast(message);

            }
		}
		else if (field.getType().equalsIgnoreCase("Get Directions"))
		{
			
		}
		else
		{  
		
			// Every remaining field type requires the page's required fields to be filled before
			// any redirect or service handling.
			if(!checkRequiredFields(transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageIndex].getFields(),pageSetIndex))
			{
				showToast("Please enter the required information");
				return;
			}
			// The branches below are checked in order: the response class or service URL picks the
			// action, and the redirect action is only consulted in the last branch. "NextPage" is
			// not listed here, so it is handled only by the block after this one.
			if(field.getRedirectAction() == null || field.getRedirectAction().equalsIgnoreCase("") || 
					(field.getRedirectAction() != null && (field.getRedirectAction().equalsIgnoreCase("Custom") ||
					field.getRedirectAction().equalsIgnoreCase("Transaction")||
					field.getRedirectAction().equalsIgnoreCase("Stay") ||
					field.getRedirectAction().equalsIgnoreCase("Home"))))
			{
			
				if(field.getFieldAction() != null && field.getFieldAction().length() > 0)
				{
					
				}
				if("CustomerSearchServiceResponse".equalsIgnoreCase(field.getServiceResponseClass()))
				{
					submitPage(pageSetIndex,pageIndex,field.getFieldServiceUrl());
				}
				else if ("/user/resetpassword".equalsIgnoreCase(field.getFieldServiceUrl())) 
					   {
						   loadPageInBackground(pageSetIndex, pageIndex);			
					   }
				else if("/inquiry/findfacility".equalsIgnoreCase(field.getFieldServiceUrl()) || "FindAgencyByLocationServiceResponse".equalsIgnoreCase(field.getServiceResponseClass())
						||	"/inquiry/findagency".equalsIgnoreCase(field.getFieldServiceUrl()) || "FindFacilityByLocationServiceResponse".equalsIgnoreCase(field.getServiceResponseClass()))
				{
					if(isNetworkAvailable())
					{
						addressPageSet = pageSetIndex;
						addressPage = pageIndex;
						
						// Earlier facility results and the address are discarded before a new
						// lookup. The search handler is signalled right after lookupLocation
						// returns, on this thread.
						facilities = new ArrayList<Facility>();
						List<Agency> agencyList = new ArrayList<Agency>();
						address = new Address();
						
						lookupLocation();
						locationSearchHandler.sendEmptyMessage(0);
					}
					else
					{
						showToast(getString(R.string.network_not_available));
					}

					
				}
				else if ("/user/submitransaction".equalsIgnoreCase(field.getFieldServiceUrl()) || (field.getServiceResponseClass() != null && (field.getServiceResponseClass().equalsIgnoreCase("SubmitTransactionResponse")||
						field.getServiceResponseClass().equalsIgnoreCase("GetDocumentDataResponse") ||
						field.getServiceResponseClass().equalsIgnoreCase("CertificateDocumentResponse")||
						field.getServiceResponseClass().equalsIgnoreCase("GetDocumentUrlServiceResponse")))
						|| "QuickQuoteResponse".equalsIgnoreCase(field.getServiceResponseClass())
						)
				{
					// The transactions array is handed to the next screen through a static field,
					// not through the intent. The intent carries only indices and strings.
					DynamicMetadataObject.metadata_transactions = transactions;
					
					final Intent intent = new Intent(this, DynamicQuoteDraftActivity.class);
		
					intent.putExtra("DYNAMIC_METADATA", 1);
					intent.putExtra("PAGE_REF_ID", transactionIndex);
					intent.putExtra("PAGE_SET_ID", pageSetIndex);
					intent.putExtra("PAGE_ID", pageIndex);
					intent.putExtra("SERVICE_URL", field.getFieldServiceUrl().trim());
					intent.putExtra("RESPONSE_CLASS", field.getServiceResponseClass().trim());
					intent.putExtra("OFFLINE_FUNCTIONALITY", true);
					intent.putExtra(DynamicQuoteDraftActivity.toHomeKey, true);
					
					startActivity(intent);
					
				}
				else if( ("/user/savetransaction".equalsIgnoreCase(field.getFieldServiceUrl())) || "SaveTransactionResponse".equalsIgnoreCase(field.getServiceResponseClass()))
				{
					saveTransaction(field.getFieldServiceUrl().trim());
				}
				else
				{
				     if("Home".equalsIgnoreCase(field.getRedirectAction()))
				     {
							final Intent intent = new Intent(this, DynamicLandingPage.class);
							// CLEAR_TOP together with finish() returns to an existing landing page
							// instead of stacking a new one on top.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
				     }
				     else if("Transaction".equalsIgnoreCase(field.getRedirectAction()))
				     {
					     if(field.getFieldAction() != null && field.getFieldAction().contains("/"))
					     {
					    	 
					    	 try
					    	 {
						    	 // The field action has the form "<transaction code>/<page code>".
						    	 // The first transaction and the first page whose codes match are
						    	 // used.
						    	 String[] codes = field.getFieldAction().split("/");
						    	 int transactionIndexA = -1;
						    	 for(int index3=0;index3<transactions.length;index3++)
						    	 {
						    		 if(transactions[index3].getCode() != null && transactions[index3].getCode().equals(codes[0]))
						    		 {
						    			 transactionIndexA = index3;
						    			 break;
						    		 }
						    	 }
						    	 int pageIndexA = -1;
						    	 
						    	 // The page set index of the current transaction is reused inside
						    	 // the target transaction. Any exception during the lookup is
						    	 // logged, and the current page stays shown.
						    	 for(int index4=0;index4<transactions[transactionIndexA].getPageSets()[pageSetIndex].getPages().length;index4++)
						    	 {
						    		 if(transactions[transactionIndexA].getPageSets()[pageSetIndex].getPages()[index4].getCode().equals(codes[1]))
						    		 {
						    			 pageIndexA = index4;
						    			 break;
						    		 }
						    	 }
						    	 if(transactionIndexA > -1 && pageIndexA > -1)
						    	 {
						    		 transactionIndex = transactionIndexA;
						    		 showPage(transactions[transactionIndex].getPageSets()[pageSetIndex].getPages(), pageSetIndex, pageIndexA);
						    	 }
					    	 }
					    	 catch(Exception ex)
					    	 {
					    		 Log.e(DynamicPageActivity.class.getSimpleName(), ex.getMessage());
					    	 }
					    	 
					    }
					    else
					    {
						    boolean handled = false;
						    for(int index3=0;index3<transactions.length;index3++)
						    {
							      if(transactions[index3].getCode() != null && transactions[index3].getCode().equals(field.getFieldAction()))
							      {
							    	  // Before switching transactionIndex, the previous
							    	  // transaction, page set and page indices are kept in
							    	  // pageCounter, fieldCounter and pageId.
							    	  pageCounter = transactionIndex;
								      fieldCounter = pageSetIndex;
								      
								      pageId = pageIndex;
								     
							    	  transactionIndex = index3;
								      
								      // A transaction with a URL fetches its service response.
								      // Otherwise its first page in the same page set is shown.
								      // The first matching code wins.
								      if(transactions[index3].getUrl() != null && transactions[index3].getUrl().trim().length() > 0)
									  {
										 fetchServiceResponse(transactions[index3].getUrl());
									  }
									  else
									  {
										  showPage(transactions[index3].getPageSets()[pageSetIndex].getPages(), pageSetIndex, 0);
									  }
									  handled = true;
									  break;
							      }
						    }
						    if(!handled)
						    {
						    	showToast("This transaction is not supported at this time");
						    }
						    
					    }
				     }
				}
				}
			if(field.getRedirectAction() != null && field.getRedirectAction().equalsIgnoreCase("NextPage"))
			{
				if(field.getFieldServiceUrl() != null && field.getFieldServiceUrl().length() > 0)
				{
					if (field.getFieldServiceUrl().trim().equalsIgnoreCase("/user/savetransaction") || "SaveTransactionResponse".equalsIgnoreCase(field.getServiceResponseClass())) 
					{
						
						// Saving is refused while recording or playback is active.
						if(isRecording)
						{
							showShortToast("Please stop the recording to proceed.");
							return;
						}
						else if(isPlaying)
						{
							showShortToast("Please stop the player to proceed.");
							return;
						}
						else
						{
							if (isNetworkAvailable()) 
							{
								// The next page is shown right after saveTransaction returns,
								// without waiting on any result. It is shown at pageIndex + 1 and
								// scrolled to the top.
								saveTransaction("/user/savetransaction");
								
								pageContainer.removeAllViews();
								activePageSetId = pageSetIndex;
								activePageId = pageIndex + 1;
								showPage(transactions[transactionIndex].getPageSets()[pageSetIndex].getPages(), pageSetIndex, pageIndex + 1);
								scrollView.scrollTo(0, 0);
						
							} 
							else
							{
								showToast(getString(R.string.network_not_available));
							}
						}
						
					}
					// This check is independent of the save check above. It stores the rate target
					// indices before requesting the permission label.
					if (field.getFieldServiceUrl().trim().equalsIgnoreCase("/policy/classcoderates"))
					{
						ratePageSetIndex = pageSetIndex;
						ratePageIndex = pageIndex;
						rateFieldIndex = fieldIndex;
						getPermissionLabel("/policy/classcoderates");
					}
				}
				else
				{
					// A NextPage field without a service URL just moves to the following page.
					pageContainer.removeAllViews();
					activePageSetId = pageSetIndex;
					activePageId = pageIndex + 1;
					showPage(transactions[transactionIndex].getPageSets()[pageSetIndex].getPages(), pageSetIndex, pageIndex + 1);
					scrollView.scrollTo(0, 0);
					
					
				}
			}
		}
		
	}

	
}
