package com.zallafen.insurance.android.agentapp.components;

import android.net.Uri;

/**
 * Describes the Attachments
 */
public class ImageAttachment {
    
    /**
     * Plain value holder. imageUri and title stay null and selected stays false until they are
     * set.
     */
    private Uri imageUri;
    private String title;
    private boolean selected;

    /**
     * Gets the title
     * @return
     */
    public String getTitle() {
        return title;
    }
    /**
     * Sets the image Uri
     * @param imageUri
     */
    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }
    /**
     * Sets the title
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * Sets th Selected
     * @param selected
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    } 
    /**
     * Gets the Image Uri
     * @return
     */
    public Uri getImageUri(){
        return imageUri;
    }
    /**
     * boolean indicating selected
     * @return
     */
    public boolean isSelected(){
        return selected;
    }
}
