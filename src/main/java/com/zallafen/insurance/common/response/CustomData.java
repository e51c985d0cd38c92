/*
 * Plain holder of display strings: image references, heading, login and welcome texts, and a high
 * color, a low color and a text color for each of buttons, claim buttons, claim 911 buttons,
 * disabled buttons, headings, subheadings, second subheadings, tabs and selected tabs. Every value
 * is a String with no format check, so any color or image encoding is whatever string was set. The
 * watermark image can be read and written under two property spellings that share one field.
 */
package com.zallafen.insurance.common.response;

/**
 * The class declares no equals, hashCode or toString and extends only Object, so two instances
 * with identical settings are unequal under equals.
 */
public class CustomData {
    /**
     * Fields are package-private, so ApplicationServiceResponse and any other class in this
     * package can read or write them without the accessors; all start as null.
     */
    String appIcon;
    /**
     * Each styled element uses a High, Low and TextColor triple; the class never relates High to
     * Low, so one can be set while the other stays null.
     */
    String buttonColorHigh;
    String buttonColorLow;
    String buttonTextColor;
    /**
     * The claim911 triple is separate from the claimButton triple, so setting one leaves the other
     * unchanged.
     */
    String claim911ButtonColorHigh;
    String claim911ButtonColorLow;
    String claim911ButtonTextColor;
    String claimButtonColorHigh;
    String claimButtonColorLow;
    String claimButtonTextColor;
    /**
     * Image fields hold strings only; nothing here loads, decodes or checks an image.
     */
    String companyLogoImage;
    String disabledButtonColorHigh;
    String disabledButtonColorLow;
    String disabledButtonTextColor;
    /**
     * Text fields such as headerLogoText, loginText and welcomeText are stored exactly as set; no
     * trimming or escaping happens here.
     */
    String headerLogoText;
    String headingColorHigh;
    String headingColorLow;
    String headingTextColor;
    String loginText;
    String selectedTabColorHigh;
    String selectedTabColorLow;
    String selectedTabTextColor;
    String splashScreenImage;
    String splashScreenTextImage;
    /**
     * The subheading2 fields form a second, independent triple; changing subheadingColorHigh does
     * not affect subheading2ColorHigh.
     */
    String subheading2ColorHigh;
    String subheading2ColorLow;
    String subheading2TextColor;
    String subheadingColorHigh;
    String subheadingColorLow;
    String subheadingTextColor;
    String tabColorHigh;
    String tabColorLow;
    String tabTextColor;
    /**
     * Single storage for both the WaterMarkImage and WatermarkImage property spellings.
     */
    String watermarkImage;
    String welcomeText;

    public String getAppIcon() {
        return this.appIcon;
    }

    public String getButtonColorHigh() {
        return this.buttonColorHigh;
    }

    public String getButtonColorLow() {
        return this.buttonColorLow;
    }

    public String getButtonTextColor() {
        return this.buttonTextColor;
    }

    /**
     * The 911 getters read only the claim911 fields and never fall back to the plain claim button
     * colors.
     */
    public String getClaim911ButtonColorHigh() {
        return this.claim911ButtonColorHigh;
    }

    public String getClaim911ButtonColorLow() {
        return this.claim911ButtonColorLow;
    }

    public String getClaim911ButtonTextColor() {
        return this.claim911ButtonTextColor;
    }

    public String getClaimButtonColorHigh() {
        return this.claimButtonColorHigh;
    }

    public String getClaimButtonColorLow() {
        return this.claimButtonColorLow;
    }

    public String getClaimButtonTextColor() {
        return this.claimButtonTextColor;
    }

    public String getCompanyLogoImage() {
        return this.companyLogoImage;
    }

    /**
     * Disabled-button colors are returned as stored, null if never set; this class picks no
     * default.
     */
    public String getDisabledButtonColorHigh() {
        return this.disabledButtonColorHigh;
    }

    public String getDisabledButtonColorLow() {
        return this.disabledButtonColorLow;
    }

    public String getDisabledButtonTextColor() {
        return this.disabledButtonTextColor;
    }

    public String getHeaderLogoText() {
        return this.headerLogoText;
    }

    public String getHeadingColorHigh() {
        return this.headingColorHigh;
    }

    public String getHeadingColorLow() {
        return this.headingColorLow;
    }

    public String getHeadingTextColor() {
        return this.headingTextColor;
    }

    public String getLoginText() {
        return this.loginText;
    }

    public String getSelectedTabColorHigh() {
        return this.selectedTabColorHigh;
    }

    public String getSelectedTabColorLow() {
        return this.selectedTabColorLow;
    }

    public String getSelectedTabTextColor() {
        return this.selectedTabTextColor;
    }

    /**
     * Returns the splash screen image string unchanged; splashScreenTextImage is a separate field
     * with its own accessors.
     */
    public String getSplashScreenImage() {

        return this.splashScreenImage;
    }

    public String getSplashScreenTextImage() {
        return this.splashScreenTextImage;
    }

    public String getSubheading2ColorHigh() {
        return this.subheading2ColorHigh;
    }

    public String getSubheading2ColorLow() {
        return this.subheading2ColorLow;
    }

    public String getSubheading2TextColor() {
        return this.subheading2TextColor;
    }

    public String getSubheadingColorHigh() {
        return this.subheadingColorHigh;
    }

    public String getSubheadingColorLow() {
        return this.subheadingColorLow;
    }

    public String getSubheadingTextColor() {
        return this.subheadingTextColor;
    }

    public String getTabColorHigh() {
        return this.tabColorHigh;
    }

