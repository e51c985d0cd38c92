package com.zallafen.insurance.common.request;

import com.zallafen.insurance.common.data.ChatMessage;
import java.util.List;

/**
 * Reports the chat messages that have reached this device.
 */
public class UpdateMessageListRequest extends ServiceRequest {

	private static final long serialVersionUID = 1L;
	private List<ChatMessage> messages;

	public void setMessages(List<ChatMessage> messages) {
		this.messages = messages;
	}
}
