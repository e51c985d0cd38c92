/*
 * Reads the customers from the intent extra keyed by DynamicPageActivity.SEARCH_FAILURE, turns
 * each into a text row and lists them. A tap sets that customer on AgentApp, opens the landing
 * page and closes this screen. The customers field and the rows list are built in the same order,
 * so a list position indexes both.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.common.data.Address;
import com.zallafen.insurance.common.data.CustomerDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the customers that DynamicPageActivity found, under the server's information message
 * when there is one. Tapping a customer makes it the current customer and opens the landing page,
 * whose transactions then work for that customer.
 */
public class CustomerSearchResultActivity extends BaseActivity {
    private List<CustomerDetail> customers;

    /**
     * Builds a label from the company name when it is non-blank, otherwise from the first and last
     * names, then adds the first address's line and city. Example: no company, first null, last
     * "Diaz", address "1 Main St" in "Leeds" gives "Diaz\n1 Main St, Leeds", because the final
     * trim drops the leading space.
     */
    private String describe(CustomerDetail customer) {
        StringBuilder text = new StringBuilder();
        if (customer.getCompanyName() != null && customer.getCompanyName().trim().length() > 0) {
            text.append(customer.getCompanyName());
        } else {
            text.append(customer.getFirstName() != null ? customer.getFirstName() : "");
            if (customer.getLastName() != null) {
                text.append(" ").append(customer.getLastName());
            }
        }
        if (customer.getAddressList() != null && customer.getAddressList().size() > 0) {
            Address address = customer.getAddressList().get(0);
            text.append("\n").append(address.getAddressLine1() != null ? address.getAddressLine1() : "");
            if (address.getCity() != null) {
                text.append(", ").append(address.getCity());
            }
        }
        return text.toString().trim();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_search_result);
        setStatusBarColor();
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.customer_search_result_title));
        setBackNavigation(this);

        // A missing extra becomes an empty list, so the row loop and the click handler always have
        // a list to use.
        customers = (List<CustomerDetail>) getIntent().getSerializableExtra(DynamicPageActivity.SEARCH_FAILURE);
        if (customers == null) {
            customers = new ArrayList<CustomerDetail>();
        }
        String message = getIntent().getStringExtra("Information Message");
        // The message view is shown only for a non-blank message; otherwise it keeps the
        // visibility the layout gives it.
        if (message != null && message.trim().length() > 0) {
            TextView messageView = (TextView) findViewById(R.id.customer_search_message);
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }

        List<String> rows = new ArrayList<String>();
        for (CustomerDetail customer : customers) {
            rows.add(describe(customer));
        }
        ListView customerList = (ListView) findViewById(R.id.customer_list);
        customerList.setAdapter(new ArrayAdapter<String>(this, R.layout.list_black_text, R.id.list_content, rows));
        customerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes customers directly because rows were added in the same order.
                AgentApp.setCustomer(customers.get(position));
                navigateToLanding(0);
                // Finishing keeps back navigation from the landing page from returning to this
                // list.
                finish();
            }
        });
        FireBaseAnalyticsUtils.trackScreen(this, "Customer Search Result");
    }
}