    public String getTabColorLow() {
        return this.tabColorLow;
    }

    public String getTabTextColor() {
        return this.tabTextColor;
    }

    /**
     * Returns the same field as getWatermarkImage, so a getter-based mapper sees two properties,
     * waterMarkImage and watermarkImage, carrying the same value.
     */
    public String getWaterMarkImage() {
        return this.watermarkImage;
    }

    /**
     * Reads watermarkImage, the same value getWaterMarkImage returns.
     */
    public String getWatermarkImage() {
        return this.watermarkImage;
    }

    public String getWelcomeText() {
        return this.welcomeText;
    }

    /**
     * Setters store the reference they are given, including null, which clears any earlier value.
     */
    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setButtonColorHigh(String buttonColorHigh) {
        this.buttonColorHigh = buttonColorHigh;
    }

    public void setButtonColorLow(String buttonColorLow) {
        this.buttonColorLow = buttonColorLow;
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public void setClaim911ButtonColorHigh(String claim911ButtonColorHigh) {
        this.claim911ButtonColorHigh = claim911ButtonColorHigh;
    }

    public void setClaim911ButtonColorLow(String claim911ButtonColorLow) {
        this.claim911ButtonColorLow = claim911ButtonColorLow;
    }

    public void setClaim911ButtonTextColor(String claim911ButtonTextColor) {
        this.claim911ButtonTextColor = claim911ButtonTextColor;
    }

    public void setClaimButtonColorHigh(String claimButtonColorHigh) {
        this.claimButtonColorHigh = claimButtonColorHigh;
    }

    public void setClaimButtonColorLow(String claimButtonColorLow) {
        this.claimButtonColorLow = claimButtonColorLow;
    }

    public void setClaimButtonTextColor(String claimButtonTextColor) {
        this.claimButtonTextColor = claimButtonTextColor;
    }

    public void setCompanyLogoImage(String companyLogoImage) {
        this.companyLogoImage = companyLogoImage;
    }

    public void setDisabledButtonColorHigh(String disabledButtonColorHigh) {
        this.disabledButtonColorHigh = disabledButtonColorHigh;
    }

    public void setDisabledButtonColorLow(String disabledButtonColorLow) {
        this.disabledButtonColorLow = disabledButtonColorLow;
    }

    public void setDisabledButtonTextColor(String disabledButtonTextColor) {
        this.disabledButtonTextColor = disabledButtonTextColor;
    }

    public void setHeaderLogoText(String headerLogoText) {
        this.headerLogoText = headerLogoText;
    }

    /**
     * Heading colors belong to the heading triple only; subheading and subheading2 have their own
     * fields.
     */
    public void setHeadingColorHigh(String headingColorHigh) {
        this.headingColorHigh = headingColorHigh;
    }

    public void setHeadingColorLow(String headingColorLow) {
        this.headingColorLow = headingColorLow;
    }

    public void setHeadingTextColor(String headingTextColor) {
        this.headingTextColor = headingTextColor;
    }

    public void setLoginText(String loginText) {
        this.loginText = loginText;
    }

    public void setSelectedTabColorHigh(String selectedTabColorHigh) {
        this.selectedTabColorHigh = selectedTabColorHigh;
    }

    public void setSelectedTabColorLow(String selectedTabColorLow) {
        this.selectedTabColorLow = selectedTabColorLow;
    }

    public void setSelectedTabTextColor(String selectedTabTextColor) {
        this.selectedTabTextColor = selectedTabTextColor;
    }

    public void setSplashScreenImage(String splashScreenImage) {
        this.splashScreenImage = splashScreenImage;
    }

    public void setSplashScreenTextImage(String splashScreenTextImage) {
        this.splashScreenTextImage = splashScreenTextImage;
    }

    public void setSubheading2ColorHigh(String subheading2ColorHigh) {
        this.subheading2ColorHigh = subheading2ColorHigh;
    }

    public void setSubheading2ColorLow(String subheading2ColorLow) {
        this.subheading2ColorLow = subheading2ColorLow;
    }

    public void setSubheading2TextColor(String subheading2TextColor) {
        this.subheading2TextColor = subheading2TextColor;
    }

    public void setSubheadingColorHigh(String subheadingColorHigh) {
        this.subheadingColorHigh = subheadingColorHigh;
    }

    public void setSubheadingColorLow(String subheadingColorLow) {
        this.subheadingColorLow = subheadingColorLow;
    }

    public void setSubheadingTextColor(String subheadingTextColor) {
        this.subheadingTextColor = subheadingTextColor;
    }

    /**
     * The tab and selectedTab triples are separate fields; setting one never changes the other.
     */
    public void setTabColorHigh(String tabColorHigh) {
        this.tabColorHigh = tabColorHigh;
    }

    public void setTabColorLow(String tabColorLow) {
        this.tabColorLow = tabColorLow;
    }

    public void setTabTextColor(String tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    /**
     * Writes the shared watermarkImage field, so it overwrites any value set through
     * setWatermarkImage, and when both spellings are applied the last one wins. For example,
     * setWatermarkImage("a") followed by setWaterMarkImage("b") leaves both getters returning "b".
     */
    public void setWaterMarkImage(String watermarkImage) {
        this.watermarkImage = watermarkImage;
    }

    /**
     * Same target as setWaterMarkImage; the two setters are interchangeable.
     */
    public void setWatermarkImage(String watermarkImage) {
        this.watermarkImage = watermarkImage;
    }

    public void setWelcomeText(String welcomeText) {
        this.welcomeText = welcomeText;
    }
}
