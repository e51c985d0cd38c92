package com.zallafen.insurance.android.agentapp.components;

import android.graphics.Bitmap;

/**
 * One entry of the navigation drawer or of the landing page grid. The drawer's entries have no
 * icon, no page reference (-1) and no URL.
 */
public class DrawerItem {

    private Bitmap icon;
    private String label;
    private String code;
    private int pageRefId;
    private String menuUrl;

    /**
     * @param pageRefId index of the transaction that the entry opens
     * @param menuUrl   when not blank, the entry opens this URL instead of the transaction
     */
    public DrawerItem(Bitmap icon, String label, String code, int pageRefId, String menuUrl) {
        this.icon = icon;
        this.label = label;
        this.code = code;
        this.pageRefId = pageRefId;
        this.menuUrl = menuUrl;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public int getPageRefId() {
        return pageRefId;
    }

    public String getMenuUrl() {
        return menuUrl;
    }
}
