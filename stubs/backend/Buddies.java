/*
 * Part of the backend replacement (see Backend): buddies and chat.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Buddies {

    private Buddies() {
    }

    static void register(Backend backend) {
        backend.on("/buddy/inviteBuddy", call -> invite(backend, call));
        backend.on("/buddy/getListOfBuddies", call -> list(call.account()));
        backend.on("/buddy/deleteBuddy/", call -> delete(backend, call));
        backend.on("/chat/send", call -> send(backend, call));
        backend.on("/chat/receive", call -> receive(backend, call));
        backend.on("/user/updateReceivedMessages", call -> received(call));
    }

    /** The seed's chat messages, each sent from one account to another in a session. */
    static void seed(Backend backend) {
        for (JsonElement element : backend.seed.getAsJsonArray("chat")) {
            JsonObject seeded = element.getAsJsonObject();
            store(backend, backend.accounts.get(seeded.get("from").getAsString()),
                    backend.accounts.get(seeded.get("to").getAsString()), seeded);
        }
    }

    /**
     * An invite by the e-mail of an account makes the two buddies; any other is kept as pending
     * (the app itself sends the mail or SMS).
     */
    private static JsonObject invite(Backend backend, Backend.Call call) throws Backend.Unauthorized {
        Backend.Account account = call.account();
        JsonObject buddy = call.body().getAsJsonObject("buddy");
        Backend.Account invited = backend.accounts.get(Backend.string(buddy, "email").toLowerCase());
        if (invited == account) {
            return Backend.failed("You can't invite yourself.");
        }
        if (invited == null) {
            kept(account, "invites").add(buddy);
        } else if (buddyEntry(account, "buddyId", invited.id) != null) {
            return Backend.failed(Backend.displayName(invited) + " is already your buddy.");
        } else {
            backend.befriend(account, invited);
        }
        return Backend.ok();
    }

    private static JsonObject list(Backend.Account account) {
        JsonObject answer = Backend.ok();
        JsonArray buddies = new JsonArray();
        account.buddies.forEach(buddies::add);
        answer.add("buddies", buddies);
        return answer;
    }

    /** Deletes the entry of the path's id, and the user from the buddy's own list. */
    private static JsonObject delete(Backend backend, Backend.Call call) throws Backend.Unauthorized {
        Backend.Account account = call.account();
        JsonObject entry = buddyEntry(account, "id", Long.parseLong(call.part(0)));
        if (entry == null) {
            return Backend.failed("No such buddy.");
        }
        account.buddies.remove(entry);
        for (Backend.Account buddy : backend.accounts.values()) {
            if (buddy.id == entry.get("buddyId").getAsLong()) {
                buddy.buddies.remove(buddyEntry(buddy, "buddyId", account.id));
            }
        }
        return Backend.ok();
    }

    /** Keeps a message to a buddy in both accounts' chats, and the data message a push would carry. */
    private static JsonObject send(Backend backend, Backend.Call call) throws Backend.Unauthorized {
        Backend.Account account = call.account();
        JsonObject message = call.body().getAsJsonObject("message");
        long receiverId = message.get("receiverId").getAsLong();
        Backend.Account receiver = null;
        for (Backend.Account other : backend.accounts.values()) {
            if (other.id == receiverId && buddyEntry(account, "buddyId", receiverId) != null) {
                receiver = other;
            }
        }
        if (receiver == null) {
            return Backend.failed("The message can only go to one of your buddies.");
        }
        JsonObject answer = Backend.ok();
        answer.addProperty("referenceNumber", store(backend, account, receiver, message));
        return answer;
    }

    static String store(Backend backend, Backend.Account from, Backend.Account to, JsonObject message) {
        JsonObject sent = new JsonObject();
        sent.addProperty("messageId", String.valueOf(backend.nextId()));
        sent.addProperty("sessionId", Backend.string(message, "sessionId"));
        sent.addProperty("message", Backend.string(message, "message"));
        sent.addProperty("messageType", Backend.string(message, "messageType"));
        sent.addProperty("videoKey", Backend.string(message, "videoKey"));
        sent.addProperty("receiverId", to.id);
        JsonObject copy = sent.deepCopy();
        sent.addProperty("isReply", false);
        kept(from, "chat").add(sent);
        copy.addProperty("senderId", from.id);
        copy.addProperty("isReply", true);
        kept(to, "chat").add(copy);

        JsonObject push = new JsonObject();
        push.addProperty("senderId", String.valueOf(from.id));
        push.addProperty("messageId", copy.get("messageId").getAsString());
        push.addProperty("sessionId", copy.get("sessionId").getAsString());
        push.addProperty("message", copy.get("message").getAsString());
        push.addProperty("notificationType", copy.get("messageType").getAsString());
        to.data.put("push", push);
        return copy.get("messageId").getAsString();
    }

    /**
     * The chat with the buddy named as receiver, in the order sent: in the given session (all when
     * none is given), less the buddy's messages already reported received.
     */
    private static JsonObject receive(Backend backend, Backend.Call call) throws Backend.Unauthorized {
        Backend.Account account = call.account();
        JsonObject asked = call.body().getAsJsonObject("message");
        long buddyId = asked.get("receiverId").getAsLong();
        String session = Backend.string(asked, "sessionId");
        JsonArray history = new JsonArray();
        for (JsonElement element : kept(account, "chat")) {
            JsonObject message = element.getAsJsonObject();
            boolean reply = message.get("isReply").getAsBoolean();
            long other = reply ? message.get("senderId").getAsLong() : message.get("receiverId").getAsLong();
            if (other == buddyId && (session.isEmpty() || session.equals(Backend.string(message, "sessionId")))
                    && !(reply && message.has("received"))) {
                history.add(message);
            }
        }
        JsonObject answer = Backend.ok();
        answer.add("chatHistory", history);
        return answer;
    }

    /** Marks the listed messages that came to the user as received. */
    private static JsonObject received(Backend.Call call) throws Backend.Unauthorized {
        Backend.Account account = call.account();
        JsonArray reported = call.body().getAsJsonArray("messages");
        for (JsonElement element : kept(account, "chat")) {
            JsonObject message = element.getAsJsonObject();
            for (JsonElement got : reported == null ? new JsonArray() : reported) {
                if (message.get("isReply").getAsBoolean()
                        && message.get("messageId").getAsString().equals(Backend.string(got.getAsJsonObject(), "messageId"))) {
                    message.addProperty("received", true);
                }
            }
        }
        return Backend.ok();
    }

    private static JsonObject buddyEntry(Backend.Account account, String key, long id) {
        for (JsonObject entry : account.buddies) {
            if (entry.get(key).getAsLong() == id) {
                return entry;
            }
        }
        return null;
    }

    /** A list kept in the account's data under the key. */
    private static JsonArray kept(Backend.Account account, String key) {
        return account.data.computeIfAbsent(key, k -> {
            JsonObject holder = new JsonObject();
            holder.add("items", new JsonArray());
            return holder;
        }).getAsJsonArray("items");
    }
}
