/*
 * Drives chat between two accounts through the app's screens against AppHost's backend. The
 * backend holds a push data message for an account, and deliverPushTo hands it to the messaging
 * service. The service shows it as a chat row, or as a notification when the chat is not on
 * screen, and replies go out through the backend's /chat/send endpoint. ChatFragment keeps its
 * messages in a static list, so it is emptied before and after each test and when the tests switch
 * accounts.
 */
package com.zallafen.insurance.android.agentapp.activities;

import static com.zallafen.insurance.android.agentapp.AppHost.data;
import static com.zallafen.insurance.android.agentapp.activities.BuddiesTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.widget.EditText;

import com.emory.hubuddy.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.zallafen.insurance.android.agentapp.AppHost;
import com.zallafen.insurance.android.agentapp.components.chat.ChatFragment;
import com.zallafen.insurance.android.agentapp.utils.MFirebaseMessagingService;
import com.zallafen.insurance.android.agentapp.utils.Utils;
import com.zallafen.insurance.common.data.ChatMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.user.UserImpl;

/** Chat between buddies, and the push data messages that bring it. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * The text of the push the backend holds for the first account; it is expected as the first
     * chat row and as the notification's content text.
     */
    private static final String BOB_ASKS = "Saw your video, well done! Did you take the second one too?";

    @Before
    public void backend() throws Exception {
        AppHost.backend();
        ChatFragment.clearMessages(); // a new process starts with an empty chat
    }

    @After
    public void emptyTheChat() {
        // The list is static, so a message left here would otherwise show up in the next test's
        // chat.
        ChatFragment.clearMessages();
    }

    @Test
    public void annRepliesToBobAndBobReceivesTheReplyAlone() throws Exception {
        Activity annsChat = chatPage(AppHost.signedIn("ann@hubuddy.example", "secret1"));
        deliverPushTo("ann@hubuddy.example");
        // Waits for the delivered push to be the only row before replying, so the reply lands
        // after it in the list.
        AppHost.idleUntil(() -> rows(annsChat, R.id.chat_list, R.id.chat_message_text).equals(Arrays.asList(BOB_ASKS)));
        ((EditText) annsChat.findViewById(R.id.message)).setText("Yes, both taken.");
        annsChat.findViewById(R.id.send).performClick();
        AppHost.idleUntil(() -> rows(annsChat, R.id.chat_list, R.id.chat_message_text).equals(Arrays.asList(BOB_ASKS, "Yes, both taken.")));
        // The reply must also become a push held for the second account, which the second half of
        // the test delivers.
        AppHost.idleUntil(() -> data("bob@hubuddy.example", "push") != null);
        // One that the server fails to take leaves the chat, and its text goes back to the input.
        Map<String, Object> endpoints = AppHost.endpoints();
        // Removing the handler makes the next send fail; it is kept so it can be put back before
        // the asserts, leaving later sign-ins and sends working.
        Object send = endpoints.remove("/chat/send");
        ((EditText) annsChat.findViewById(R.id.message)).setText("And the third.");
        annsChat.findViewById(R.id.send).performClick();
        AppHost.idleUntil(() -> "The message was not sent, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        endpoints.put("/chat/send", send);
        // The failed message was not added, so the list still has two rows.
        assertEquals(Arrays.asList(BOB_ASKS, "Yes, both taken."), rows(annsChat, R.id.chat_list, R.id.chat_message_text));
        assertEquals("And the third.", ((EditText) annsChat.findViewById(R.id.message)).getText().toString());

        // Sign-out, cleared globals and an emptied chat make the second account start as a new
        // process would, without the first account's rows.
        UserImpl.getInstance(annsChat).logout(); // as the drawer's Sign Out
        Utils.initializeGlobalFieldsWithNull();
        ChatFragment.clearMessages();
        Activity bobsChat = chatPage(AppHost.signedIn("bob@hubuddy.example", "secret2"));
        deliverPushTo("bob@hubuddy.example");
        // Passes only when the reply is the single row and the backend's chat record for the
        // second account has been marked received.
        AppHost.idleUntil(() -> rows(bobsChat, R.id.chat_list, R.id.chat_message_text).equals(Arrays.asList("Yes, both taken."))
                && data("bob@hubuddy.example", "chat").toString().contains("\"received\":true"));
    }

    @Test
    public void aPushWithTheChatBehindNotifiesAndItsTapOpensTheChat() throws Exception {
        // Stays on the dashboard with the chat not shown, so the push must become a notification.
        Activity dashboard = AppHost.signedIn("ann@hubuddy.example", "secret1");
        deliverPushTo("ann@hubuddy.example");
        NotificationManager notifications = dashboard.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(BOB_ASKS, shadowOf(notification).getContentText());
        assertTrue(notification.contentIntent.isImmutable());

        notification.contentIntent.send();
        // The first follow is the activity the notification's intent starts, and the second is the
        // one that activity goes on to start, which must be the chat page.
        Activity chat = AppHost.follow(AppHost.follow(dashboard));
        assertEquals(MainContentNavigationActivity.class, chat.getClass());
        AppHost.idleUntil(() -> rows(chat, R.id.chat_list, R.id.chat_message_text).equals(Arrays.asList(BOB_ASKS)));
        assertTrue(MainContentNavigationActivity.chatVisible);

        // Clears the first notification so the count below sees only what the second delivery
        // posts; with the chat visible it must post none.
        notifications.cancelAll();
        deliverPushTo("ann@hubuddy.example");
        AppHost.idleUntil(() -> true);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void theChatKeepsArrivalOrderAndSkipsAMessageIdItHasAlready() {
        // The expected list requires 'M1' to count as the id 'm1' already held, and both messages
        // without an id to be kept in arrival order.
        for (String[] idAndText : new String[][]{{"m1", "first"}, {"M1", "again"}, {null, "second"}, {null, "third"}}) {
            ChatMessage message = new ChatMessage();
            message.setMessageId(idAndText[0]);
            message.setMessage(idAndText[1]);
            ChatFragment.addMessage(message);
        }
        List<String> texts = new ArrayList<>();
        ChatFragment.messages.forEach(message -> texts.add(message.getMessage()));
        assertEquals(Arrays.asList("first", "second", "third"), texts);
    }

    /** From the dashboard's buddies tile to the chat tab. */
    static Activity chatPage(Activity dashboard) {
        // Taps the buddies tile, follows to the activity it starts and selects tab 0, the chat
        // tab.
        dashboard.findViewById(R.id.buddy).performClick();
        Activity main = AppHost.follow(dashboard);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
        return main;
    }

    /** The push's data message that the backend holds for the account's phone, delivered as FCM would. */
    @SuppressWarnings("unchecked")
    static void deliverPushTo(String email) throws Exception {
        // The held push is JSON of string pairs, and each pair becomes a Bundle extra as in a data
        // message, with a 'from' sender added.
        Map<String, String> push = new Gson().fromJson(data(email, "push"), Map.class);
        Bundle message = new Bundle();
        message.putString("from", "hubuddy");
        push.forEach(message::putString);
        // A new service instance is built for each call, and onMessageReceived is called directly,
        // so its effects are awaited with idleUntil.
        Robolectric.buildService(MFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
    }
}
