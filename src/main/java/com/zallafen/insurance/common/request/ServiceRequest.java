/*
 * Base request type holding client context strings: application and its version, device type and
 * version, OS version, platform, domain, language, a date and a media URL. The request classes
 * shown in this package extend it and add their own payload fields. Every accessor here is a
 * direct get or set of a String, with no validation or parsing.
 */
package com.zallafen.insurance.common.request;

import com.zallafen.insurance.common.data.BaseObject;

public class ServiceRequest extends BaseObject {

    /**
     * Package-private, so same-package subclasses such as ResetPasswordRequest can also touch
     * these fields directly; all start as null.
     */
    String application;
    String applicationVersion;
    /**
     * The date is kept as free text and no format is enforced, so any parsing belongs to the code
     * that reads it.
     */
    String date;
    String deviceType;
    String deviceVersion;
    String domain;
    String language;
    String mediaurl;
    String osVersion;
    String platform;

    public String getApplication() {
        return application;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public String getDate() {
        return date;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getDomain() {
        return domain;
    }

    public String getLanguage() {
        return language;
    }

    public String getMediaurl() {
        return mediaurl;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMediaurl(String mediaurl) {
        this.mediaurl = mediaurl;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
