/*
 * Base activity that provides a slide-in navigation menu built from metadata transactions.
 * onCreate takes the transactions from the AgentApp cache when present and otherwise loads them.
 * setupDrawer needs the layout with the drawer views already set; it builds the menu list, sizes
 * the drawer and wires the toggle buttons and item clicks. Menu actions are not started directly:
 * each is stored as a pending Runnable in DrawerListener, the drawer is closed, and the Runnable
 * runs once the drawer settles to idle, so new screens open after the close animation. Subclasses
 * may pass their own item click listener in place of MenuItemClickListener.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.components.DrawerItem;
import com.zallafen.insurance.android.agentapp.components.DrawerListAdapter;
import com.zallafen.insurance.android.agentapp.components.DrawerListAdapter.ViewHolder;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.Utils;
import com.zallafen.insurance.common.metadata.MetadataTransactions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * setupDrawer must run before onPause or any of the FromDrawer methods, because drawerLayout and
 * drawerListener are only assigned there.
 */
public class NavigationDrawerActivity extends BaseActivity {

    /**
     * Codes the menu accepts from transactions. The indices are used directly below, with 0 for
     * Home and 11 for Sign Out, so the order must not change.
     */
    public static final String[] MENU_CODES = new String[]{"Home", "Settings", "EducationalMessage",
     "Medication", "Buddy", "TakeMedication", "Performance", "InviteMedbuddy", "Help", "TakeaTour", "HbContactUs", "SignOut"};

    private List<DrawerItem> menuItems = new ArrayList<>();
    /**
     * Either the cached transactions or freshly loaded ones; a null value makes buildMenuItems
     * show a toast instead of a menu.
     */
    private MetadataTransactions[] menuTransactions;
    public DrawerLayout drawerLayout;

    public DrawerListener drawerListener;
    private ListView drawerList;
    public static boolean sDrawerVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();

        // The shared cache is preferred; loading happens only when it holds nothing.
        if (!(AgentApp.getMetadataTransactions() == null)) {

            menuTransactions = AgentApp.getMetadataTransactions();

        } else {
            menuTransactions = loadMenuTransactions();

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the drawer whenever the activity leaves the foreground, so it is shut when the
        // user returns.
        drawerLayout.closeDrawers();
    }

