/*
 * Carries the inputs of a password reset as plain strings: a user name and email address, a new
 * password, and three security questions with three responses. These sit on top of the client and
 * device fields inherited from ServiceRequest. Every accessor just reads or writes its own field
 * with no checks, so any value never set stays null.
 */
package com.zallafen.insurance.common.request;

import java.io.Serializable;

public class ResetPasswordRequest extends ServiceRequest implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes instances serialized under
     * the old value fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Fields are package-private, so other classes in this package can read or write them directly
     * without going through the accessors.
     */
    String emailAddress;
    /**
     * The Encrypted fields hold whatever string the caller sets; nothing in this class encrypts or
     * decrypts them.
     */
    String newPasswordEncrypted;
    String question1ResponseEncrypted;
    String question2ResponseEncrypted;
    String question3ResponseEncrypted;
    String securityQuestion1;
    String securityQuestion2;
    String securityQuestion3;
    String userName;

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getNewPasswordEncrypted() {
        return newPasswordEncrypted;
    }

    public String getQuestion1ResponseEncrypted() {
        return question1ResponseEncrypted;
    }

    public String getQuestion2ResponseEncrypted() {
        return question2ResponseEncrypted;
    }

    public String getQuestion3ResponseEncrypted() {
        return question3ResponseEncrypted;
    }

    public String getSecurityQuestion1() {
        return securityQuestion1;
    }

    public String getSecurityQuestion2() {
        return securityQuestion2;
    }

    public String getSecurityQuestion3() {
        return securityQuestion3;
    }

    public String getUserName() {
        return userName;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setNewPasswordEncrypted(String newPasswordEncrypted) {
        this.newPasswordEncrypted = newPasswordEncrypted;
    }

    public void setQuestion1ResponseEncrypted(String question1ResponseEncrypted) {
        this.question1ResponseEncrypted = question1ResponseEncrypted;
    }

    public void setQuestion2ResponseEncrypted(String question2ResponseEncrypted) {
        this.question2ResponseEncrypted = question2ResponseEncrypted;
    }

    public void setQuestion3ResponseEncrypted(String question3ResponseEncrypted) {
        this.question3ResponseEncrypted = question3ResponseEncrypted;
    }

    public void setSecurityQuestion1(String securityQuestion1) {
        this.securityQuestion1 = securityQuestion1;
    }

    public void setSecurityQuestion2(String securityQuestion2) {
        this.securityQuestion2 = securityQuestion2;
    }

    public void setSecurityQuestion3(String securityQuestion3) {
        this.securityQuestion3 = securityQuestion3;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
