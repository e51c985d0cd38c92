package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.ChatMessage;
import java.util.List;

/**
 * The chat messages the server holds for the user.
 */
public class ChatHistoryResponse extends ServiceResponse {

	private static final long serialVersionUID = 1L;
	private List<ChatMessage> chatHistory;

	public List<ChatMessage> getChatHistory() {
		return chatHistory;
	}
}
