/*
 * Declares a camera's record calls, keyed by deviceId: void requests such as findRecordList,
 * findThumbnailList and findCardAndNasInfo pair with getters such as getRecordList,
 * getThumbnailList and getCardInfo. The calls that also take a Context cover recording type and
 * open state, code grade, NAS parameters, SD formatting and kernelUpgrade.
 */
package com.fenvavel.client;

import android.content.Context;

import com.fenvavel.client.business.impl.MineRecordBusImpl;
import com.fenvavel.client.model.CamDate;
import com.fenvavel.client.model.CamThumbnail;
import com.fenvavel.opensdk.lan.model.CardInforResult;
import com.fenvavel.opensdk.lan.model.CommandStatus;
import com.fenvavel.opensdk.lan.model.RecordItem;

import java.util.List;

/**
 * A camera's own records (MineRecordBusImpl): cloud record days, lists and thumbnails, and the SD
 * card / NAS recording of the camera. Void methods answer through the listeners; the getters read
 * what the last call stored.
 */
public interface RecordBusiness extends EventBus {

    void initData(String deviceId);

    void findRecordList(String deviceId);

    List<RecordItem> getRecordList(String deviceId);

    List<RecordItem> getEventRecordList(String deviceId);

    List<CamDate> getDayTimeList(String deviceId);

    void findThumbnailList(String deviceId);

    List<CamThumbnail> getThumbnailList(String deviceId);

    /**
     * haveCloudRecord and getLocalRecord take the same date and playType pair; getLocalRecord
     * returns a MineRecordBusImpl.LocalDownloadRecord.
     */
    boolean haveCloudRecord(String deviceId, long date, int playType);

    void stopLoadData(String deviceId);

    boolean getDevIsRemote(String deviceId);

    void findCardAndNasInfo(String deviceId);

    CardInforResult getCardInfo(String deviceId);

    void clearCardInfo(String deviceId);

    void getCardRecPicker(String deviceId, int type);

    List<RecordItem> getCardRecordList(String deviceId);

    /**
     * The end time comes back as an int, while the record lookups take long start and end times.
     */
    int getCardRecordListEndTime(String deviceId);

    MineRecordBusImpl.LocalDownloadRecord getCardRecord(String deviceId, long startTime, long endTime);

    MineRecordBusImpl.LocalDownloadRecord getLocalRecord(String deviceId, long date, int playType);

    void cardVodSeek(String deviceId);

    void FormatSdc(Context context, String deviceId);

    void getRecordType(Context context, String deviceId);

    void setRecordType(Context context, String deviceId, int type);

    void setRecordOpen(Context context, String deviceId, boolean open);

    void getCodeGrade(Context context, String deviceId);

    void setCodeGrade(Context context, String deviceId, int level);

    void getNasParam(Context context, String deviceId, String uid);

    /**
     * Takes the whole NAS configuration at once, including credentials, directory, ip, size and
     * the isSmb flag; getNasPath takes the same ip and credentials.
     */
    void setNasParam(Context context, String deviceId, String uid, boolean open, String userName, String password, String dir, String ip, int size, boolean isSmb);

    void getNasPath(Context context, String deviceId, String uid, String ip, String userName, String password);

    void kernelUpgrade(Context context, String deviceId, String uid);

    void getAiFaceConfig(String deviceId);

    CommandStatus getAiFaceConfigInfo(String deviceId);

    /**
     * Takes five status values at once, three flags, a progress int and a retry count, and pairs
     * with getAiFaceConfigInfo, which returns a CommandStatus.
     */
    void setAiFaceConfig(String deviceId, boolean success, boolean cancelled, boolean finished, int progress, int retryCount);
}
