/*
 * Holds one chat message: its text, receiver id, message and session ids, and a type string. It
 * also has flags for reply and failure state and for the video's upload and download. Video
 * messages add a path, a key and a thumbnail string. The class does not implement Serializable.
 */
package com.zallafen.insurance.common.data;

public class ChatMessage {

	private String	message;
	/**
	 * receiverId is a primitive long, so it reads 0 until set.
	 */
	private long	receiverId;
	/**
	 * The boolean fields carry an is prefix, so their accessors are isReply and setReply, and so
	 * on. Bean tools that derive names from accessors therefore see the properties reply, failed,
	 * uploaded and downloaded. All four flags start false.
	 */
	private boolean	isReply;
	private boolean	isFailed;
	private String	messageId;
	private String	sessionId;
	private String	videoPath;
	/**
	 * The video fields are plain strings kept apart from the text in message; nothing ties
	 * isUploaded or isDownloaded to whether videoPath or videoKey is set.
	 */
	private String videoKey;
	private boolean isUploaded;
	private boolean isDownloaded;
	private String videoThumbnail;
	private String messageType;

	public String getMessage() {
		return message;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getMessageType() {
		return messageType;
	}

	public long getReceiverId() {
		return receiverId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getVideoKey() {
		return videoKey;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public String getVideoThumbnail() {
		return videoThumbnail;
	}

	public boolean isDownloaded() {
		return isDownloaded;
	}

	public boolean isFailed() {
		return isFailed;
	}

	public boolean isReply() {
		return isReply;
	}

	public boolean isUploaded() {
		return isUploaded;
	}

	public void setDownloaded(boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
	}

	public void setFailed(boolean isFailed) {
		this.isFailed = isFailed;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public void setReceiverId(long receiverId) {
		this.receiverId = receiverId;
	}

	public void setReply(boolean isReply) {
		this.isReply = isReply;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setUploaded(boolean isUploaded) {
		this.isUploaded = isUploaded;
	}

	public void setVideoKey(String videoKey) {
		this.videoKey = videoKey;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public void setVideoThumbnail(String videoThumbnail) {
		this.videoThumbnail = videoThumbnail;
	}

}
