/*
 * Hosts a four-page pager (chat, medicine, buddy list, video) with icon tabs and a navigation
 * drawer, and keeps the chat page's messages from being dropped silently: any way out of a
 * non-empty chat asks first and, on agreement, clears the session, ChatFragment's messages and the
 * local video folder. A video handed in through onNewIntent becomes a chat message and an
 * UploadService start. Broadcasts with the "com.hubuddy.video_upload_status" action, received only
 * between onResume and onPause, either trigger receiveChatMessage or just redraw the chat.
 * receiveChatMessage adds fetched replies to ChatFragment and, when chatVisible is set, hands the
 * whole fetched list to UpdateMessagesTask, which calls uploadChatMessages; that reports its
 * outcome to responseHandler. The static flags paused and chatVisible and ChatFragment's static
 * message list are the state these paths share.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;

import com.emory.hubuddy.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zallafen.insurance.android.agentapp.components.NonSwipeableViewPager;
import com.zallafen.insurance.android.agentapp.components.chat.BuddyListFragment;
import com.zallafen.insurance.android.agentapp.components.chat.ChatFragment;
import com.zallafen.insurance.android.agentapp.components.chat.MedicineFragment;
import com.zallafen.insurance.android.agentapp.components.chat.VideoFragment;
import com.zallafen.insurance.android.agentapp.components.DrawerListAdapter.ViewHolder;
import com.zallafen.insurance.android.agentapp.utils.ChatRestClient;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.android.agentapp.utils.UploadService;
import com.zallafen.insurance.common.data.ChatMessage;
import com.zallafen.insurance.common.request.ChatMessageRequest;
import com.zallafen.insurance.common.request.UpdateMessageListRequest;
import com.zallafen.insurance.common.response.ChatHistoryResponse;
import com.zallafen.insurance.common.response.ServiceResponse;
import com.loopj.android.http.JsonHttpResponseHandler;

import app.network.api.BackendApi;
import app.security.AuthHeaders;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnBroughtToForegroundListener so ChatFragment can make it refetch messages for the
 * buddy held in selectedChatBuddyId.
 */
public class MainContentNavigationActivity extends NavigationDrawerActivity implements ChatFragment.OnBroughtToForegroundListener {

