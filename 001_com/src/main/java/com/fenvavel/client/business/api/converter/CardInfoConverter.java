/*
 * Maps one device storage JSON object onto a CardInforResult that always starts with
 * ErrorCode.SUCCESS. Flags, sizes, the time zone and the recording range are copied first. The NAS
 * and SD card status codes then decide the card mode and the disk count. Missing keys read as 0 or
 * an empty string, so each flag that tests for 1 or -1 comes out false.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.opensdk.lan.model.CardInforResult;
import com.fenvavel.opensdk.lan.model.ErrorCode;

import org.json.JSONObject;

public class CardInfoConverter {

    class Field {
        public static final String NAS = "nas";
        public static final String SDCARD = "sdcard";
        public static final String TIMEZONE = "timezone";
        public static final String DVR_TOTAL_SIZE = "storage_total_size";
        public static final String DVR_FREE_SIZE = "storage_free_size";
        public static final String DVR_READ_WRITE = "storage_read_write";
        public static final String DVR_STORAGE_TYPE = "storage_type";
        public static final String DVR_START_TIME = "storage_start_time";
        public static final String DVR_END_TIME = "storage_end_time";
        public static final String STORAGE_BITMODE = "storage_bitmode";
        public static final String NAS_STATUS = "nas_status";
        public static final String SDCARD_STATUS = "sdcard_status";
    }
    /**
     * 实例化sd及nas卡信息Model
     * @param json
     */
    public static CardInforResult fromJson(JSONObject json) {
        CardInforResult logAndstateResult = new CardInforResult(ErrorCode.SUCCESS);
        logAndstateResult.setCardStatus(new Byte("0"));
        // Only a status of exactly -1 sets needFormat. A missing key reads as 0, which gives
        // false.
        logAndstateResult.setNeedFormat(json.optInt(Field.SDCARD_STATUS) == -1);
        logAndstateResult.setSupportNas(json.optInt(Field.NAS) == 1);
        logAndstateResult.setSupportCard(json.optInt(Field.SDCARD) == 1);

        // The storage type is set only when the key exists, so an absent key leaves the model's
        // own default.
        if (json.has(Field.DVR_STORAGE_TYPE)) {
            logAndstateResult.setStorageType(json.optInt(Field.DVR_STORAGE_TYPE));
        }

        // The long total is divided before the cast to int: 64000000000 / 10000000 gives 6400. The
        // free size is read the same way.
        logAndstateResult.setiTotalNum((int) (json.optLong(Field.DVR_TOTAL_SIZE) / 10000000L));
        logAndstateResult.setiRemainNum((int) (json.optLong(Field.DVR_FREE_SIZE) / 10000000L));
        logAndstateResult.setTimeZone(json.optString(Field.TIMEZONE));
        // Start and end are read as seconds, scaled to milliseconds and formatted in the time zone
        // set just above. The time zone must be stored before these calls, because getTimeZone
        // supplies it.
        int st = json.optInt(Field.DVR_START_TIME);
        int et = json.optInt(Field.DVR_END_TIME);
        logAndstateResult.setSt(TimeFormatter.format(st * 1000L, "yyyy-MM-dd HH:mm:ss", logAndstateResult.getTimeZone()));
        logAndstateResult.setEt(TimeFormatter.format(et * 1000L, "yyyy-MM-dd HH:mm:ss", logAndstateResult.getTimeZone()));
        logAndstateResult.setiCoverCount(json.optInt(Field.DVR_READ_WRITE));
        logAndstateResult.setSupportDoubleCode(json.optInt(Field.STORAGE_BITMODE) == 1);
        logAndstateResult.setNewFirmWare(true);

        int hasNas = json.optInt(Field.NAS_STATUS);
        int hasCard = json.optInt(Field.SDCARD_STATUS);
        // The card mode records which status codes are non-zero: 0 for neither, 1 for NAS only, 2
        // for card only and 3 for both. For example, nas_status 2 with sdcard_status 0 gives mode
        // 1.
        if (hasNas == 0 && hasCard == 0) {
            logAndstateResult.setbHddNum(new Byte("0"));
            logAndstateResult.setCardMode(0);
        } else if (hasNas != 0 && hasCard == 0) {
            logAndstateResult.setCardMode(1);
        } else if (hasNas == 0 && hasCard != 0) {
            logAndstateResult.setCardMode(2);
        } else if (hasNas != 0 && hasCard != 0) {
            logAndstateResult.setCardMode(3);
        }

        // NAS status takes priority, and the card status counts only when NAS is 0. Codes 1 and 2
        // both set one disk, and devPrepare is true only for 2. With nas 0 and card 2 the disk
        // count is 1 and devPrepare is true. Other codes, such as card -1, leave both fields as
        // they were.
        if (hasNas == 1 || (hasNas == 0 && hasCard == 1)) {
            logAndstateResult.setbHddNum(new Byte("1"));
            logAndstateResult.setDevPrepare(false);
        } else if (hasNas == 2 || (hasNas == 0 && hasCard == 2)) {
            logAndstateResult.setbHddNum(new Byte("1"));
            logAndstateResult.setDevPrepare(true);
        }

        return logAndstateResult;
    }

}
