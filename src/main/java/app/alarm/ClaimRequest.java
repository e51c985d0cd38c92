/*
 * Plain holder for one queued claim submission, filled by PendingRequestDatabase from its
 * PENDING_REQUEST rows and read when a request is saved.
 */
package app.alarm;

public class ClaimRequest {

    /**
     * Row _id of the stored request; the update methods treat 0 as no id and skip the write, so an
     * unsaved object with the default 0 is never updated.
     */
    private int id;
    private String token;
    private String userId;
    private String status;
    private String claimData;
    /**
     * Not copied on save: saveRequest stores its own type argument in that column instead.
     */
    private String pendingRequestType;
    /**
     * Only getPendingRequests fills the two video fields; getTokenExpiredRequests leaves them
     * null.
     */
    private String videoFileKey;
    private String videoFilePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setClaimArrivalTs(Long valueOf) {
    }

    public void setClaimData(String string) {
        this.claimData = string;
    }

    public String getClaimData() {
        return claimData;
    }

    public void setLastSubmittedAttemptTs(Long valueOf) {
    }

    public void setPendingRequestType(String string) {
        this.pendingRequestType = string;
    }

    public String getPendingRequestType() {
        return pendingRequestType;
    }

    public void setStatus(String string) {
        this.status = string;
    }

    public String getStatus() {
        return status;
    }

    public void setSubmissionStatus(String string) {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String string) {
        this.token = string;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String string) {
        this.userId = string;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public String getVideoFileKey() {
        return videoFileKey;
    }

    public void setVideoFileKey(String videoFileKey) {
        this.videoFileKey = videoFileKey;
    }

}
