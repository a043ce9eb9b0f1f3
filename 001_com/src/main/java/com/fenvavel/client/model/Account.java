/*
 * Holds the account's values as plain fields, each with a getter, a setter and a has-check.
 * Builder gathers the same seventeen values, and build() copies them into a fresh Account. The
 * has-checks differ by field type: for String fields they test for null, while for int and long
 * fields they always return true. A primitive is never null, so its unset value 0 cannot be told
 * apart from a stored 0. Nothing is checked or converted on the way in.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * The signed-in account (one row per uid in the ACCOUNT table): tokens, profile and the
 * binding states of e-mail, mobile and password (1 = bound / set), plus cached counters and the
 * AI face push list (JSON).
 */
public class Account implements Serializable {

    /**
     * Null until set; hasUid reports only that, so an empty string counts as present.
     */
    private String uid;
    private String accessToken;
    private String refreshToken;
    private String uname;
    private String avatar;
    private String email;
    /**
     * A new Account holds 0 here, so a 0 read back may mean the status was never set.
     */
    private int emailstatus;
    private String mobile;
    private int mobilestatus;
    private int pwdStatus;
    private int company;
    private String baiduUid;
    private String baiduUName;
    private String baiduAccessToken;
    /**
     * Starts at 0 and is only replaced through the setter; nothing here counts or updates it.
     */
    private long mineCamCount;
    private long mineSimCount;
    /**
     * Kept as raw JSON text; nothing in this class parses or checks it.
     */
    private String aiFacePush;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Null test only, so "" gives true, and likewise for the other String has-checks.
     */
    public boolean hasUid() {
        return uid != null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean hasAccessToken() {
        return accessToken != null;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public boolean hasRefreshToken() {
        return refreshToken != null;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public boolean hasUname() {
        return uname != null;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean hasAvatar() {
        return avatar != null;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean hasEmail() {
        return email != null;
    }

    public int getEmailstatus() {
        return emailstatus;
    }

    public void setEmailstatus(int emailstatus) {
        this.emailstatus = emailstatus;
    }

    /**
     * Always true because emailstatus is an int and has no null state; the same holds for the
     * other primitive has-checks below.
     */
    public boolean hasEmailstatus() {
        return true;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean hasMobile() {
        return mobile != null;
    }

    public int getMobilestatus() {
        return mobilestatus;
    }

    public void setMobilestatus(int mobilestatus) {
        this.mobilestatus = mobilestatus;
    }

    public boolean hasMobilestatus() {
        return true;
    }

    public int getPwdStatus() {
        return pwdStatus;
    }

    public void setPwdStatus(int pwdStatus) {
        this.pwdStatus = pwdStatus;
    }

    public boolean hasPwdStatus() {
        return true;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public boolean hasCompany() {
        return true;
    }

    public String getBaiduUid() {
        return baiduUid;
    }

    public void setBaiduUid(String baiduUid) {
        this.baiduUid = baiduUid;
    }

    public boolean hasBaiduUid() {
        return baiduUid != null;
    }

    public String getBaiduUName() {
        return baiduUName;
    }

    public void setBaiduUName(String baiduUName) {
        this.baiduUName = baiduUName;
    }

    public boolean hasBaiduUName() {
        return baiduUName != null;
    }

    public String getBaiduAccessToken() {
        return baiduAccessToken;
    }

    public void setBaiduAccessToken(String baiduAccessToken) {
        this.baiduAccessToken = baiduAccessToken;
    }

    public boolean hasBaiduAccessToken() {
        return baiduAccessToken != null;
    }

    public long getMineCamCount() {
        return mineCamCount;
    }

    public void setMineCamCount(long mineCamCount) {
        this.mineCamCount = mineCamCount;
    }

    /**
     * Always true, so a count of 0 cannot be told apart from a count never set.
     */
    public boolean hasMineCamCount() {
        return true;
    }

    public long getMineSimCount() {
        return mineSimCount;
    }

    public void setMineSimCount(long mineSimCount) {
        this.mineSimCount = mineSimCount;
    }

    public boolean hasMineSimCount() {
        return true;
    }

    public String getAiFacePush() {
        return aiFacePush;
    }

    public void setAiFacePush(String aiFacePush) {
        this.aiFacePush = aiFacePush;
    }

    public boolean hasAiFacePush() {
        return aiFacePush != null;
    }

    /**
     * Each call gives a new, empty Builder whose String fields start at null and whose int and
     * long fields start at 0.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Collects the stored columns; build() copies them into a new Account.
     */
    public static class Builder {

        /**
         * These fields mirror Account's and start at their defaults, so any value not set before
         * build() arrives in the Account as null or 0.
         */
        private String uid;
        private String accessToken;
        private String refreshToken;
        private String uname;
        private String avatar;
        private String email;
        private int emailstatus;
        private String mobile;
        private int mobilestatus;
        private int pwdStatus;
        private int company;
        private String baiduUid;
        private String baiduUName;
        private String baiduAccessToken;
        private long mineCamCount;
        private long mineSimCount;
        private String aiFacePush;

        /**
         * Setters return void and so cannot be chained; each value needs its own statement before
         * build().
         */
        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setEmailstatus(int emailstatus) {
            this.emailstatus = emailstatus;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setMobilestatus(int mobilestatus) {
            this.mobilestatus = mobilestatus;
        }

        public void setPwdStatus(int pwdStatus) {
            this.pwdStatus = pwdStatus;
        }

        public void setCompany(int company) {
            this.company = company;
        }

        public void setBaiduUid(String baiduUid) {
            this.baiduUid = baiduUid;
        }

        public void setBaiduUName(String baiduUName) {
            this.baiduUName = baiduUName;
        }

        public void setBaiduAccessToken(String baiduAccessToken) {
            this.baiduAccessToken = baiduAccessToken;
        }

        public void setMineCamCount(long mineCamCount) {
            this.mineCamCount = mineCamCount;
        }

        public void setMineSimCount(long mineSimCount) {
            this.mineSimCount = mineSimCount;
        }

        public void setAiFacePush(String aiFacePush) {
            this.aiFacePush = aiFacePush;
        }

        /**
         * Fills the Account through its public setters one field at a time, so a field added to
         * Account needs a line here too, or built accounts keep its default. The Builder keeps its
         * values: calling build() again yields another Account with the same values, and later
         * builder changes do not alter accounts already built.
         */
        public Account build() {
            Account result = new Account();
            result.setUid(uid);
            result.setAccessToken(accessToken);
            result.setRefreshToken(refreshToken);
            result.setUname(uname);
            result.setAvatar(avatar);
            result.setEmail(email);
            result.setEmailstatus(emailstatus);
            result.setMobile(mobile);
            result.setMobilestatus(mobilestatus);
            result.setPwdStatus(pwdStatus);
            result.setCompany(company);
            result.setBaiduUid(baiduUid);
            result.setBaiduUName(baiduUName);
            result.setBaiduAccessToken(baiduAccessToken);
            result.setMineCamCount(mineCamCount);
            result.setMineSimCount(mineSimCount);
            result.setAiFacePush(aiFacePush);
            return result;
        }
    }
}
