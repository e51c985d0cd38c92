/*
 * Response body of the video upload endpoint, parsed by UploadService.convertResponse; adds a
 * download URL and file key to the inherited success flag and error message.
 */
package com.zallafen.insurance.android.agentapp.utils;

import com.zallafen.insurance.common.response.ServiceResponse;

public class VideoUploadResponse extends ServiceResponse
{
    private String downloadURL, fileKey;

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }
}
