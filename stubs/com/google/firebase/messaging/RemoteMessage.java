/*
 * A stand-in for Firebase Cloud Messaging's RemoteMessage, which can't be had here: a data message
 * made of its data map and its sender.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final String from;

    public RemoteMessage(Map<String, String> data, String from) {
        this.data = data;
        this.from = from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** The sender: the sender id or topic the message came from. */
    public String getFrom() {
        return from;
    }
}
