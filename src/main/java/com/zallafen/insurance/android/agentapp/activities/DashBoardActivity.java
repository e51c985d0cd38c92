/*
 * Runs the dashboard screen inside the navigation drawer shell. onCreate inflates the layout and
 * fills the shared AgentApp metadata transactions and buddy list when they are still null. It then
 * builds the toolbar and drawer and wires the tiles: the two add tiles use their own listeners,
 * while the other tiles and their containers go through onClick, which picks a target activity and
 * a CurrentItem extra. Back closes an open drawer first, and otherwise asks before finishing and
 * calling logoutToHome. A Network extra of true in the launching intent raises a blocking error
 * dialog.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;

import java.util.ArrayList;

/**
 * DashBoardActivity controls the functional activity of Dashboard page
 * 
 */
public class DashBoardActivity extends NavigationDrawerActivity implements View.OnClickListener {

    /**
     * Wires the click listeners of the dashboard tiles and buttons
     */
    private void setupTileClickListeners() {
        // Add-medication opens AddMedication directly instead of going through onClick, so that
        // switch needs no case for it.
        findViewById(R.id.add_medication).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashBoardActivity.this, AddMedication.class);
                startActivity(intent);
                return;
            }

        });
        
        // Add-buddy hands off to openContactsOrInviteBuddy instead of starting an activity here.
        findViewById(R.id.add_buddy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	openContactsOrInviteBuddy();
            	
                return;
            }
            

        });
        // Each tile registers both its container and its inner view with this activity, so a tap
        // on either one lands in onClick, where the switch groups the two ids into one case.
        findViewById(R.id.educational_message_container).setOnClickListener(this);
        findViewById(R.id.educational_message).setOnClickListener(this);
        findViewById(R.id.medication_container).setOnClickListener(this);
        findViewById(R.id.medication).setOnClickListener(this);
        findViewById(R.id.buddy_container).setOnClickListener(this);
        findViewById(R.id.buddy).setOnClickListener(this);
        findViewById(R.id.performance_container).setOnClickListener(this);
        findViewById(R.id.medication_performance).setOnClickListener(this);
        findViewById(R.id.take_medication_container).setOnClickListener(this);
        findViewById(R.id.take_medication).setOnClickListener(this);
        
        
    }
    
    /**
     * The single button finishes act, which need not be this activity, although the builder always
     * uses this activity as its context; setCancelable(false) stops back or an outside tap from
     * dismissing the dialog, so OK is the only way out.
     */
    public void showNetworkError(final DashBoardActivity act)
    {
    	AlertDialog.Builder builder=new AlertDialog.Builder(DashBoardActivity.this);
    	builder.setMessage("Network Is not available!Please try again later")
    	.setCancelable(false)
    	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				act.finish();
				
			}
		});
    	AlertDialog alert=builder.create();
    	alert.show();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press, so only a press made with the drawer closed
        // reaches the exit prompt.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(DashBoardActivity.this);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes ends this screen and then calls logoutToHome; No does nothing, so the
                    // dialog just closes and the dashboard stays.
                    DashBoardActivity.this.finish();
                    logoutToHome();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do Nothing
                }
            });
            builder.setMessage("Do you want to close the app?");
            builder.create().show();
        }
    }

    @Override
    public void onClick(View view) {
        // The intent stays null only for an unknown id, and the default case returns before
        // startActivity, so startActivity never receives null.
        Intent intent=null;
        switch (view.getId()) {
            case R.id.educational_message_container:
            case R.id.educational_message:
                intent = new Intent(DashBoardActivity.this, TipOfTheDayActivity.class);
                break;
            case R.id.medication_container:
            case R.id.medication:
                // Three tiles share MainContentNavigationActivity and differ only by CurrentItem,
                // which is 2, 3 or 4; the performance tile sends 5 to its own activity.
                intent = new Intent(DashBoardActivity.this, MainContentNavigationActivity.class);
                intent.putExtra("CurrentItem", 2);
                
                break;
            case R.id.performance_container:
            case R.id.medication_performance:
                intent = new Intent(DashBoardActivity.this, MedicationPerformanceActivity.class);
                intent.putExtra("CurrentItem", 5);
                
                break;
            case R.id.take_medication_container:
            case R.id.take_medication:
                intent = new Intent(DashBoardActivity.this, MainContentNavigationActivity.class);
                intent.putExtra("CurrentItem", 4);
                
                break;
            case R.id.buddy_container:
            case R.id.buddy:
                intent = new Intent(DashBoardActivity.this, MainContentNavigationActivity.class);
                intent.putExtra("CurrentItem", 3);
                
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // The menu transactions load only when AgentApp holds none yet, so later dashboard
        // launches in the same process reuse the stored value.
        if (AgentApp.getMetadataTransactions() == null) {
            AgentApp.setMetadataTransactions(loadMenuTransactions());
        }
        // This runs after setContentView because the findViewById lookups in
        // setupTileClickListeners need the inflated layout.
        setToolbarHeight(false);
        setupDrawer(null);
        setupTileClickListeners();
       
        // Gives later readers of AgentApp.buddies a non-null list, possibly empty, without
        // discarding buddies already loaded.
        if (AgentApp.buddies == null) {
            AgentApp.buddies = new ArrayList<>();
        }
         FireBaseAnalyticsUtils.trackScreen(this, "Dash Board");
        // The dialog appears only when the launching intent carries Network set to true; a missing
        // extra or a false value skips it.
        if(getIntent().hasExtra("Network") && getIntent().getBooleanExtra("Network", false))
        {
        	showNetworkError(DashBoardActivity.this);
        }
    }
}
