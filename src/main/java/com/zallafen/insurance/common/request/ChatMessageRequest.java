/*
 * Wraps a single ChatMessage in a ServiceRequest; the message set through setMessage is what the
 * request carries.
 */
package com.zallafen.insurance.common.request;

import com.zallafen.insurance.common.data.ChatMessage;

/**
 * Sends one chat message.
 */
public class ChatMessageRequest extends ServiceRequest {

	private static final long serialVersionUID = 1L;
	private ChatMessage message;

	public void setMessage(ChatMessage message) {
		this.message = message;
	}
}