    /**
     * Shared by the menu button and the menu icon; opens the start-side drawer when it is closed
     * and closes it otherwise.
     */
    private View.OnClickListener drawerToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.openDrawer(Gravity.START);
            } else {
                drawerLayout.closeDrawer(Gravity.START);
            }
        }
    };


    /**
     * Builds the menu with Home first, then one entry per root transaction (isRoot == 1) whose code
     * is in MENU_CODES, then Sign Out last. menuItems is never cleared, so a second call appends duplicates. With no
     * transactions only a toast is shown and the list stays empty.
     */
    private void buildMenuItems() {
        if (menuTransactions != null) {

            DrawerItem item = new DrawerItem(null, "Home", MENU_CODES[0], -1, null);
            menuItems.add(item);

            for (int i = 0; i < menuTransactions.length; i++) {

                if (menuTransactions[i].getIsRoot() == 1 && Arrays.asList(MENU_CODES).contains(menuTransactions[i].getCode())) {

                    // The visible label comes from the transaction's first page set, while its
                    // code is what the click handler matches against.
                    item = new DrawerItem(null, menuTransactions[i].getPageSets()[0].getLabel(), menuTransactions[i].getCode(), -1, null);
                    menuItems.add(item);
                }
            }

            item = new DrawerItem(null, "Sign Out", MENU_CODES[11], -1, null);
            menuItems.add(item);

        } else {
            showShortToast("Transactions Unavailable");
        }

    }

    /**
     * Queues the buddy screen to open after the drawer has finished closing, not over the closing
     * drawer.
     */
    public void openBuddyScreenFromDrawer() {
        drawerListener.setPendingAction(new Runnable() {
            @Override
            public void run() {
                openContactsOrInviteBuddy();
            }
        });
        drawerLayout.closeDrawers();
    }


    public void openContactsOrInviteBuddy() {
        Intent actionIntent;
        // Users who already have a notification contact go to their contacts; others go to the
        // invite screen.
        if (AgentApp.userInfo.isNotificationContact()) {

            actionIntent = new Intent(this, ContactsActivity.class);
        } else {
            actionIntent = new Intent(this, InviteBuddyActivity.class);
        }
        startActivity(actionIntent);
    }


    /**
     * Same deferred pattern as the buddy shortcut, here opening AddMedication.
     */
    public void openAddMedicationFromDrawer() {

        drawerListener.setPendingAction(new Runnable() {
            @Override
            public void run() {
                Intent actionIntent = new Intent(NavigationDrawerActivity.this, AddMedication.class);
                startActivity(actionIntent);
            }
        });
        drawerLayout.closeDrawers();
    }


    public void signOutFromDrawer() {

        drawerListener.setPendingAction(new Runnable() {

            @Override
            public void run() {

                // Logs out and clears global fields before Login starts. NEW_TASK with CLEAR_TASK
                // removes all existing activities, so back cannot return into the signed-out
                // session.
                sessionManager.logout();

                Utils.initializeGlobalFieldsWithNull();

                Intent actionIntent = new Intent(NavigationDrawerActivity.this, Login.class);
                actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(actionIntent);
            }
        });
        drawerLayout.closeDrawers();
    }

    /**
     * Expects the current layout to contain menu_button, drawer_menu_icon, drawer_layout,
     * left_drawer, drawer_container and toolbar. A null listener selects MenuItemClickListener.
     */
    protected void setupDrawer(AdapterView.OnItemClickListener onItemClickListener) {
        View menuButton = findViewById(R.id.menu_button);
        View menuIcon = findViewById(R.id.drawer_menu_icon);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        LinearLayout drawerContainer = (LinearLayout) findViewById(R.id.drawer_container);

        // Adjust the width of the drawer
        int width = (int) (getResources().getDisplayMetrics().widthPixels / 1.25);

        // The width above is 80% of the screen, since dividing by 1.25 is multiplying by 0.8; a
        // screen 1080 pixels wide gives 864.
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawerContainer.getLayoutParams();
        params.width = width;
        drawerContainer.setLayoutParams(params);

        // Makes the menu icon as tall as the toolbar's layout height so its tap area lines up with
        // the toolbar.
        int height = findViewById(R.id.toolbar).getLayoutParams().height;
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) menuIcon.getLayoutParams();
        iconParams.height = height;
        menuIcon.setLayoutParams(iconParams);

        // Set up the drawer menu pages
        buildMenuItems();

        // The adapter receives the menuItems list itself, so buildMenuItems must fill it first.
        DrawerListAdapter menuAdapter = new DrawerListAdapter(this, R.layout.drawer_list_item, menuItems);
        drawerList.setAdapter(menuAdapter);

        if (onItemClickListener == null) {
            drawerList.setOnItemClickListener(new MenuItemClickListener());
        } else {
            drawerList.setOnItemClickListener(onItemClickListener);
        }
        menuButton.setOnClickListener(drawerToggleListener);
        menuIcon.setOnClickListener(drawerToggleListener);

        // This one instance holds the pending action for the item clicks and every FromDrawer
        // method.
        drawerListener = new DrawerListener();
        drawerLayout.addDrawerListener(drawerListener);
    }

    /**
     * Runs the deferred menu action after the drawer settles and hides the keyboard while the
     * drawer moves.
     */
    protected class DrawerListener implements DrawerLayout.DrawerListener {
        /**
         * Holds at most one action; setting a new one before the drawer settles replaces the
         * earlier one.
         */
        private Runnable pendingAction;

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {

            // Reports the opened drawer to analytics as the "Side Menu" screen.
            FireBaseAnalyticsUtils.trackScreen(NavigationDrawerActivity.this, "Side Menu");
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

            // Hides the soft keyboard as soon as the drawer starts sliding so it does not cover
            // the menu; getCurrentFocus is null when no view has focus, hence the check.
            if (getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }

        }

        @Override
        public void onDrawerStateChanged(int newState) {
            /**
             * Wait for the drawer animation to finish and then perform the
             * pending action.
             */
            if (pendingAction != null && newState == DrawerLayout.STATE_IDLE) {
                // Cleared after running, so a later idle state, e.g. after the drawer is opened
                // again, does not repeat the action.
                pendingAction.run();
                pendingAction = null;
            }

        }

        public void setPendingAction(Runnable pendingAction) {
            this.pendingAction = pendingAction;
        }
    }

    /**
     * Default handler that maps the tapped row to a screen by comparing the row's ViewHolder text
     * with MENU_CODES.
     */
    private class MenuItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The check inside does not use i. On the first pass, a matching code queues its
            // action and leaves through break or return. A row matching no code reaches continue
            // on every pass, so nothing is queued and the drawer stays open.
            for (int i = 0; i < MENU_CODES.length; i++) {

                if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[0])) {
                    drawerListener.setPendingAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent actionIntent = new Intent(NavigationDrawerActivity.this, DashBoardActivity.class);
                            // NEW_TASK with CLEAR_TASK makes the dashboard replace the whole back
                            // stack.
                            actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(actionIntent);
                        }
                    });
                } else if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[1])) {

                    drawerListener.setPendingAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent actionIntent = new Intent(NavigationDrawerActivity.this, SettingsNavigationActivity.class);
                            startActivity(actionIntent);
                        }
                    });
                } else if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[2])) {

                    drawerListener.setPendingAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent actionIntent = new Intent(NavigationDrawerActivity.this, TipOfTheDayActivity.class);
                            startActivity(actionIntent);                      }
                    });
                } else if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[3])) {

                    drawerListener.setPendingAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent actionIntent = new Intent(NavigationDrawerActivity.this, MainContentNavigationActivity.class);
                            // Medication, Buddy and Take Medication all open
                            // MainContentNavigationActivity and differ only in the CurrentItem
                            // extra: 2, 3 and 4.
                            actionIntent.putExtra("CurrentItem", 2);
                            startActivity(actionIntent);
                        }
                    });
                } else if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[4])) {

                    drawerListener.setPendingAction(new Runnable() {
                        @Override
                        public void run() {

                            Intent actionIntent = new Intent(NavigationDrawerActivity.this, MainContentNavigationActivity.class);

                            actionIntent.putExtra("CurrentItem", 3);
                            startActivity(actionIntent);

                        }
                    });
                } else if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[5])) {

                    drawerListener.setPendingAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent actionIntent = new Intent(NavigationDrawerActivity.this, MainContentNavigationActivity.class);
                            actionIntent.putExtra("CurrentItem", 4);
                            startActivity(actionIntent);
                        }
                    });

                } else if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[6])) {

                    drawerListener.setPendingAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent actionIntent = new Intent(NavigationDrawerActivity.this, MedicationPerformanceActivity.class);
                            // Performance opens its own activity but still passes CurrentItem 5.
                            actionIntent.putExtra("CurrentItem", 5);
                            startActivity(actionIntent);
                        }
                    });
                } else if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[7])) {

                    drawerListener.setPendingAction(new Runnable() {
                        @Override
                        public void run() {
                            // Invite Medbuddy makes the same contacts-or-invite choice as the
                            // buddy shortcut.
                            openContactsOrInviteBuddy();
                        }
                    });
                } else if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[8])) {

                    drawerListener.setPendingAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent actionIntent = new Intent(NavigationDrawerActivity.this, HelpActivity.class);
                            startActivity(actionIntent);
                        }
                    });
                } else if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[9])) {

                    drawerListener.setPendingAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent actionIntent = new Intent(NavigationDrawerActivity.this, TakeATourActivity.class);
                            startActivity(actionIntent);
                        }
                    });
                } else if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[10])) {

                    drawerListener.setPendingAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent actionIntent = new Intent(NavigationDrawerActivity.this, ContactUsActivity.class);

                            startActivity(actionIntent);
                        }
                    });
                } else if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[11])) {
                    // Sign Out closes the drawer itself inside signOutFromDrawer, so this returns
                    // before the shared close below.
                    signOutFromDrawer();
                    return;
                } else {

                    continue;

                }
                // Closing starts the animation whose idle state runs the queued action; break ends
                // the outer loop once a code has matched.
                drawerLayout.closeDrawers();
                break;
            }
        }
    }
}
