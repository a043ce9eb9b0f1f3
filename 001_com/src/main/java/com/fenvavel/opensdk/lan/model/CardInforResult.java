/*
 * Carries one storage report as a mutable bean: the constructor fixes only the error code, and
 * every other field keeps its Java default until a setter fills it. A result that failed before
 * any setter ran therefore reads null bytes, zero numbers, null strings and false flags. It is
 * Serializable, and every field type it holds (enum, boxed Byte, int, String, boolean) is
 * serializable too.
 */
package com.fenvavel.opensdk.lan.model;

import java.io.Serializable;

/**
 * SD card / NAS state of a camera: which storage it has (cardMode 0 none, 1 NAS, 2 card, 3 both),
 * disk count, sizes, recorded span and capability flags.
 */
public class CardInforResult implements Serializable {

    private ErrorCode errorCode;
    private Byte cardStatus;
    /**
     * Boxed, so an unset disk count reads as null rather than 0; unboxing it without a check would
     * throw.
     */
    private Byte bHddNum;
    /**
     * An unset result also holds 0, the same value the class comment gives for no storage, so a
     * failed query reads as no storage.
     */
    private int cardMode;
    private int storageType;
    private int iTotalNum;
    private int iRemainNum;
    private int iCoverCount;
    private String timeZone;
    /**
     * Start of the recorded span, kept as the device's text and not parsed here; et holds the end
     * the same way.
     */
    private String st;
    private String et;
    /**
     * These flags default to false, so a reply that never sets them reads as not supported or not
     * needed.
     */
    private boolean needFormat;
    private boolean supportNas;
    private boolean supportCard;
    private boolean supportDoubleCode;
    private boolean newFirmWare;
    private boolean devPrepare;

    public CardInforResult(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setCardStatus(Byte cardStatus) {
        this.cardStatus = cardStatus;
    }

    public Byte getbHddNum() {
        return bHddNum;
    }

    public void setbHddNum(Byte bHddNum) {
        this.bHddNum = bHddNum;
    }

    public int getCardMode() {
        return cardMode;
    }

    public void setCardMode(int cardMode) {
        this.cardMode = cardMode;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public int getiTotalNum() {
        return iTotalNum;
    }

    public void setiTotalNum(int iTotalNum) {
        this.iTotalNum = iTotalNum;
    }

    public void setiRemainNum(int iRemainNum) {
        this.iRemainNum = iRemainNum;
    }

    public void setiCoverCount(int iCoverCount) {
        this.iCoverCount = iCoverCount;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getEt() {
        return et;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public boolean isNeedFormat() {
        return needFormat;
    }

    public void setNeedFormat(boolean needFormat) {
        this.needFormat = needFormat;
    }

    public boolean isSupportNas() {
        return supportNas;
    }

    public void setSupportNas(boolean supportNas) {
        this.supportNas = supportNas;
    }

    public boolean isSupportCard() {
        return supportCard;
    }

    public void setSupportCard(boolean supportCard) {
        this.supportCard = supportCard;
    }

    public boolean isSupportDoubleCode() {
        return supportDoubleCode;
    }

    public void setSupportDoubleCode(boolean supportDoubleCode) {
        this.supportDoubleCode = supportDoubleCode;
    }

    public boolean isNewFirmWare() {
        return newFirmWare;
    }

    public void setNewFirmWare(boolean newFirmWare) {
        this.newFirmWare = newFirmWare;
    }

    public void setDevPrepare(boolean devPrepare) {
        this.devPrepare = devPrepare;
    }
}
