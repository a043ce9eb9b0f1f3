/*
 * Extends the open SDK camera with account, sharing, cloud-recording and social fields, and adds
 * derived checks over them. Identity is the device id alone: equals and hashCode ignore every
 * other field, so two copies of a camera with different state are equal and collapse in sets or
 * maps. Data arrives three ways, each filling a different set of fields: by copying an SDK camera,
 * by copying another CamLive, or through the Builder from stored columns. Two compareHash
 * overloads let a list ordered by hash be searched by share key or by device id.
 */
package com.fenvavel.client.model;

import android.text.SpannableString;
import android.text.TextUtils;

import com.fenvavel.client.business.api.converter.CamLocationConverter;
import com.fenvavel.client.model.constant.CvrType;
import com.fenvavel.client.model.constant.LiveDataType;
import com.fenvavel.client.model.constant.ShareType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A camera of the account (mine, authorized or stored), kept in the CAM_LIVE table.
 */
public class CamLive extends com.fenvavel.opensdk.api.model.CamLive {

    private String uniqueId;
    private String uid;
    private String shareId;
    private String uk;
    /**
     * Compared with ShareType constants; isSharePubLive accepts two of them.
     */
    private int shareType;
    private int reportStatus;
    private int cvrDay;
    /**
     * Seconds since the epoch, matched against the clock divided by 1000 in isCvrInValid.
     */
    private long cvrEndTime;
    private String avator;
    private String ownerName;
    private int personNum;
    /**
     * Text; getGoodNumForInt parses it and falls back to 0.
     */
    private String goodNum;
    /**
     * isStored tests for exactly 1; any other value means not stored.
     */
    private int storeStatus;
    private int grantNum;
    private int deviceType;
    private String categoryId;
    private int showLocation;
    private long shareEndTime;
    private int shareExpiresIn;
    private int shareNeedPassword;
    /**
     * Raw JSON, parsed again on every getCamLocation call rather than cached.
     */
    private String locationJson;
    private String intro;
    /**
     * Compared with CvrType.typeFree; decides whether the end time matters at all.
     */
    private int cvrType;
    private int forceUpgrade;
    private int needupdate;
    /**
     * Text like goodNum, but with no parsing helper here.
     */
    private String commentNum;
    /**
     * Plain text, separate from locationJson; getCamLocation reads only the JSON field.
     */
    private String location;
    private String ownerUid;
    /**
     * isPanorama tests for exactly 1.
     */
    private int pano;
    private String panoramaConfig;
    private boolean auth;

    public boolean isOffline() {
        // Status 0 means offline; a positive status with bit value 4 set means powered on.
        return getStatus() == 0;
    }

    public boolean isPowerOn() {
        // Example: status 5 (binary 101) has value 4 set, so isPowerOn is true; status 2 (binary
        // 010) lacks it, so isPowerOff is true; status 0 leaves both false and only isOffline
        // true, and a negative status makes all three false.
        return getStatus() > 0 && (getStatus() & 4) == 4;
    }

    public boolean isPowerOff() {
        return getStatus() > 0 && (getStatus() & 4) == 0;
    }

    public boolean isMineDataType() {
        // dataType is inherited from the SDK class and set by fromCopy or the Builder.
        return getDataType() == LiveDataType.MIME;
    }

    public boolean isAuthDataType() {
        return getDataType() == LiveDataType.AUTHORIZE;
    }

    public boolean isSharePubLive() {
        return shareType == ShareType.PUB_NOTCLOUD || shareType == ShareType.PUB_HAVCLOUD;
    }

    public boolean isStored() {
        return storeStatus == 1;
    }

    public boolean isPanorama() {
        return pano == 1;
    }

    public boolean isCvrFreeType() {
        // Drives both isCvrInValid and isCvrFree.
        return cvrType == CvrType.typeFree;
    }

    /**
     * A paid cloud service whose end time (seconds) has passed.
     */
    public boolean isCvrInValid() {
        // Example: for a paid type with end time 1000 and the clock at 2000000 ms, 1000 < 2000
        // gives true; the free type is never invalid, whatever its end time.
        return !isCvrFreeType() && cvrEndTime < System.currentTimeMillis() / 1000;
    }

    /**
     * Free type, or a paid service that has run out.
     */
    public boolean isCvrFree() {
        // The only false case is a paid service still within its end time.
        return isCvrFreeType() || isCvrInValid();
    }

