/*
 * Holds one attachment as a single String. Nothing here encodes, decodes or checks it, so the
 * whole payload stays in memory as text.
 */
package com.zallafen.insurance.common.data.claim;

import java.io.Serializable;

public class AudioFile implements Serializable {
    private static final long serialVersionUID = 1L;
    String attachmentAsABase64String;

    public String getAttachmentAsABase64String() {
        return attachmentAsABase64String;
    }

    public void setAttachmentAsABase64String(String attachmentAsABase64String) {
        this.attachmentAsABase64String = attachmentAsABase64String;
    }
}