    NonSwipeableViewPager viewPager;
    MainPagerAdapter pagerAdapter;
    /**
     * Set from the "SelectedChatBuddyID" extra in onNewIntent, with -1 when that extra is absent;
     * onBroughtToForeground treats only 0 as no buddy selected.
     */
    long selectedChatBuddyId;
    /**
     * A broadcast carrying RECEIVER_ID fetches messages for that receiver and session and stores
     * both in UserPreferences; any other broadcast on this action only redraws the chat list.
     */
    private BroadcastReceiver uploadStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("RECEIVER_ID")) {
                receiveChatMessage(intent.getStringExtra("MESSAGE_ID"),
                        intent.getLongExtra("RECEIVER_ID", -1), intent.getStringExtra("SESSION_ID"));
                // onResume refetches only when both ChatBuddyID and MessageID are stored, and this
                // branch writes ChatBuddyID but not MessageID.
                SharedPreferences settings = getSharedPreferences("UserPreferences", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putLong("ChatBuddyID", intent.getLongExtra("RECEIVER_ID", -1));
                editor.putString("SessionID", intent.getStringExtra("SESSION_ID"));
                editor.commit();
            } else {
                ChatFragment.refreshAdapter();
            }
        }
    };
    /**
     * Reads msg.obj as uploadChatMessages fills it: a ServiceResponse, a caught exception, or null
     * when the backend call returned null, which is reported as a generic error.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == null) {
                showToast("Error occured while processing, Please try again...");
            } else if (msg.obj instanceof ServiceResponse) {
                ServiceResponse response = (ServiceResponse) msg.obj;
                if (response.isSuccess()) {
                    Log.d("All Messages updated", "All Messages updated");
                } else if (response.getErrorMessage() != null && response.getErrorMessage().trim().length() > 0) {
                    showToast(response.getErrorMessage());
                } else {
                    Log.d("update chat mesages failed", "update chat mesages failed");
                }
            } else if (msg.obj instanceof SocketTimeoutException) {
                showToast(getString(R.string.bad_network));
            } else if (msg.obj instanceof Exception) {
                Exception exception = (Exception) msg.obj;
                // An exception whose message is exactly "401" is taken as an expired session and
                // opens the timeout dialog rather than a toast.
                if (exception.getMessage() != null && exception.getMessage().toString().equals("401")) {
                    showTimeoutDialog();
                } else {
                    showToast("Error occured while processing, Please try again...");
                }
            } else {
                showToast("Error occured while processing, Please try again...");
            }

        }
    };
    /**
     * Static, so the value is shared by every instance; onPause sets it and onResume clears it.
     */
    public static boolean paused;
    /**
     * Read by the tab listener, onBackPressed and receiveChatMessage to decide whether leaving
     * needs confirmation and whether fetched history is reported; this class never assigns it.
     */
    public static boolean chatVisible;

    public MainContentNavigationActivity(){ super(); }

    /**
     * Drawer clicks go through a confirmation dialog while ChatFragment holds messages, because
     * every drawer action that proceeds from there first clears the chat.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (ChatFragment.messages != null && ChatFragment.messages.size() > 0) {
                showExitConfirmationForMenuItem(parent, view, position, id);
            } else {
                handleDrawerItemClick(parent, view, position, id);
            }
        }
    }

    /**
     * Deletes the direct entries of "hubuddy_videos" on external storage; File.delete only removes
     * empty directories, and failed deletes are ignored.
     */
    private void deleteVideoDirectoryEntries() {
        final File dir = new File(Environment.getExternalStorageDirectory(), "hubuddy_videos");

        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }
        }
    }

    /**
     * Same deletion as deleteVideoDirectoryEntries, but it lists the folder twice and acts only on
     * the second listing; the confirmation handlers call both, one after the other.
     */
    private void deleteVideoFilesIfPresent() {
        final File dir = new File(Environment.getExternalStorageDirectory(), "hubuddy_videos");

        if (dir.isDirectory()) {
            if (dir.list() != null) {
                String[] children = dir.list();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        new File(dir, children[i]).delete();
                    }
                }
            }
        }
    }

    /**
     * Must run after setContentView, since it looks up R.id.pager and R.id.tabs.
     */
    private void setupViewPagerAndTabs() {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager = (NonSwipeableViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // The "CurrentItem" extra is shifted down by one: 2 opens page 1, 3 opens page 2, 4 opens
        // page 3. For an extra of 3, the first test compares 3 with 2 and fails, and the second
        // matches, so page 2 opens; a value such as 1 or 5 matches nothing and the pager stays on
        // page 0.
        if (getIntent().hasExtra("CurrentItem")) {
            if (getIntent().getIntExtra("CurrentItem", 2) == 2)
                viewPager.setCurrentItem(1, true);
            else if (getIntent().getIntExtra("CurrentItem", 3) == 3)
                viewPager.setCurrentItem(2, true);
            else if (getIntent().getIntExtra("CurrentItem", 4) == 4)
                viewPager.setCurrentItem(3, true);
        }

        // A limit of 4 covers the three pages besides the current one, so none of the four
        // fragments is torn down when switching.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // Leaving the chat page hides the soft keyboard; when no view has focus there is
                // no window token to use, so nothing is done.
                if (pos != 0)
                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Leaving the chat tab while the chat is visible and holds messages asks first;
                // the tab already shows as selected, so the Cancel path of
                // showTabSwitchConfirmation moves it back.
                if (ChatFragment.messages != null && ChatFragment.messages.size() > 0 && tab.getPosition() != 0 && chatVisible) {
                    showTabSwitchConfirmation(MainContentNavigationActivity.this, tab.getPosition(), tab, tabLayout);
                } else {
                    viewPager.setCurrentItem(tab.getPosition());
                    Log.d("the position is ", String.valueOf(tab.getPosition()));
                }
            }
        });
        // Tabs are looked up by index, which relies on setupWithViewPager having created one tab
        // per adapter page (4); getPageTitle returns null, so these icons are the only tab labels.
        tabLayout.getTabAt(0).setIcon(R.drawable.chat_menu);
        tabLayout.getTabAt(1).setIcon(R.drawable.medicine_menu);
        tabLayout.getTabAt(2).setIcon(R.drawable.buddy_menu);
        tabLayout.getTabAt(3).setIcon(R.drawable.video_menu);
    }

    /**
     * Runs uploadChatMessages off the UI thread; that method itself starts another thread for the
     * network call, and the post-execute and progress hooks only call super.
     */
    private class UpdateMessagesTask extends AsyncTask<List<ChatMessage>, String, String> {
        @Override
        protected String doInBackground(final List<ChatMessage>... params1) {
            // This reports the list handed to execute(), so a later response cannot replace it.
            uploadChatMessages(params1[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
        }

    }

    /**
     * Hands the file path, video key, user name, token and message id to UploadService through
     * intent extras, using startForegroundService on API 26 and above. Returns the key plus ".mp4"
     * (key "abc" gives "abc.mp4") when the start call returns a non-null ComponentName, and null
     * otherwise.
     */
    private String startVideoUpload(String videoPath, String videoKey, com.zallafen.insurance.common.data.Context chatContext, String messageId) {
        Intent intent = new Intent(this, UploadService.class);
        intent.putExtra("FILE_PATH", videoPath);
        intent.putExtra("VIDEO_KEY", videoKey);
        intent.putExtra("USER_NAME", sessionManager.getUserName());
        intent.putExtra("USER_TOKEN", sessionManager.getToken());
        intent.putExtra("VIDEO_MESSAGE_ID", messageId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (startForegroundService(intent) != null) {
                return videoKey + ".mp4";
            }
        } else {
            if (startService(intent) != null) {
                {
                    return videoKey + ".mp4";
                }
            }
        }

        return null;
    }



    /**
     * Asks ChatRestClient for messages of one receiver and session: the request takes its common
     * fields from shared preferences, gets a ChatMessage holding only receiver and session ids,
     * and is serialised by Gson with dates as "yyyy-MM-dd".
     */
    private void receiveChatMessage(String messageId, long receiverId, String sessionId) {
        ChatMessageRequest request = new ChatMessageRequest();
        LibraryUtils.setValuesToRequestFromSharedPreferences(getApplicationContext(), request);
        ChatMessage message = new ChatMessage();
        message.setReceiverId(receiverId);
        message.setSessionId(sessionId);
        request.setMessage(message);
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd");
        Gson jsonMapper1 = gsonBuilder.create();
        final Gson jsonMapper = jsonMapper1;
        String jsonredata = jsonMapper.toJson(request);
        // The token auth header built from the stored user name and token is what goes to
        // ChatRestClient.receive as its second argument.
        String url = AuthHeaders.tokenAuthHeader(sessionManager.getUserName(), sessionManager.getToken());
        ChatRestClient.receive(getApplicationContext(), url, jsonredata, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Each failure variant only logs the status code and then defers to the library's
                // default handling; nothing is shown to the user.
                Log.e("Failed to get Chat Message Throwable", String.valueOf(statusCode));
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Log.e("Failed to get Chat Message JSONArray", String.valueOf(statusCode));
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("Failed to get Chat Message JSONObject", String.valueOf(statusCode));
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                new JsonParser();

                // The same Gson mapper used for the request parses the reply, so both sides share
                // the "yyyy-MM-dd" date format; the result replaces the chatHistory field.
                chatHistory = jsonMapper.fromJson(response.toString(), ChatHistoryResponse.class);
                if (chatHistory.getChatHistory() != null)
                    for (ChatMessage message : chatHistory.getChatHistory()) {
                        message.getMessageType();
                        // only replies are added to the chat
                        if (message != null && !message.isReply())
                            continue;
                        ChatFragment.addMessage(message);
                    }
                // The adapter is refreshed even when the response carried no history.
                ChatFragment.refreshAdapter();

                super.onSuccess(statusCode, headers, response);

                // The full fetched list, not only the replies added above, is reported; a null or
                // empty list makes uploadChatMessages return without a call.
                if (chatVisible) {
                    loadChatHistoryInBackground(chatHistory.getChatHistory());
                }
            }
        });
    }
    /**
     * Holds the most recently parsed fetch result; each successful receiveChatMessage overwrites
     * it.
     */
    ChatHistoryResponse chatHistory;

    private void loadChatHistoryInBackground(List<ChatMessage> chatHistory) {
        UpdateMessagesTask updateMessagesTask = new UpdateMessagesTask();
        updateMessagesTask.execute(chatHistory);
    }


    /**
     * The dialog cannot be dismissed by back or outside touch, so one of the two buttons must be
     * chosen.
     */
    public void showExitConfirmationForMenuItem(final AdapterView<?> parent, final View view, final int position, final long id) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("You will loose the chat information, when you move from this Chat screen. Do you still want to exit?");
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        clearSession();
                        ChatFragment.clearMessages();
                        deleteVideoFilesIfPresent();
                        deleteVideoDirectoryEntries();
                        // handleDrawerItemClick picks its action from the clicked view's tag text,
                        // so the position and id passed here do not affect which action runs.
                        handleDrawerItemClick(parent, view, position, id);
                    }
                });

        builder1.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Cancel also closes the drawer, leaving the current page and chat
                        // messages untouched.
                        drawerLayout.closeDrawers();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Back-press variant of the confirmation: OK clears the chat state and finishes the given
     * activity; Cancel keeps everything.
     */
    public void showExitConfirmationAndFinish(final MainContentNavigationActivity activity) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("You will lose the chat information, when you move from this Chat screen. Do you still want to exit?");
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        clearSession();
                        ChatFragment.clearMessages();
                        deleteVideoFilesIfPresent();
                        deleteVideoDirectoryEntries();
                        // When the screen was opened from a chat notification, the dashboard is
                        // started as the root of a cleared task before finishing, the same way
                        // onBackPressed does.
                        if (getIntent() != null && getIntent().hasExtra("FROM_CHAT_NOTIFICATION") && getIntent().getBooleanExtra("FROM_CHAT_NOTIFICATION", false)) {
                            Intent intent1 = new Intent(MainContentNavigationActivity.this, DashBoardActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent1);
                        }
                        activity.finish();
                    }
                });

        builder1.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Tab variant of the confirmation: OK clears the chat state and moves the pager to the chosen
     * position; Cancel returns both pager and tab strip to the chat page.
     */
    public void showTabSwitchConfirmation(final MainContentNavigationActivity activity, final int position, TabLayout.Tab tab, final TabLayout tabLayout) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("You will lose the chat information, when you move from this Chat screen. Do you still want to exit?");
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        clearSession();
                        ChatFragment.clearMessages();
                        deleteVideoFilesIfPresent();
                        deleteVideoDirectoryEntries();
                        viewPager.setCurrentItem(position);
                    }
                });

        builder1.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        viewPager.setCurrentItem(0);
                        tabLayout.getTabAt(0).select();
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Null or empty input returns at once with no toast; without a network only a toast is shown.
     * On a worker thread it opens a user session with the stored user name, password and token,
     * then posts the list as received messages.
     */
    public void uploadChatMessages(final List<ChatMessage> messages) {
        if (messages == null || messages.size() == 0)
            return;
        if (isNetworkAvailable()) {
            new Thread() {
                @Override
                public void run() {
                    Message message = responseHandler.obtainMessage();
                    UpdateMessageListRequest request = new UpdateMessageListRequest();
                    request.setMessages(messages);
                    LibraryUtils.setValuesToRequestFromSharedPreferences(MainContentNavigationActivity.this, request);
                    try {
                        BackendApi api = new BackendApi(MainContentNavigationActivity.this);
                        api.createUserSession(sessionManager.getUserName(), sessionManager.getPassword(), sessionManager.getToken());
                        ServiceResponse serviceResponse = api.updateReceivedMessages(request);
                        // A null response leaves message.obj null, which responseHandler reports
                        // as a generic error.
                        if (serviceResponse != null)
                            message.obj = serviceResponse;
                    } catch (SocketTimeoutException se) {
                        message.obj = se;
                    } catch (Exception e) {
                        e.printStackTrace();
                        message.obj = e;
                    }
                    // The result is handed over by calling handleMessage directly from this worker
                    // thread, not by sending the message to the handler's queue.
                    responseHandler.handleMessage(message);
                }
            }.start();
        } else {
            showToast(getString(R.string.network_not_available));
        }
    }

    /**
     * Compares the clicked view's tag text against MENU_CODES entries 0 to 11; the loop index is
     * not used, so every pass repeats the same tests, and each match ends the loop with break.
     * Matches 0 to 10 hand their action to drawerListener as a pending Runnable and then close the
     * drawer; entry 11 signs out at once.
     */
    public void handleDrawerItemClick(AdapterView<?> parent, View view, int position, long id) {

        for (int i = 0; i < MENU_CODES.length; i++) {
            if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[0])) {
                drawerListener.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent1 = new Intent(MainContentNavigationActivity.this, DashBoardActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent1);
                    }
                });
                drawerLayout.closeDrawers();
                break;
            }
            if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[1])) {
                drawerListener.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainContentNavigationActivity.this, SettingsNavigationActivity.class);
                        startActivity(intent);
                    }
                });
                drawerLayout.closeDrawers();
                break;
            }
            if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[2])) {
                drawerListener.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainContentNavigationActivity.this, TipOfTheDayActivity.class);
                        startActivity(intent);
                    }
                });
                drawerLayout.closeDrawers();
                break;
            }
            // Entries 3, 4 and 5 switch this activity's pager to pages 1, 2 and 3 instead of
            // starting another activity.
            if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[3])) {
                drawerListener.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(1, true);
                    }
                });
                drawerLayout.closeDrawers();
                break;
            }
            if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[4])) {
                drawerListener.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(2, true);
                    }
                });
                drawerLayout.closeDrawers();
                break;
            }
            if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[5])) {
                drawerListener.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(3, true);
                    }
                });
                drawerLayout.closeDrawers();
                break;
            }
            if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[6])) {
                drawerListener.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainContentNavigationActivity.this, MedicationPerformanceActivity.class);
                        // Opens MedicationPerformanceActivity with a "CurrentItem" extra of 5.
                        intent.putExtra("CurrentItem", 5);
                        startActivity(intent);
                    }
                });
                drawerLayout.closeDrawers();
                break;
            }
            if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[7])) {
                drawerListener.setPendingAction(new Runnable() {
                    @Override
                    public void run() {

                        // Entry 7 only shows the text "Pending".
                        showShortToast("Pending");
                    }
                });
                drawerLayout.closeDrawers();
                break;
            }
            if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[8])) {
                drawerListener.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainContentNavigationActivity.this, HelpActivity.class);
                        startActivity(intent);
                    }
                });
                drawerLayout.closeDrawers();
                break;
            }
            if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[9])) {
                drawerListener.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainContentNavigationActivity.this, TakeATourActivity.class);
                        startActivity(intent);
                    }
                });
                drawerLayout.closeDrawers();
                break;
            }
            if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[10])) {
                drawerListener.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainContentNavigationActivity.this, ContactUsActivity.class);
                        startActivity(intent);
                    }
                });
                drawerLayout.closeDrawers();
                break;
            }
            if (((ViewHolder) view.getTag()).getText().equals(MENU_CODES[11])) {
                signOutFromDrawer();
                break;
            }
        }
    }

    /**
     * Refetches messages for the last buddy set by onNewIntent, with empty message and session
     * ids; 0 skips the fetch.
     */
    @Override
    public void onBroughtToForeground() {
        if (selectedChatBuddyId != 0)
        {
            receiveChatMessage("", selectedChatBuddyId, "");
        }
    }

    /**
     * Position 0 is chat, 1 medicine, 2 buddy list, and any other position, in practice 3, is
     * video; FragmentPagerAdapter calls getItem only when the fragment for a position is not
     * already held.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new ChatFragment() :
                    position == 1 ? new MedicineFragment() :
                            position == 2 ? new BuddyListFragment() : new VideoFragment();
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // With a visible, non-empty chat the decision goes to the confirmation dialog; otherwise
        // the chat state is cleared without asking, but the video folder is left in place.
        if (chatVisible && ChatFragment.messages != null && ChatFragment.messages.size() > 0) {
            showExitConfirmationAndFinish(MainContentNavigationActivity.this);
        } else {
            clearSession();
            ChatFragment.clearMessages();
            if (getIntent() != null && getIntent().hasExtra("FROM_CHAT_NOTIFICATION") && getIntent().getBooleanExtra("FROM_CHAT_NOTIFICATION", false)) {
                Intent intent = new Intent(MainContentNavigationActivity.this, DashBoardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            // super.onBackPressed is reached only on this path; the dialog path finishes the
            // activity itself.
            super.onBackPressed();
        }
    }

    /**
     * setContentView must come before setupViewPagerAndTabs and setupDrawer, which look up views
     * in this layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_navigation_content);

        setToolbarHeight(false);

        setupViewPagerAndTabs();

        setupDrawer(new ItemClickListener());

        FireBaseAnalyticsUtils.trackScreen(this, "Main Menu");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A "SentVideoURI" extra becomes a video chat message with a full-screen thumbnail, added
        // to the chat before its upload is started. Its id is the current time in milliseconds as
        // text, so 1234567 ms gives "1234567", and UploadService receives the same id.
        if (intent.hasExtra("SentVideoURI")) {
            String videoPath = intent.getStringExtra("SentVideoURI");
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            ChatMessage message = new ChatMessage();
            message.setVideoThumbnail(getBase64Image((Object) thumbnail));
            message.setMessageType("video");
            selectedChatBuddyId = intent.getLongExtra("SelectedChatBuddyID", -1);
            String messageId = Long.toString(System.currentTimeMillis());
            message.setReceiverId(selectedChatBuddyId);
            message.setMessageId(messageId);
            message.setVideoPath(videoPath);

            ChatFragment.addMessage(message);
            // Without a "VideoKey" extra the key stays an empty string and is still passed to the
            // upload.
            String videoKey = "";
            if (intent.hasExtra("VideoKey")) {
                videoKey = intent.getStringExtra("VideoKey");
            }
            message.setVideoKey(videoKey);
            message.setFailed(false);
            startVideoUpload(videoPath, videoKey, null, messageId);
        }
        // Every new intent, with or without a video, brings the pager back to the chat page.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the registration in onResume; calling unregisterReceiver
        // for a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(uploadStatusReceiver);
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hubuddy.video_upload_status");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver.
        ContextCompat.registerReceiver(this, uploadStatusReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onResume();
        paused = false;
        // A pending fetch stored in UserPreferences runs once: it needs a ChatBuddyID other than
        // -1 and a non-null MessageID, and afterwards ChatBuddyID is reset to -1 and MessageID is
        // written as null, which removes the key, so the next resume skips it.
        SharedPreferences settings = getSharedPreferences("UserPreferences", 0);
        if (settings.contains("ChatBuddyID") &&
                settings.getLong("ChatBuddyID", -1) != -1
                && settings.contains("MessageID") && settings.getString("MessageID", null) != null) {
            receiveChatMessage(settings.getString("MessageID", null), settings.getLong("ChatBuddyID", -1),
                    settings.getString("SessionID", null));
            saveSelectedChatBuddyId(settings.getLong("ChatBuddyID", -1));
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("ChatBuddyID", -1);
            editor.putString("MessageID", null);
            editor.commit();
        }
    }


}
