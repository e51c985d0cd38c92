package com.zallafen.insurance.android.agentapp.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.zallafen.insurance.android.agentapp.app.AgentApp;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

/**
 * Posts chat requests to the app's server without blocking the caller. The handler delivers its
 * callbacks on the Looper of the thread that created it (the main thread at both callers); a
 * handler made on a thread without a Looper runs them on the client's pool thread instead.
 */
public class ChatRestClient {

    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Sends one chat message; json is the serialized ChatMessageRequest.
     */
    public static void send(Context context, String authHeader, String json, JsonHttpResponseHandler responseHandler) {
        post(context, "/chat/send", authHeader, json, responseHandler);
    }

    /**
     * Asks for the messages of the chat named in the request; the reply is a ChatHistoryResponse.
     */
    public static void receive(Context context, String authHeader, String json, JsonHttpResponseHandler responseHandler) {
        post(context, "/chat/receive", authHeader, json, responseHandler);
    }

    /**
     * The token goes in the same SecurityToken header that RestHelper sends.
     */
    private static void post(Context context, String serviceName, String authHeader, String json,
                             JsonHttpResponseHandler responseHandler) {
        Header[] headers = {new BasicHeader("SecurityToken", authHeader),
                new BasicHeader("Accept", "application/json")};
        client.post(context, AgentApp.getBaseUri(context) + serviceName, headers,
                new StringEntity(json, "UTF-8"), "application/json", responseHandler);
    }
}
