/*
 * Shows the user's buddies in a ListView backed by the shared AgentApp.buddies list and keeps that
 * list in step with the server. fetchBuddies and deleteBuddy each run their network call on a new
 * thread and send the response, or the thrown exception, to listHandler or deleteHandler. Those
 * handlers update AgentApp.buddies, save it as JSON in UserInfoDatabase, and switch the screen
 * between the loading, list and empty states. Views are bound in onResume, so the handlers and
 * state helpers assume onResume has already run. The add button opens the contacts screen or the
 * invite screen, depending on the user's notification-contact flag.
 */
package com.zallafen.insurance.android.agentapp.components.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.alarm.UserInfoDatabase;
import app.network.api.BackendApi;

import com.google.gson.GsonBuilder;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.activities.ContactsActivity;
import com.zallafen.insurance.android.agentapp.activities.InviteBuddyActivity;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.components.BuddyAdapter;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.common.data.Buddy;
import com.zallafen.insurance.common.request.ServiceRequest;
import com.zallafen.insurance.common.response.ListOfBuddiesResponse;
import com.zallafen.insurance.common.response.ServiceResponse;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class BuddyListFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Stays null until setupAdapter finds at least one buddy.
   */
  BuddyAdapter buddiesAdapter;
  private ListView buddiesList;
  private TextView addBuddyButton;
  private TextView noBuddiesText;
  ProgressBar progressBar;

  /**
   * Messages arrive through sendMessage, so this runs on the Looper of the thread that created the
   * fragment, where AgentApp.buddies is also read by the adapter. msg.obj holds the response, a
   * SocketTimeoutException, another Exception, or null when the API returned null.
   */
  private Handler listHandler = new Handler() {
    @Override
    public void handleMessage(android.os.Message msg) {
      String message = "Error occured while processing, Please try again...";
      // This branch does not return, so the long toast with the same text and refreshBuddyList
      // below also run.
      if (msg != null && msg.obj == null) {
        showShortToast(message);
      } else if (msg.obj instanceof ListOfBuddiesResponse) {
        final ListOfBuddiesResponse response = (ListOfBuddiesResponse) msg.obj;
        if (response.isSuccess()) {
          if (response.getBuddies() != null) {
            // Cleared only when the response carries a list, so a success with null buddies keeps
            // the old entries; it is refilled in place, keeping the same list object that
            // setupAdapter passed to BuddyAdapter.
            AgentApp.buddies.clear();
            ArrayList<Buddy> buddiesList = response.getBuddies();
            // The new list is saved from the response before it is copied into AgentApp.buddies.
            saveBuddies(buddiesList);
            for (Buddy buddy : buddiesList) {
              AgentApp.buddies.add(buddy);
            }
          }
          if (activity != null) {
            activity.runOnUiThread(new Runnable() {

              @Override
              public void run() {
                if (AgentApp.buddies.size() > 0) {
                  if (buddiesAdapter != null) {
                    buddiesAdapter.notifyDataSetChanged();
                  } else {
                    // The adapter does not exist yet when the screen was empty before this fetch,
                    // so it is created here instead of notified.
                    setupAdapter();
                  }
                  setLoading(false);
                } else {
                  showEmptyState();
                }
              }
            });
          }
          // Success returns here, which skips the error toast and the refresh at the end.
          return;
        } else if (response.getErrorMessage() != null && response.getErrorMessage().trim().length() > 0) {
          message = response.getErrorMessage();
        } else {
          message = "Failed to update buddies, please try again...";
        }
      } else if (msg.obj instanceof SocketTimeoutException) {
        // A timeout gets the bad-network text; any other exception keeps the generic message
        // unless it is a 401.
        message = getString(R.string.bad_network);
      } else if (msg.obj instanceof Exception) {
        Exception e = (Exception) msg.obj;
        // An exception whose message is exactly "401" counts as an expired session, so the dialog
        // replaces the toast and no refresh follows.
        if (e.getMessage() != null && e.getMessage().toString().equals("401")) {
          showSessionExpiredDialog();
          return;
        }
      }
      showLongToast(message);
      refreshBuddyList();
    }

    ;
  };

  /**
   * Receives deleteBuddy results. Unlike listHandler, a null obj returns right after the short
   * toast. On success it removes the matching entries from AgentApp.buddies, refreshes the list,
   * confirms the deletion, then saves the new list.
   */
  private Handler deleteHandler = new Handler() {
    @Override
    public void handleMessage(android.os.Message msg) {
      String message = "Error occured while processing, Please try again...";
      if (msg != null && msg.obj == null) {
        showShortToast(message);
        return;
      } else if (msg.obj instanceof ServiceResponse) {
        ServiceResponse response = (ServiceResponse) msg.obj;

        if (response.isSuccess()) {
          // arg1 carries the id of the deleted buddy
          for (int index = 0; index < AgentApp.buddies.size(); ++index) {
            if (msg.arg1 == AgentApp.buddies.get(index).getId()) {
              AgentApp.buddies.remove(index);
            }
          }
          refreshBuddyList();
          showShortToast("Buddy deleted successfully.");
          saveBuddies(AgentApp.buddies);
          return;
        } else if (response.getErrorMessage() != null && response.getErrorMessage().trim().length() > 0) {
          message = response.getErrorMessage();
        } else {
          message = "Failed to delete the buddy, please try again...";
        }
      } else if (msg.obj instanceof SocketTimeoutException) {
        message = getString(R.string.bad_network);
      } else if (msg.obj instanceof Exception) {
        Exception e = (Exception) msg.obj;
        if (e.getMessage() != null && e.getMessage().toString().equals("401")) {
          showSessionExpiredDialog();
          // The progress bar is hidden here because this path returns before refreshBuddyList,
          // which would otherwise leave the loading state.
          progressBar.setVisibility(View.GONE);
          return;
        }
      }
      showLongToast(message);
      refreshBuddyList();
    }

    ;
  };

  /**
   * Passing true hides the add button, list, dividers, refresh text and no-buddies text and shows
   * the spinner; false restores everything except the no-buddies text, which only showEmptyState
   * turns on. Requires bindViews to have run.
   */
  private void setLoading(boolean loading) {
    if (loading) {
      addBuddyButton.setVisibility(View.INVISIBLE);
      buddiesList.setVisibility(View.INVISIBLE);
      if (getView() != null) {
        getView().findViewById(R.id.list_view_top_divider).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.refresh_text_divider).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.refresh_text).setVisibility(View.INVISIBLE);
      }
      if (noBuddiesText.getVisibility() == View.VISIBLE) {
        noBuddiesText.setVisibility(View.INVISIBLE);
      }
      progressBar.setVisibility(View.VISIBLE);
    } else {
      addBuddyButton.setVisibility(View.VISIBLE);
      buddiesList.setVisibility(View.VISIBLE);
      if (getView() != null) {
        getView().findViewById(R.id.list_view_top_divider).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.refresh_text_divider).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.refresh_text).setVisibility(View.VISIBLE);
      }
      progressBar.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Needs getView() to be non-null. Tapping the refresh text reloads the list from the server.
   */
  private void bindViews() {
    buddiesList = (ListView) getView().findViewById(R.id.buddies_list);
    noBuddiesText = (TextView) getView().findViewById(R.id.no_buddies_text);
    addBuddyButton = (TextView) getView().findViewById(R.id.add_buddy_button);
    addBuddyButton.setOnClickListener(this);
    progressBar = (ProgressBar) getView().findViewById(R.id.loading_dialog);
    getView().findViewById(R.id.refresh_text).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        fetchBuddies();
      }
    });
  }

  /**
   * Posts to the UI thread: a non-empty list notifies the adapter and leaves the loading state, an
   * empty one shows the empty state; expects buddiesAdapter to exist whenever the list is
   * non-empty.
   */
  private void refreshBuddyList() {
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          if (AgentApp.buddies.size() > 0) {
            buddiesAdapter.notifyDataSetChanged();
            setLoading(false);
          } else {
            showEmptyState();
          }
        }
      });
    }
  }

  /**
   * Fills the request from shared preferences through LibraryUtils; the worker threads in
   * fetchBuddies and deleteBuddy call this.
   */
  private ServiceRequest createRequest() {
    ServiceRequest request = new ServiceRequest();
    LibraryUtils.setValuesToRequestFromSharedPreferences(activity, request);
    return request;
  }

  /**
   * The add button and the refresh text stay visible, so the user can add a buddy or retry from
   * the empty screen.
   */
  private void showEmptyState() {
    addBuddyButton.setVisibility(View.VISIBLE);
    buddiesList.setVisibility(View.INVISIBLE);
    progressBar.setVisibility(View.INVISIBLE);
    noBuddiesText.setVisibility(View.VISIBLE);
    if (getView() != null) {
      getView().findViewById(R.id.list_view_top_divider).setVisibility(View.INVISIBLE);
      getView().findViewById(R.id.refresh_text_divider).setVisibility(View.VISIBLE);
      getView().findViewById(R.id.refresh_text).setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Views are rebound on every resume because onCreateView only inflates the layout;
    // setupAdapter then builds a fresh adapter over the shared list. No fetch is started here.
    bindViews();
    setupAdapter();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_buddy, container, false);

    return view;
  }

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
    this.activity = (Activity) activity;
  }

  /**
   * Serializes the list with Gson, writing date fields in year-month-day form, and stores the JSON
   * through updateBuddies; the handlers call this on their own thread.
   */
  protected void saveBuddies(ArrayList<Buddy> buddies) {
    UserInfoDatabase database = new UserInfoDatabase(activity.getApplicationContext());
    GsonBuilder builder = new GsonBuilder();
    builder.setDateFormat("yyyy-MM-dd");
    database.updateBuddies(builder.create().toJson(buddies));
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Logs the screen view only when the fragment becomes visible while an Activity is stored.
    if (isVisibleToUser && activity != null) {
      FireBaseAnalyticsUtils.trackScreen(activity, "List Buddies");
    }
  }

  /**
   * With no network it toasts and finishes the host Activity. Otherwise it shows loading and, on a
   * new thread, opens a backend session, then requests the list. msg.obj stays null when the API
   * returns null.
   */
  public void fetchBuddies() {
    if (isNetworkAvailable()) {
      setLoading(true);
      new Thread() {
        @Override
        public void run() {
          // Obtained from listHandler, so sendMessage below delivers the message to that handler's
          // thread.
          android.os.Message msg = listHandler.obtainMessage();
          BackendApi api = new BackendApi(activity);
          try {
            // Credentials come from the session loaded in BaseFragment.onCreate.
            api.createUserSession(session.getUserName(), session.getPassword(), session.getToken());
            ListOfBuddiesResponse response = api.getListOfBuddies(createRequest());
            if (response != null) {
              msg.obj = response;
            }
          } catch (SocketTimeoutException e) {
            msg.obj = e;
          } catch (Exception e) {
            msg.obj = e;
            e.printStackTrace();
          }

          listHandler.sendMessage(msg);
        }
      }.start();
    } else {
      showLongToast(getString(R.string.network_not_available));
      activity.finish();
    }
  }

  /**
   * userId is also put in arg1, but only with a non-null response, so deleteHandler knows which
   * entry to remove; unlike fetchBuddies, a missing network only shows a toast.
   */
  public void deleteBuddy(final int userId) {
    if (isNetworkAvailable()) {
      setLoading(true);
      new Thread() {
        @Override
        public void run() {
          android.os.Message msg = deleteHandler.obtainMessage();
          BackendApi api = new BackendApi(activity);
          try {
            api.createUserSession(session.getUserName(), session.getPassword(), session.getToken());
            ServiceResponse response = api.deleteBuddy(createRequest(), userId);
            if (response != null) {
              msg.obj = response;
              msg.arg1 = userId;
            }
          } catch (SocketTimeoutException e) {
            msg.obj = e;
          } catch (Exception e) {
            msg.obj = e;
            e.printStackTrace();
          }
          deleteHandler.sendMessage(msg);
        }
      }.start();
    } else {
      showLongToast(getString(R.string.network_not_available));
    }
  }

  public void setupAdapter() {
    // Without an attached Activity there is no context for the adapter, so nothing is set up.
    if (activity == null) {
      return;
    }
    if (AgentApp.buddies != null && AgentApp.buddies.size() > 0) {
      buddiesAdapter = new BuddyAdapter(AgentApp.buddies, activity, false, this);
      buddiesList.setAdapter(buddiesAdapter);
      // The list is sorted through the adapter after it is attached, which orders the shown
      // buddies by name.
      buddiesAdapter.sortByName();
      buddiesList.setVisibility(View.VISIBLE);
    } else {
      showEmptyState();
    }
  }

  @Override
  public void onClick(View v) {
    // Only addBuddyButton uses this listener, because the refresh text has its own; the user's
    // notification-contact flag decides which screen opens.
    if (AgentApp.userInfo.isNotificationContact()) {
      Intent intent = new Intent(activity, ContactsActivity.class);
      startActivity(intent);
    } else {
      Intent intent = new Intent(activity, InviteBuddyActivity.class);
      activity.startActivity(intent);
    }
  }

}
