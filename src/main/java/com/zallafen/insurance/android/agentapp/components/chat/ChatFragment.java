/*
 * Shows a chat conversation with one selected buddy as a list of text and video bubbles, all read
 * from a static message list that other code fills through addMessage and empties through
 * clearMessages. Each onResume builds a new adapter over that list, wires the send button and
 * reads the buddy id and session id from the "UserPreferences" shared preferences to decide
 * whether typing is allowed. A sent text is added to the list at once and posted as JSON through
 * ChatRestClient; on any failure it is taken back out and its text restored. The adapter draws
 * video rows and starts a download service for incoming videos not yet saved, or an upload service
 * when a failed outgoing video is retried. Visibility changes set static flags on the navigation
 * activities and notify the host through OnBroughtToForegroundListener, which onAttach requires
 * the host to implement.
 */
package com.zallafen.insurance.android.agentapp.components.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import app.security.AuthHeaders;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.activities.MainContentNavigationActivity;
import com.zallafen.insurance.android.agentapp.activities.NavigationDrawerActivity;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.utils.ChatRestClient;
import com.zallafen.insurance.android.agentapp.utils.DownloadService;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.UploadService;
import com.zallafen.insurance.common.data.Buddy;
import com.zallafen.insurance.common.data.ChatMessage;
import com.zallafen.insurance.common.request.ChatMessageRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatFragment extends BaseFragment {

    /**
     * Shared by every instance and by the static methods; the adapter keeps this same list
     * reference, so a change shows up once notifyDataSetChanged runs.
     */
    public static List<ChatMessage> messages = new ArrayList<ChatMessage>();

    ListView chatList;
    Button sendButton;
    EditText messageInput;
    public TextView buddyNameView;

    /**
     * Static and null until the first onResume; addMessage and clearMessages check it, while
     * refreshAdapter requires onResume to have run first.
     */
    private static ChatMessageAdapter adapter;
    /**
     * -1L means no buddy is selected; the send button refuses to send and the input stays disabled
     * while it holds that value.
     */
    private long buddyId = -1L;

    /**
     * Attached to every outgoing text; read from the "SessionID" preference, or taken from the
     * first message's video key when that message is a video.
     */
    private String sessionId;

    /**
     * Static, so it keeps counting across fragment instances for the life of the process; it only
     * feeds the suffix of download file names.
     */
    private static int downloadCounter = 0;

    /**
     * Set to the hosting activity in onAttach and called each time the fragment becomes visible to
     * the user.
     */
    OnBroughtToForegroundListener foregroundListener;

    public interface OnBroughtToForegroundListener {
        public void onBroughtToForeground();
    }

    /**
     * Duplicates are matched by message id ignoring case: with "abc1" in the list, adding "ABC1"
     * returns without change. A list entry with a null id is skipped in the comparison, and an
     * incoming message with a null id never equals any stored id, so it is always appended.
     * Synchronized on the class, the same lock clearMessages uses.
     */
    public synchronized static void addMessage(ChatMessage message) {
        for (ChatMessage cMessage : messages) {
            if (cMessage.getMessageId() != null && cMessage.getMessageId().equalsIgnoreCase(message.getMessageId())) {
                return;
            }
        }
        messages.add(message);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Left-aligned white bubble with a 25dp right margin so it never spans the full width; fresh
     * LayoutParams replace whatever a reused row view carried from its previous message.
     */
    private void applyIncomingBubbleStyle(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = dpToPx(25);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.white_chat_bubble_new));
        view.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));
        view.setLayoutParams(params);
    }

    /**
     * Mirror of the incoming style: right-aligned aqua bubble with a 25dp left margin and the same
     * 12dp padding.
     */
    private void applyOutgoingBubbleStyle(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = dpToPx(25);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.aqua_chat_bubble_new));
        view.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));
        view.setLayoutParams(params);
    }

    /**
     * Empties the shared list in place, so the adapter's reference to it stays valid.
     */
    public synchronized static void clearMessages() {
        messages.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requires the adapter to exist, that is, onResume has already run.
     */
    public static void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks the views up from the fragment's root, so it needs onCreateView to have finished;
     * onResume calls it, which re-attaches the click listener on every resume.
     */
    private void setupViews() {
        buddyNameView = (TextView) getView().findViewById(R.id.chat_buddy_name);
        messageInput = (EditText) getView().findViewById(R.id.message);
        sendButton = (Button) getView().findViewById(R.id.send);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buddyId == -1L) {
                    showShortToast("Buddy is not selected.");
                    return;
                }

                // Whitespace-only input is ignored, but the untrimmed text is what gets sent.
                if (messageInput.getText().toString().trim().length() > 0) {
                    ChatMessage message = new ChatMessage();
                    message.setMessage(messageInput.getText().toString());
                    message.setReceiverId(buddyId);
                    message.setMessageType("Text");

                    // The fallback only applies when the first message in the list is a video;
                    // otherwise sessionId stays null and the message carries a null session.
                    if (sessionId == null) {
                        updateSessionId();
                    }

                    message.setSessionId(sessionId);

                    // The message goes straight into the list, without the id check in addMessage.
                    // It is shown before the network call and leaves again if the send fails.
                    messages.add(message);
                    adapter.notifyDataSetChanged();

                    sendMessage(message, false);

                    // Clearing here lets notSent tell whether the user has typed something new: it
                    // only restores the failed text into an empty field.
                    messageInput.setText("");
                }
            }
        });


    }

    /**
     * Expects the first message to have a non-null type; any type other than "video" leaves
     * sessionId unchanged.
     */
    private void updateSessionId() {
        if (messages != null && messages.size() > 0 && messages.get(0) != null &&
                messages.get(0).getMessageType().equalsIgnoreCase("video")) {
            sessionId = messages.get(0).getVideoKey();
        }
    }

    /**
     * Wraps the message in a ChatMessageRequest, fills the shared request fields from preferences,
     * serializes it with Gson using yyyy-MM-dd for dates and sends it with a token header built
     * from the session's user name and token.
     */
    private void sendMessage(final ChatMessage message, boolean forReply) {
        ChatMessageRequest request = new ChatMessageRequest();
        LibraryUtils.setValuesToRequestFromSharedPreferences(activity, request);
        request.setMessage(message);

        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd");
        String data = builder.create().toJson(request);

        String token = AuthHeaders.tokenAuthHeader(session.getUserName(), session.getToken());


        // A failed send, or an answer that is not a success, takes the local bubble back out.
        ChatRestClient.send(activity, token, data, new JsonHttpResponseHandler() {

            @Override
            public void onRetry(int statusCode) {
                super.onRetry(statusCode);

            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A success status is not enough: the body must contain "success": true.
                // optBoolean gives false when the key is missing, so a body without it counts as a
                // failed send.
                if (response == null || !response.optBoolean("success")) {
                    notSent(message);
                }
            }


            // The three onFailure overloads cover a JSON array body, a JSON object body and a
            // non-JSON text body; each one takes the same path back through notSent.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable
                    throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                notSent(message);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable
                    throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                notSent(message);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                notSent(message);
            }


            // Progress is only logged; the bubble shows no progress for text messages.
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);

                Log.i("Chat Messages", "OnProgress called for chat message: " + message + " (" + bytesWritten + " / " + totalSize + ") ");
            }

        });

    }

    /**
     * The message leaves the list, and its text goes back to an empty input to be sent again.
     */
    private void notSent(ChatMessage message) {
        // Undoes the optimistic add made in the send click handler, so the list never keeps a
        // message the server did not accept.
        messages.remove(message);
        refreshAdapter();
        if (messageInput.getText().length() == 0) {
            messageInput.setText(message.getMessage());
        }
        showShortToast("The message was not sent, please try again.");
    }

    /**
     * Hides the buddy name while paused; showBuddyName makes it visible again when the first rows
     * are drawn after resuming.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (buddyNameView != null) buddyNameView.setVisibility(View.GONE);
    }

    /**
     * A new adapter is created on each resume over the same static list, and the static adapter
     * field then points at it.
     */
    @Override
    public void onResume() {
        super.onResume();

        chatList = (ListView) getView().findViewById(R.id.chat_list);
        adapter = new ChatMessageAdapter(activity, messages);
        chatList.setAdapter(adapter);

        setupViews();

        SharedPreferences preferences = activity.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE);

        if (activity != null) {
            // Input is enabled only when "SelectedChatBuddyID" is stored, is not -1 and the list
            // holds at least one message; every other branch disables it. For example, a stored id
            // of 7 with an empty list leaves both the input and the button disabled.
            if (preferences.contains("SelectedChatBuddyID")) {

                buddyId = preferences.getLong("SelectedChatBuddyID", -1L);
                if (buddyId != -1L) {
                    if (messages != null && messages.size() > 0) {
                        messageInput.setEnabled(true);
                        sendButton.setEnabled(true);
                    } else {
                        messageInput.setEnabled(false);
                        sendButton.setEnabled(false);
                    }
                } else {
                    messageInput.setEnabled(false);
                    sendButton.setEnabled(false);
                }

            } else {
                messageInput.setEnabled(false);
                sendButton.setEnabled(false);
            }
        } else {
            messageInput.setEnabled(false);
            sendButton.setEnabled(false);
        }

        // The stored session id, if any, replaces whatever updateSessionId derived earlier.
        if (preferences.contains("SessionID")) {
            sessionId = preferences.getString("SessionID", null);
        }

        // Triggers getCount, which reads the "ChatBuddyID" key rather than "SelectedChatBuddyID"
        // and overrides buddyId whenever that key holds something other than -1.
        refreshAdapter();
    }

    /**
     * Only inflates the layout and styles the send button through the base class; every other view
     * is looked up later, in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);

        Button button = (Button) view.findViewById(R.id.send);
        styleButton(button);

        return view;
    }

    /**
     * Does nothing when the buddy list is null, the id is -1 or the name view is not yet bound. If
     * several buddies share the id, the name of the last one in the list is the one that stays.
     */
    public void showBuddyName(long buddyId) {
        if (AgentApp.buddies != null) {
            if (buddyId != -1L && buddyNameView != null) {
                for (Buddy buddy : AgentApp.buddies) {
                    if (buddy.getBuddyId() == buddyId) {
                        buddyNameView.setText(buddy.getBuddyName());
                        buddyNameView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Stores the context as the fragment's activity and requires the host to implement
     * OnBroughtToForegroundListener; otherwise attaching fails with a ClassCastException that
     * names the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = (Activity) context;
        try {
            foregroundListener = (OnBroughtToForegroundListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnBroughtToForegroundListener");
        }
    }

    /**
     * Inner, non-static class so it can read and change the fragment's buddyId, sessionId, input
     * views and session directly.
     */
    private class ChatMessageAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<ChatMessage> messages;

        private Drawable playIcon;

        private Drawable retryIcon;


        public ChatMessageAdapter(Context context, List<ChatMessage> messages) {
            this.messages = messages;
            this.inflater = LayoutInflater.from(context);
            this.playIcon = context.getResources().getDrawable(R.drawable.play);
            context.getResources().getDrawable(R.drawable.ic_download_video_36dp);
            this.retryIcon = context.getResources().getDrawable(R.drawable.retry);

        }


        /**
         * Called by the list on every layout pass, not just once. When the list is non-empty it
         * re-reads buddyId and sessionId from preferences and enables the input and the send
         * button as a side effect.
         */
        @Override
        public int getCount() {
            if (messages.size() > 0) {
                SharedPreferences preferences = activity.getSharedPreferences("UserPreferences",
                        Context.MODE_PRIVATE);
                if (preferences.getLong("ChatBuddyID", -1L) != -1L) {
                    buddyId = preferences.getLong("ChatBuddyID", -1L);
                }
                sessionId = preferences.getString("SessionID", null);

                if (messageInput != null && sendButton != null) {
                    messageInput.setEnabled(true);
                    sendButton.setEnabled(true);
                }
            }
            return messages.size();
        }

        @Override
        public Object getItem(int i) {
            return messages.get(i);
        }

        /**
         * The position doubles as the id, so ids shift whenever an earlier message is removed.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // The buddy name is refreshed only while one of the first three positions is being
            // drawn.
            if (position < 3) {
                // show buddy name
                showBuddyName(buddyId);
            }

            ViewHolder holder;

            // A newly inflated row caches its child views in a ViewHolder tag; a recycled row
            // reuses them, which is why every branch below resets visibility and styles
            // explicitly.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.chat_message_view, null);

                holder = new ViewHolder();

                holder.messageText = (TextView) convertView.findViewById(R.id.chat_message_text);


                holder.videoContainer = (RelativeLayout) convertView.findViewById(R.id.video_container);
                holder.actionButton = (ImageView) convertView.findViewById(R.id.video_action);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.video_thumbnail);
                holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.video_loading_dialog);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ChatMessage message = messages.get(position);

            // Only the first message decides the send state, and only when it is an outgoing
            // video; see updateSendEnabled.
            if (position == 0) {
                updateSendEnabled(message);
            }

            // Types are compared ignoring case; a row of any type other than Text, Deleted or
            // Video is returned without its content being changed.
            if (message.getMessageType().equalsIgnoreCase("Text")) {
                holder.messageText.setText(message.getMessage());

                holder.messageText.setVisibility(View.VISIBLE);
                holder.videoContainer.setVisibility(View.GONE);

                if (message.isReply()) {
                    applyIncomingBubbleStyle(holder.messageText);
                } else {
                    applyOutgoingBubbleStyle(holder.messageText);
                }

            } else if (message.getMessageType().equalsIgnoreCase("Deleted")) {
                // A deleted video shows a placeholder icon, and tapping it shows the message text
                // in a long toast.
                holder.videoContainer.setVisibility(View.VISIBLE);
                holder.messageText.setVisibility(View.GONE);
                holder.thumbnail.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.video_icon_96));

                // Toast when the thumbnail is clicked
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLongToast(message.getMessage());
                    }
                });
            } else if (message.getMessageType().equalsIgnoreCase("Video")) {

                // Prevent showing the messages with previous state / style if view is reused
                holder.thumbnail.setOnClickListener(null);
                holder.actionButton.setOnClickListener(null);

                // The thumbnail arrives as Base64 image bytes; decodeByteArray returns null when
                // the bytes are not a decodable image, which leaves the thumbnail empty.
                if (message.getVideoThumbnail() != null && message.getVideoThumbnail().trim().length() > 0) {
                    byte[] decodedString = Base64.decode(message.getVideoThumbnail(), Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    holder.thumbnail.setImageBitmap(decodedByte);

                } else {
                    holder.thumbnail.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.video_icon_96));
                }
                holder.videoContainer.setVisibility(View.VISIBLE);
                holder.messageText.setVisibility(View.GONE);

                // Incoming videos go through three states: downloaded shows play, a path set
                // without failure means a download is running, and anything else either starts a
                // download or shows retry.
                if (message.isReply()) { // Incoming message

                    applyIncomingBubbleStyle(holder.videoContainer);

                    if (message.isDownloaded()) {
                        holder.loadingBar.setVisibility(View.GONE);
                        holder.actionButton.setImageDrawable(playIcon);
                        holder.actionButton.setVisibility(View.VISIBLE);

                        // Without a video path there is nothing to play
                        if (message.getVideoPath() == null) {
                            // Returning here leaves the play icon without a listener, since the
                            // listener was cleared above for reused rows.
                            return convertView;
                        }

                        holder.actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Activity activity = getActivity();
                                if (isAdded() && activity != null) {
                                    File videoPath = new File(message.getVideoPath());

                                    Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                                    // Uses the package name as the FileProvider authority, so a
                                    // provider must be registered under exactly that authority;
                                    // the read-permission flag lets the player open the file.
                                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), videoPath);
                                    mediaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    mediaIntent.setDataAndType(
                                            uri,
                                            "video/*");

                                    // Starts the player only when some app can handle video, so
                                    // tapping does nothing rather than crash when no player is
                                    // installed.
                                    if (mediaIntent.resolveActivity(activity.getPackageManager()) != null) {
                                        startActivity(mediaIntent);
                                    }
                                }
                            }
                        });
                    } else if (message.getVideoPath() != null && message.getVideoPath().trim().length() > 0 && !message.isFailed()) {
                        // Download already started but not completed.
                        holder.loadingBar.setVisibility(View.VISIBLE);
                        holder.actionButton.setVisibility(View.GONE);
                        return convertView;
                    } else {
                        if (!message.isFailed()) {
                            holder.loadingBar.setVisibility(View.VISIBLE);

                            holder.actionButton.setVisibility(View.GONE);
                            // downloadVideo sets the video path before starting the service, so
                            // the next redraw of this row lands in the in-progress branch above
                            // instead of starting another download.
                            downloadVideo(message.getMessage(), message.getMessageId(), message);
                        } else {
                            holder.loadingBar.setVisibility(View.GONE);
                            holder.actionButton.setImageDrawable(retryIcon);
                            holder.actionButton.setVisibility(View.VISIBLE);
                            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Assumes the button's parent is a RelativeLayout that also
                                    // holds the progress bar; the button hides itself and drops
                                    // its listener so a second tap cannot start a second download.
                                    ProgressBar loadingDialog = (ProgressBar) ((RelativeLayout) view.getParent()).findViewById(R.id.video_loading_dialog);
                                    if (loadingDialog != null)
                                        loadingDialog.setVisibility(View.VISIBLE);
                                    view.setVisibility(View.GONE);
                                    view.setOnClickListener(null);

                                    downloadVideo(message.getMessage(), message.getMessageId(), message);
                                }
                            });
                        }
                    }
                } else { // Outgoing message
                    applyOutgoingBubbleStyle(holder.videoContainer);

                    if (message.isUploaded()) {
                        holder.loadingBar.setVisibility(View.GONE);
                        holder.actionButton.setImageDrawable(playIcon);
                        holder.actionButton.setVisibility(View.VISIBLE);

                        // Without a video path there is nothing to play
                        if (message.getVideoPath() == null) {
                            return convertView;
                        }

                        holder.actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Activity activity = getActivity();
                                if (isAdded() && activity != null) {
                                    File videoPath = new File(message.getVideoPath());

                                    Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), videoPath);
                                    mediaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    mediaIntent.setDataAndType(
                                            uri,
                                            "video/*");

                                    if (mediaIntent.resolveActivity(activity.getPackageManager()) != null) {
                                        startActivity(mediaIntent);
                                    }
                                }
                            }
                        });
                    } else {
                        // An outgoing video that is neither uploaded nor failed only shows the
                        // spinner; nothing here starts an upload.
                        if (!message.isFailed()) {
                            holder.loadingBar.setVisibility(View.VISIBLE);

                            holder.actionButton.setVisibility(View.GONE);
                        } else {
                            holder.loadingBar.setVisibility(View.GONE);
                            holder.actionButton.setImageDrawable(retryIcon);
                            holder.actionButton.setVisibility(View.VISIBLE);
                            if (message.getVideoPath() == null) {
                                return convertView;
                            }
                            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ProgressBar loadingDialog = (ProgressBar) ((RelativeLayout) view.getParent()).findViewById(R.id.video_loading_dialog);
                                    if (loadingDialog != null)
                                        loadingDialog.setVisibility(View.VISIBLE);
                                    view.setVisibility(View.GONE);
                                    view.setOnClickListener(null);

                                    // Clearing the failed flag first lets the row show the spinner
                                    // on its next redraw; uploadVideo sets it back to failed if
                                    // the network is down.
                                    message.setFailed(false);
                                    uploadVideo(message.getVideoPath(), message.getVideoKey(), null, message.getMessageId());
                                }
                            });
                        }
                    }


                }
            }

            return convertView;
        }

        /**
         * Only an outgoing video can change the send state: until it is uploaded, the input and
         * the send button stay disabled. Text messages and incoming videos leave the state as it
         * is.
         */
        private void updateSendEnabled(ChatMessage message) {
            if (message != null && message.getMessageType().equalsIgnoreCase("video")) {
                boolean enabled = false;
                if (!message.isReply()) {
                    if (message.isUploaded()) {
                        enabled = true;
                    }

                    messageInput.setEnabled(enabled);
                    sendButton.setEnabled(enabled);
                }
            }
        }

        /**
         * When offline, every message with a matching id is marked failed and its path cleared, so
         * the row shows the retry button instead of the in-progress spinner.
         */
        private void downloadVideo(String videoKey, String videoMessageId, ChatMessage message) {
            if (!isNetworkAvailable()) {
                for (ChatMessage message1 : ChatFragment.messages) {

                    if (message1.getMessageId() != null && message1.getMessageId().equalsIgnoreCase(videoMessageId)) {

                        message1.setFailed(true);
                        message1.setVideoPath(null);
                        notifyDataSetChanged();
                    }
                }
                return;
            }

            // Set the path where we want to save video.

            String videoPath = "";


            // mkdir creates only this one folder, so the external storage root must already exist;
            // if creation fails, the message is marked failed.
            File folder = new File(Environment.getExternalStorageDirectory(), "hubuddy_videos");
            boolean success = true;
            if (!folder.exists()) {
                success = folder.mkdir();
            }
            if (success) {
                // The file name has second resolution, so a counter keeps two downloads started in
                // the same second on different paths.
                String extra = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.ENGLISH).format(new Date());
                // The name is the current time to the second plus the counter, so two downloads
                // started in the same second get suffixes _0 and _1 and do not share a file.
                String path = folder + "/" + extra + "_" + (downloadCounter++) + ".mp4";
                videoPath = path;
            } else {
                message.setFailed(true);
                notifyDataSetChanged();
                return;
            }
            // Set before the service starts so that getView sees a path and treats the download as
            // running.
            message.setVideoPath(videoPath);

            // The service receives the target path, the video key taken from the message text, the
            // message id and the session credentials. From Android O onward it must be started as
            // a foreground service.
            Intent service = new Intent(activity, DownloadService.class);
            service.putExtra("FILE_PATH", videoPath);
            service.putExtra("VIDEO_KEY", videoKey);
            service.putExtra("VIDEO_MESSAGE_ID", videoMessageId);

            service.putExtra("USER_NAME", session.getUserName());
            service.putExtra("HASHED_PASSWORD", session.getPassword());
            service.putExtra("TOKEN", session.getToken());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(service);
            } else {
                activity.startService(service);
            }
        }

        /**
         * Returns the video key plus ".mp4" once the service start is accepted, or null when
         * offline or when the platform returns no component for the service.
         */
        private String uploadVideo(String videoPath, String videoKey, com.zallafen.insurance.common.data.Context context, String videoMessageId) {
            if (!isNetworkAvailable()) {
                showShortToast(getString(R.string.network_not_available));
                for (ChatMessage message : ChatFragment.messages) {
                    if (message.getMessageId() != null && message.getMessageId().equalsIgnoreCase(videoMessageId)) {
                        message.setUploaded(false);
                        message.setFailed(true);
                        notifyDataSetChanged();
                    }
                }
                return null;
            }

            Intent service = new Intent(activity, UploadService.class);
            service.putExtra("FILE_PATH", videoPath);
            service.putExtra("VIDEO_KEY", videoKey);

            service.putExtra("USER_NAME", session.getUserName());
            service.putExtra("USER_TOKEN", session.getToken());

            service.putExtra("VIDEO_MESSAGE_ID", videoMessageId);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // startService and startForegroundService return null when the service cannot be
                // found, which is the only start failure checked here.
                if (activity.startForegroundService(service) == null) {
                    return null;
                }

            } else {
                if (activity.startService(service) == null) {
                    return null;
                }
            }

            return videoKey+".mp4";
        }

        /**
         * Caches the row's child views so that recycled rows skip the findViewById lookups.
         */
        private class ViewHolder {
            TextView messageText;
            ImageView thumbnail;
            ImageView actionButton;
            RelativeLayout videoContainer;
            ProgressBar loadingBar;
        }
    }

    /**
     * Becoming visible tracks the screen, sets the static visibility flags, updates the input
     * state and notifies the host; becoming hidden clears any typed text and resets both flags.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (activity != null)
                FireBaseAnalyticsUtils.trackScreen(activity, "Chat View");

            MainContentNavigationActivity.chatVisible = true;
            NavigationDrawerActivity.sDrawerVisible = true;
            // Unlike onResume, this check uses the buddyId already held rather than preferences,
            // and changes nothing unless all three views are bound.
            if (buddyId != -1L && messages != null
                    && messages.size() > 0) {
                if (messageInput != null && sendButton != null && buddyNameView != null) {
                    messageInput.setEnabled(true);
                    sendButton.setEnabled(true);
                    buddyNameView.setVisibility(View.VISIBLE);
                }
            } else {
                if (messageInput != null && sendButton != null && buddyNameView != null) {
                    messageInput.setEnabled(false);
                    sendButton.setEnabled(false);
                    buddyNameView.setVisibility(View.GONE);
                }
            }
            if(foregroundListener != null)
            foregroundListener.onBroughtToForeground();

        } else {
            if (messageInput != null) {
                messageInput.setText("");
            }
            MainContentNavigationActivity.chatVisible = false;
            NavigationDrawerActivity.sDrawerVisible = false;
        }
    }
}
