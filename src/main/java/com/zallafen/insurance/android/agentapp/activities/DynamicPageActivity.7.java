package com.zallafen.insurance.android.agentapp.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.components.forms.ComponentHelper;
import com.zallafen.insurance.android.agentapp.components.forms.ContainerLayout;
import com.zallafen.insurance.android.agentapp.utils.JavaScriptUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.android.agentapp.utils.Utils;
import com.zallafen.insurance.common.metadata.BaseMetadata;
import com.zallafen.insurance.common.metadata.Fields;
import com.zallafen.insurance.common.metadata.MetadataTransactions;
import com.zallafen.insurance.common.metadata.Pages;
import com.zallafen.insurance.common.request.MetaDataServiceRequest;
import com.zallafen.insurance.common.response.CustomerSearchServiceResponse;
import com.zallafen.insurance.common.response.ServiceResponse;
import app.network.api.BackendApi;
import sdk.agent.core.client.service.location.listener.LocationListener;
import app.security.AuthHeaders;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DynamicPageActivity extends BaseActivity
        implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {

    private ServiceResponse serviceResponse;

    public void submitTransactionForPage(MetadataTransactions transactions, int pageSetIndex, int pageIndex) {
        for (int fieldIndex = 0;
             (transactions.getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()).length > fieldIndex;
             fieldIndex++) {
            // Fields coded CurrentPassword or NewPassword, in any letter case, have their values
            // overwritten in place with the result of AuthHeaders.digestSha256. The caller's
            // transactions object is changed, so submitting the same object twice digests the
            // already digested value.
            if (transactions.getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].getCode().
                    equalsIgnoreCase("CurrentPassword")) {
                transactions.getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].
                        setFieldValue(AuthHeaders.digestSha256(transactions.getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].getFieldValue().toString()));
            }
            if (transactions.getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].getCode().
                    equalsIgnoreCase("NewPassword")) {
                transactions.getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].
                        setFieldValue(AuthHeaders.digestSha256(transactions.getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].getFieldValue().toString()));
            }
        }
        // flag is cleared before every attempt. It is set again only when the call fails with the
        // message "401", which also opens the timeout dialog.
        flag = false;
        BackendApi backendApi = new BackendApi(this);
        if (isNetworkAvailable()) {
            try {
                backendApi.createUserSession(sessionManager.getCompanyId(), sessionManager.getServiceUrl(), sessionManager.getServicePrefix());
                MetaDataServiceRequest request = new MetaDataServiceRequest();
                request.setTransaction(transactions);

                serviceResponse = backendApi.resetPassword((MetaDataServiceRequest) LibraryUtils.setValuesToRequestFromSharedPreferences(getApplicationContext(), request), this);
            } catch (Exception ex) {
                Log.printStackTrace(ex);
                // Any failure drops the earlier response. Without network only a toast is shown
                // and serviceResponse keeps whatever it held before.
                serviceResponse = null;

                if ("401".equals(ex.getMessage())) {
                    flag = true;
                    showTimeoutDialog();
                }
            }

        } else {
            showToast(getString(R.string.network_not_available));
        }

    }

    int pageIndex2;
    int fieldIndex2;
    private Map<String, View> fieldViews2;
    private CustomerSearchServiceResponse customerSearchResponse;

    /**
     * Same session-then-request flow as submitTransactionForPage. The result goes to
     * customerSearchResponse, which is null after a failure and unchanged when there is no
     * network.
     */
    protected void searchCustomers(MetadataTransactions transactions, String searchCode) {
        flag = false;
        BackendApi backendApi = new BackendApi(this);
        if (isNetworkAvailable()) {
            try {
                backendApi.createUserSession(sessionManager.getCompanyId(), sessionManager.getServiceUrl(), sessionManager.getServicePrefix());
                BackendApi backendApi1 = new BackendApi(this);
                MetaDataServiceRequest request = new MetaDataServiceRequest();
                request.setTransaction(transactions);

                customerSearchResponse = backendApi1.searchCustomers(
                        (MetaDataServiceRequest) LibraryUtils.
                                setValuesToRequestFromSharedPreferences(getApplicationContext(), request),
                        searchCode, this);
            } catch (Exception ex) {
                Log.printStackTrace(ex);
                customerSearchResponse = null;

                if ("401".equals(ex.getMessage())) {
                    flag = true;
                    showTimeoutDialog();
                }
            }

        } else {
            showToast(getString(R.string.network_not_available));
        }
    }

    /**
     * Copies field values into their views. fieldsToUpdate is a comma-separated list of keys into
     * fieldViews2: "pageCode.fieldCode", or "pageCode.fieldCode.subFieldCode" for Multi List
     * fields.
     */
    public void populateFieldValues(String fieldsToUpdate, int pageSetIndex, int pageIndex, int fieldIndex) {
        // This lookup is outside the try, so transactions4 and transactionIndex2 must be set
        // first. A failure here reaches the caller instead of being logged.
        Pages[] pages = transactions4[transactionIndex2].getPageSets()[pageSetIndex].getPages();

        try {
            if (fieldViews2 == null) {
                return;
            }

            if (fieldViews2.size() <= 0) {
                return;
            }

            // Default-value rules run only when there are views to fill. Their result replaces the
            // page's fields before any value is read.
            pages[pageIndex].setFields(

                    (Fields[]) JavaScriptUtils.getInstance().executeJavaScriptForFieldDisplay(
                            pages[pageIndex].getFields(),
                            pages,
                            JavaScriptUtils.DEFAULT_VALUE_RULE_TYPE)
            );

            // Entries are not trimmed. In "P.a, P.b" only "P.a" can match, because the second key
            // starts with a space.
            String[] strArray = fieldsToUpdate.split(",");

            String pageCode = pages[pageIndex].getCode();

            if (strArray == null) {
                return;
            }

            if (strArray.length <= 0) {
                return;
            }

            for (String item : strArray) {
                if (item == null) {
                    continue;
                }

                for (Fields field : pages[pageIndex].getFields()) {
                    // A value that does not parse as a number throws NumberFormatException. It is
                    // logged here and the loop moves on to the next field.
                    try {
                        if (field.getType().equals("Multi List")) {
                            Fields[] subFields = field.getSubFields();
                            for (BaseMetadata subField : subFields) {
                                if (item.equals(pageCode + "." + field.getCode()
                                        + "." + subField.getCode()
                                )) {
                                    View fieldView = fieldViews2.get(item);
                                    if (fieldView != null) {
                                        // EditText extends TextView, so it has to be tested first.
                                        // Otherwise edit fields would take the TextView branch and
                                        // its "$" formatting.
                                        if (fieldView instanceof EditText) {
                                            if (field.getType().equals("Currency")) {
                                                String amount = (field.getFieldValue().toString());
                                                // Zero and negative amounts are shown as 0. With
                                                // amountFormat, 1234.5 becomes "1,234.50" and 0
                                                // becomes ".00".
                                                if (Double.parseDouble(field.getFieldValue().toString()) <= 0) {
                                                    amount = "0";
                                                }

                                                ((EditText) fieldView).setText(amountFormat.format(Double.parseDouble(amount)));
                                            } else {
                                                ((EditText) fieldView).setText(field.getFieldValue().toString());
                                            }
                                        } else if (fieldView instanceof TextView) {

                                            if (field.getFormatValueRule() != null &&
                                                    field.getFormatValueRule().equals("Currency")) {
                                                String amount = (field.getFieldValue().toString());
                                                if (Double.parseDouble(field.getFieldValue().toString()) <= 0) {
                                                    amount = "0";
                                                }

                                                // Display-only currency gets a "$" prefix, so 1234.5
                                                // is shown as "$1,234.50".
                                                final String amount2 = "$" + amountFormat.format(Double.parseDouble(amount));
                                                ((TextView) fieldView).setText(amount2);
                                            } else {
                                                ((TextView) fieldView).setText(field.getFieldValue().toString());
                                            }
                                        } else if (fieldView instanceof Spinner) {
                                            if (field.getType().equalsIgnoreCase("State Dropdown")) {
                                                List<String> myCollectionItems = new ArrayList<String>();
                                                String[] states = getResources().getStringArray(R.array.states_array);
                                                myCollectionItems = new ArrayList<String>(Arrays.asList(states));

                                                // The stored value is converted by
                                                // Utils.getStateValue and compared with each entry
                                                // of states_array. If no entry matches, the
                                                // selection is left as it was; if several match, the
                                                // last one wins.
                                                String valStateCode = Utils.getStateValue(field.getFieldValue().toString());
                                                String valStateName;
                                                for (int i = 0; i < myCollectionItems.size(); i++) {
                                                    valStateName = myCollectionItems.get(i);
                                                    if (valStateName.equals(valStateCode)) {
                                                        ((Spinner) fieldView).setSelection(i);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // the search for this item ends at the first multi list field
                            break;
                        } else {
                            // Only an exact "pageCode.fieldCode" key matches, and the first
                            // matching field ends the search for this item.
                            if (item.equals(pageCode + "." + field.getCode())) {
                                View fieldView = fieldViews2.get(item);
                                if (fieldView != null) {
                                    if (fieldView instanceof EditText) {
                                        // Same rule as above: non-positive amounts show as 0, then
                                        // amountFormat is applied without a "$" prefix.
                                        if (field.getType().equals("Currency")) {
                                            ((EditText) fieldView).setText(amountFormat.format(Double.parseDouble(!(Double.parseDouble(field.getFieldValue().toString()) <= 0) ? field.getFieldValue().toString() : "0")));
                                        } else {
                                            ((EditText) fieldView).setText(field.getFieldValue().toString());
                                        }
                                    } else if (fieldView instanceof TextView) {

                                        if (field.getFormatValueRule() != null &&
                                                field.getFormatValueRule().equals("Currency")) {
                                            String amount = (field.getFieldValue().toString());
                                            if (Double.parseDouble(field.getFieldValue().toString()) <= 0) {
                                                amount = "0";
                                            }

                                            final String amount2 = "$" + amountFormat.format(Double.parseDouble(amount));
                                            ((TextView) fieldView).setText(amount2);
                                        } else {
                                            ((TextView) fieldView).setText(field.getFieldValue().toString());
                                        }
                                    } else if (fieldView instanceof Spinner) {
                                        if (field.getType().equalsIgnoreCase("State Dropdown")) {
                                            List<String> myCollectionItems = new ArrayList<String>();
                                            String[] states = getResources().getStringArray(R.array.states_array);
                                            myCollectionItems = new ArrayList<String>(Arrays.asList(states));

                                            String valStateCode = Utils.getStateValue(field.getFieldValue().toString());
                                            String valStateName;
                                            for (int i = 0; i < myCollectionItems.size(); i++) {
                                                valStateName = myCollectionItems.get(i);
                                                if (valStateName.equals(valStateCode)) {
                                                    ((Spinner) fieldView).setSelection(i);
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("DynamicPageActivity", ex.getMessage());
                    }
                }
            }
        } catch (
                Exception ex
                )

        {
            Log.e("DynamicPageActivity", ex.getMessage());
        }
    }

    /**
     * Rebuilds errorFields from scratch with each distinct, non-blank group name in first-seen
     * order. Null entries are skipped, and names are kept untrimmed, so "A" and "A " count as
     * different groups.
     */
    public void updateGroupNames(Fields[] fields) {
        List<String> errors = new ArrayList<>();
        Set<String> set = new LinkedHashSet<>();
        errorFields.clear();
        for (Fields field : fields) {
            if (field != null) {
                if (field.getGroup() != null && field.getGroup().trim().length() > 0) {
                    errors.add(field.getGroup());
                }
            }
        }

        if (errors.size() > 0) {
            for (String str : errors) {
                if (set.add(str)) {
                    errorFields.add(str);
                }
            }
        }
    }

    public void setPageFields(Fields[] fields, int pageSetIndex, int pageIndex) {
        transactions4[transactionIndex2].getPageSets()[pageSetIndex].getPages()[pageIndex].setFields(fields);
    }

    /**
     * Returns false only when both values are Strings that are equal after trimming, so " abc" and
     * "abc " count as unchanged. A null on either side, or any non-String value, always counts as
     * changed.
     */
    public boolean isValueChanged(Object currentValue, Object oldValue) {
        if (currentValue != null && oldValue != null) {
            if (!(currentValue instanceof String) || !(oldValue instanceof String)) {
                return true;
            }

            if (!currentValue.toString().trim().equals(oldValue.toString().trim())) {
                return true;
            }
            return false;
        }

        return true;
    }

    MetadataTransactions[] transactions4 = null;
    /**
     * -1 means no transaction is selected yet. populateFieldValues and setPageFields index with it
     * and fail until it is set.
     */
    int transactionIndex2 = -1;
    LinearLayout pageContainer = null;
    ContainerLayout dynamicLoader;
    /**
     * The integer part has no forced digit, so values below 1 lose their leading zero: 0.5 gives
     * ".50".
     */
    NumberFormat amountFormat = new DecimalFormat("###,###,###.00");
    View scrollView = null;
    Pages[] pageArray;

    /**
     * Clears the container and renders only the first visible page at or after index fieldIndex;
     * startIndex is handed to renderPage unchanged. If no page is visible, the container stays
     * empty. Errors are logged, not thrown.
     */
    public void showPage(Pages[] pages, int startIndex, int fieldIndex) {
        try {
            pageContainer.removeAllViews();
        } catch (Exception ex) {
            // Clearing is tried a second time. If that also fails, rendering carries on; the
            // method returns only if logging itself throws.
            try {
                Log.i("DynamicPageActivity", ex.getMessage());
                try {
                    pageContainer.removeAllViews();
                } catch (Exception ex2) {
                    Log.i("DynamicPageActivity", ex2.getMessage());
                }
            } catch (Exception ex2) {
                Log.e("DynamicPageActivity", ex2.getMessage());
                return;
            }
        }

        try {
            scrollView.postInvalidate();
            pageContainer.postInvalidate();
            if (pages != null && pages.length > 0) {

                // Page visibility rules run before the visibility check, and their result replaces
                // the array that is used and stored below.
                pages = (Pages[]) JavaScriptUtils.getInstance().executeJavaScriptForPageDisplay(pages);

                for (int pageIndex = fieldIndex; pageIndex < pages.length; pageIndex++) {
                    if (pages[pageIndex].isVisiblePage()) {
                        if (pages[pageIndex].getPageDescription() != null &&
                                pages[pageIndex].getPageDescription().length() > 0) {
                            TextView pageDesc = new ComponentHelper(this, pages[pageIndex].getPageDescription());
                            // A description of only whitespace still gets its own view but no
                            // padding.
                            if (pages[pageIndex].getPageDescription() != null && pages[pageIndex].getPageDescription().trim().length() > 0) {
                                pageDesc.setPadding(
                                        dpToPx(8),
                                        dpToPx(8),
                                        0,
                                        0);
                            }

                            dynamicLoader = new ContainerLayout(this,
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            // The tag joins the page index and "100" as text, so page 3 gets
                            // "linearLayout_3100", not a sum.
                            dynamicLoader.setTag("linearLayout_" + pageIndex + "100");
                            dynamicLoader.addView(pageDesc);
                            pageContainer.addView(dynamicLoader);
                        }
                        // Location is requested and the page array and both indices are stored
                        // before renderPage, so they hold even if rendering throws.
                        requestLocation(fieldIndex);
                        pageArray = pages;
                        fieldIndex2 = fieldIndex;
                        pageIndex2 = startIndex;

                        renderPage(pages, pageIndex, startIndex);
                        break;
                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("DynamicPageActivity", ex.getMessage());
        }
    }

    /**
     * Same page selection as showPage, but the first clear is not retried, no location is
     * requested and pageArray, fieldIndex2 and pageIndex2 are left as they were.
     */
    public void showPages(Pages[] pages, int startIndex, int fieldIndex, boolean addSubmitButton) {
        try {
            pageContainer.removeAllViews();
            scrollView.postInvalidate();
            pageContainer.postInvalidate();
            if (pages != null && pages.length > 0) {

                pages = (Pages[]) JavaScriptUtils.getInstance().executeJavaScriptForPageDisplay(pages);

                for (int fromIndex = fieldIndex; fromIndex < pages.length; fromIndex++) {
                    if (pages[fromIndex].isVisiblePage()) {
                        if (pages[fromIndex].getPageDescription() != null &&
                                pages[fromIndex].getPageDescription().length() > 0) {
                            TextView pageDesc = new ComponentHelper(this, pages[fromIndex].getPageDescription());
                            if (pages[fromIndex].getPageDescription() != null && pages[fromIndex].getPageDescription().trim().length() > 0) {
                                pageDesc.setPadding(
                                        dpToPx(8),
                                        dpToPx(8),
                                        0,
                                        0);
                            }

                            dynamicLoader = new ContainerLayout(this,
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            dynamicLoader.setTag("linearLayout_" + fromIndex + "100");
                            dynamicLoader.addView(pageDesc);
                            pageContainer.addView(dynamicLoader);
                        }

                        renderPage(pages, fromIndex, startIndex);
                        break;
                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("DynamicPageActivity", ex.getMessage());
        }
    }

    private List<String> errorFields;
    private LocationListener fallbackLocationListener;
}
