/*
 * Holds one photo attachment as a Base64 string; the setter stores the string and the getter
 * returns it unchanged.
 */
package com.zallafen.insurance.common.data.claim;

import java.io.Serializable;

public class Photo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	String attachmentAsABase64String;

	public String getAttachmentAsABase64String() {
		return attachmentAsABase64String;
	}

	public void setAttachmentAsABase64String(String attachmentAsABase64String) {
		this.attachmentAsABase64String = attachmentAsABase64String;
	}

}