    public int getGoodNumForInt() {
        try {
            // parseInt also throws NumberFormatException on null, so a missing count gives 0 too;
            // e.g. "12" gives 12, and "1.2k" gives 0.
            return Integer.parseInt(goodNum);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public SpannableString getSearchDescription() {
        // Wraps the description, or "" when it is null, so callers get a spannable they can mark
        // up; no spans are set here.
        return new SpannableString(getDescription() == null ? "" : getDescription());
    }

    /**
     * The location kept as JSON (locationJson), or null when there is none.
     */
    public CamLocation getCamLocation() {
        // Null and empty strings both return null before any parsing.
        if (TextUtils.isEmpty(locationJson)) return null;
        try {
            return CamLocationConverter.fromJson(new JSONObject(locationJson));
        } catch (JSONException e) {
            return null;
        }
    }

    private static int hash(String a, String b) {
        // Works like a two-field hashCode, with null counting as 0; e.g. "a" (97) and "b" (98)
        // give 31*97+98 = 3105. Overflow wraps, so distinct keys can share a value.
        return 31 * (a == null ? 0 : a.hashCode()) + (b == null ? 0 : b.hashCode());
    }

    public int hashCodeAsShareIdUk() {
        // Uses only shareId and uk, unlike hashCode, which uses the device id.
        return hash(shareId, uk);
    }

    /**
     * Compares the key's hash with this camera's, for lists sorted by descending hash.
     */
    public int compareHash(String shareId, String uk) {
        int key = hash(shareId, uk);
        int mine = hashCodeAsShareIdUk();
        // Returns -1 when the key's hash is smaller, which in a list sorted by descending hash
        // means the key lies after this camera; e.g. key 10 against this camera's 20 gives -1. A 0
        // means equal hashes, not equal keys.
        return key < mine ? -1 : (key == mine ? 0 : 1);
    }

    public int compareHash(String deviceId) {
        // Throws NullPointerException if deviceId or this camera's device id is null, unlike
        // hashCode, which maps a null id to 0.
        int key = deviceId.hashCode();
        int mine = getDeviceId().hashCode();
        return key < mine ? -1 : (key == mine ? 0 : 1);
    }

    @Override
    public int hashCode() {
        // Uses only the device id, matching equals; a null id hashes to 0.
        return getDeviceId() == null ? 0 : getDeviceId().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing classes means an SDK CamLive or a subclass instance never equals this one,
        // even with the same device id.
        if (obj == null || getClass() != obj.getClass()) return false;
        String deviceId = ((CamLive) obj).getDeviceId();
        // Two cameras with null ids count as equal.
        return getDeviceId() == null ? deviceId == null : getDeviceId().equals(deviceId);
    }

    /**
     * Takes the fields the open API reports for a camera.
     */
    public void fromCopy(com.fenvavel.opensdk.api.model.CamLive source) {
        // Copies the nine base fields only; every field declared in this class keeps its value, so
        // a refresh from the SDK leaves share and cloud data in place.
        setDeviceId(source.getDeviceId());
        setDescription(source.getDescription());
        // The status set here feeds isOffline, isPowerOn and isPowerOff.
        setStatus(source.getStatus());
        setThumbnail(source.getThumbnail());
        // The dataType set here is what isMineDataType and isAuthDataType read.
        setDataType(source.getDataType());
        setConnectType(source.getConnectType());
        setConnectCid(source.getConnectCid());
        setStreamId(source.getStreamId());
        setTimezone(source.getTimezone());
    }

    public void fromCopy(CamLive source) {
        // The cast selects the base overload; without it the call would resolve to this method and
        // recurse without end.
        fromCopy((com.fenvavel.opensdk.api.model.CamLive) source);
        // Then all 31 fields declared here are copied as they are, nulls and zeros included, so
        // each of them matches source afterwards.
        uniqueId = source.uniqueId;
        uid = source.uid;
        shareId = source.shareId;
        uk = source.uk;
        shareType = source.shareType;
        reportStatus = source.reportStatus;
        cvrDay = source.cvrDay;
        cvrEndTime = source.cvrEndTime;
        avator = source.avator;
        ownerName = source.ownerName;
        personNum = source.personNum;
        goodNum = source.goodNum;
        storeStatus = source.storeStatus;
        grantNum = source.grantNum;
        deviceType = source.deviceType;
        categoryId = source.categoryId;
        showLocation = source.showLocation;
        shareEndTime = source.shareEndTime;
        shareExpiresIn = source.shareExpiresIn;
        shareNeedPassword = source.shareNeedPassword;
        locationJson = source.locationJson;
        intro = source.intro;
        cvrType = source.cvrType;
        forceUpgrade = source.forceUpgrade;
        needupdate = source.needupdate;
        commentNum = source.commentNum;
        location = source.location;
        ownerUid = source.ownerUid;
        pano = source.pano;
        panoramaConfig = source.panoramaConfig;
        auth = source.auth;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public boolean hasUniqueId() {
        return uniqueId != null;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean hasUid() {
        return uid != null;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public boolean hasShareId() {
        return shareId != null;
    }

    public String getUk() {
        return uk;
    }

    public void setUk(String uk) {
        this.uk = uk;
    }

    public boolean hasUk() {
        return uk != null;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /** Above 0 when the public share was reported; such a camera may not be shared again. */
    public int getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    /**
     * Primitive fields cannot be null, so this and the other has checks on primitives always
     * return true; the checks on objects test for null.
     */
    public boolean hasShareType() {
        return true;
    }

    public int getCvrDay() {
        return cvrDay;
    }

    public void setCvrDay(int cvrDay) {
        this.cvrDay = cvrDay;
    }

    public boolean hasCvrDay() {
        return true;
    }

    public long getCvrEndTime() {
        return cvrEndTime;
    }

    public void setCvrEndTime(long cvrEndTime) {
        this.cvrEndTime = cvrEndTime;
    }

    public boolean hasCvrEndTime() {
        return true;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public boolean hasAvator() {
        return avator != null;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public boolean hasOwnerName() {
        return ownerName != null;
    }

    public int getPersonNum() {
        return personNum;
    }

    public void setPersonNum(int personNum) {
        this.personNum = personNum;
    }

    public boolean hasPersonNum() {
        return true;
    }

    public String getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(String goodNum) {
        this.goodNum = goodNum;
    }

    public boolean hasGoodNum() {
        return goodNum != null;
    }

    public int getStoreStatus() {
        return storeStatus;
    }

    public void setStoreStatus(int storeStatus) {
        this.storeStatus = storeStatus;
    }

    public boolean hasStoreStatus() {
        return true;
    }

    public int getGrantNum() {
        return grantNum;
    }

    public void setGrantNum(int grantNum) {
        this.grantNum = grantNum;
    }

    public boolean hasGrantNum() {
        return true;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean hasDeviceType() {
        return true;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public boolean hasCategoryId() {
        return categoryId != null;
    }

    public int getShowLocation() {
        return showLocation;
    }

    public void setShowLocation(int showLocation) {
        this.showLocation = showLocation;
    }

    public boolean hasShowLocation() {
        return true;
    }

    public long getShareEndTime() {
        return shareEndTime;
    }

    public void setShareEndTime(long shareEndTime) {
        this.shareEndTime = shareEndTime;
    }

    public boolean hasShareEndTime() {
        return true;
    }

    public int getShareExpiresIn() {
        return shareExpiresIn;
    }

    public void setShareExpiresIn(int shareExpiresIn) {
        this.shareExpiresIn = shareExpiresIn;
    }

    public boolean hasShareExpiresIn() {
        return true;
    }

    public int getShareNeedPassword() {
        return shareNeedPassword;
    }

    public void setShareNeedPassword(int shareNeedPassword) {
        this.shareNeedPassword = shareNeedPassword;
    }

    public boolean hasShareNeedPassword() {
        return true;
    }

    public String getLocationJson() {
        return locationJson;
    }

    public void setLocationJson(String locationJson) {
        this.locationJson = locationJson;
    }

    public boolean hasLocationJson() {
        return locationJson != null;
    }

    /**
     * Checks on base-class fields, read through the inherited getters.
     */
    public boolean hasDeviceId() {
        return getDeviceId() != null;
    }

    public boolean hasDescription() {
        return getDescription() != null;
    }

    public boolean hasStatus() {
        return true;
    }

    public boolean hasThumbnail() {
        return getThumbnail() != null;
    }

    public boolean hasDataType() {
        return true;
    }

    public boolean hasConnectType() {
        return true;
    }

    public boolean hasConnectCid() {
        return getConnectCid() != null;
    }

    public boolean hasStreamId() {
        return getStreamId() != null;
    }

    public boolean hasTimezone() {
        return getTimezone() != null;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getCvrType() {
        return cvrType;
    }

    public void setCvrType(int cvrType) {
        this.cvrType = cvrType;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(int forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public int getNeedupdate() {
        return needupdate;
    }

    public void setNeedupdate(int needupdate) {
        this.needupdate = needupdate;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOwnerUid() {
        return ownerUid;
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    public int getPano() {
        return pano;
    }

    public void setPano(int pano) {
        this.pano = pano;
    }

    public String getPanoramaConfig() {
        return panoramaConfig;
    }

    public void setPanoramaConfig(String panoramaConfig) {
        this.panoramaConfig = panoramaConfig;
    }


    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Collects the stored columns; build() copies them into a new CamLive.
     */
    public static class Builder {

        /**
         * Holds 29 values, 20 of this class and 9 of the SDK base. reportStatus, intro, cvrType,
         * forceUpgrade, needupdate, commentNum, location, ownerUid, pano, panoramaConfig and auth
         * have no builder field, so build() leaves them at null, 0 or false.
         */
        private String uniqueId;
        private String uid;
        private String shareId;
        private String uk;
        private int shareType;
        private int cvrDay;
        private long cvrEndTime;
        private String avator;
        private String ownerName;
        private int personNum;
        private String goodNum;
        private int storeStatus;
        private int grantNum;
        private int deviceType;
        private String categoryId;
        private int showLocation;
        private long shareEndTime;
        private int shareExpiresIn;
        private int shareNeedPassword;
        private String locationJson;
        private String deviceId;
        private String description;
        private int status;
        private String thumbnail;
        private int dataType;
        private int connectType;
        private String connectCid;
        private String streamId;
        private String timezone;

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setShareId(String shareId) {
            this.shareId = shareId;
        }

        public void setUk(String uk) {
            this.uk = uk;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setCvrDay(int cvrDay) {
            this.cvrDay = cvrDay;
        }

        public void setCvrEndTime(long cvrEndTime) {
            this.cvrEndTime = cvrEndTime;
        }

        public void setAvator(String avator) {
            this.avator = avator;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public void setPersonNum(int personNum) {
            this.personNum = personNum;
        }

        public void setGoodNum(String goodNum) {
            this.goodNum = goodNum;
        }

        public void setStoreStatus(int storeStatus) {
            this.storeStatus = storeStatus;
        }

        public void setGrantNum(int grantNum) {
            this.grantNum = grantNum;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setShowLocation(int showLocation) {
            this.showLocation = showLocation;
        }

        public void setShareEndTime(long shareEndTime) {
            this.shareEndTime = shareEndTime;
        }

        public void setShareExpiresIn(int shareExpiresIn) {
            this.shareExpiresIn = shareExpiresIn;
        }

        public void setShareNeedPassword(int shareNeedPassword) {
            this.shareNeedPassword = shareNeedPassword;
        }

        public void setLocationJson(String locationJson) {
            this.locationJson = locationJson;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public void setConnectType(int connectType) {
            this.connectType = connectType;
        }

        public void setConnectCid(String connectCid) {
            this.connectCid = connectCid;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public CamLive build() {
            // Writes each collected value through the setters into a new camera; values never set
            // arrive as null or 0.
            CamLive result = new CamLive();
            result.setUniqueId(uniqueId);
            result.setUid(uid);
            result.setShareId(shareId);
            result.setUk(uk);
            result.setShareType(shareType);
            result.setCvrDay(cvrDay);
            result.setCvrEndTime(cvrEndTime);
            result.setAvator(avator);
            result.setOwnerName(ownerName);
            result.setPersonNum(personNum);
            result.setGoodNum(goodNum);
            result.setStoreStatus(storeStatus);
            result.setGrantNum(grantNum);
            result.setDeviceType(deviceType);
            result.setCategoryId(categoryId);
            result.setShowLocation(showLocation);
            result.setShareEndTime(shareEndTime);
            result.setShareExpiresIn(shareExpiresIn);
            result.setShareNeedPassword(shareNeedPassword);
            result.setLocationJson(locationJson);
            // Base fields go through the inherited setters; equals and hashCode then key on the
            // deviceId set here.
            result.setDeviceId(deviceId);
            result.setDescription(description);
            // A status of 0 here makes the built camera read as offline.
            result.setStatus(status);
            result.setThumbnail(thumbnail);
            result.setDataType(dataType);
            result.setConnectType(connectType);
            result.setConnectCid(connectCid);
            result.setStreamId(streamId);
            result.setTimezone(timezone);
            return result;
        }
    }
}
