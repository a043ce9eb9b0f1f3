/*
 * Carries AI configuration: host and port strings for upload and face recognition, two key
 * strings, and int settings for capture, size limits, reliability, retention, model, group,
 * language and storage, plus a detect-zone string. fromCopy overwrites every field from another
 * AiSetInfo. Three static helpers work on int settings read as bits: integerToBinaryString turns a
 * decimal string into binary digits, binaryToInteger parses binary digits back to an int, and
 * isValid tests one bit counted from 1 at the right.
 */
package com.fenvavel.client.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * AI设置信息
 *
 */
public class AiSetInfo implements Copyable, Serializable {

    /**
     * Host, port and key values are kept as strings, not ints, and are copied as they are with no
     * parsing.
     */
    private String aiUploadPort; //AI数据上传端口
    private String aiUploadHost; //AI数据上传地址
    private String aiFacePort; //人脸识别端口
    private String aiFaceHost; //人脸识别主机
    private String aiApiKey; //API密钥
    private String aiSecretKey; //用户Secret_Key

    // 基本配置
    private int aiFaceOri; //人脸图片方向
    /**
     * The int settings default to 0 until set through a setter or fromCopy.
     */
    private int aiFacePps; //人脸识别抓拍率
    private int aiFacePosition; //人脸识别抓拍位置
    private int aiFaceFrame; //是否不在人脸框绘制检测框
    private int aiFaceMinWidth; //最小人脸像素
    private int aiFaceMinHeight; //最小人脸像素
    private int aiFaceReliability; //识别结果可靠度
    private int aiFaceRetention; //图片保留天数
    private int aiFaceType; //识别模型

    private String aiFaceGroupId;
    private int aiFaceGroupType;
    private int aiLan;

    private String aiDetectZone;
    private int aiStorage;


    /**
     * Leaves every string null and every int 0.
     */
    public AiSetInfo() {
    }


    public String getAiUploadPort() {
        return aiUploadPort;
    }

    public void setAiUploadPort(String aiUploadPort) {
        this.aiUploadPort = aiUploadPort;
    }

    public String getAiUploadHost() {
        return aiUploadHost;
    }

    public void setAiUploadHost(String aiUploadHost) {
        this.aiUploadHost = aiUploadHost;
    }

    public String getAiFaceHost() {
        return aiFaceHost;
    }

    public void setAiFaceHost(String aiFaceHost) {
        this.aiFaceHost = aiFaceHost;
    }


    public String getAiApiKey() {
        return aiApiKey;
    }

    public void setAiApiKey(String aiApiKey) {
        this.aiApiKey = aiApiKey;
    }

    public String getAiSecretKey() {
        return aiSecretKey;
    }

    public void setAiSecretKey(String aiSecretKey) {
        this.aiSecretKey = aiSecretKey;
    }

    public int getAiFaceOri() {
        return aiFaceOri;
    }

    public void setAiFaceOri(int aiFaceOri) {
        this.aiFaceOri = aiFaceOri;
    }

    public int getAiFacePps() {
        return aiFacePps;
    }

    public void setAiFacePps(int aiFacePps) {
        this.aiFacePps = aiFacePps;
    }

    public int getAiFacePosition() {
        return aiFacePosition;
    }

    public void setAiFacePosition(int aiFacePosition) {
        this.aiFacePosition = aiFacePosition;
    }

    public int getAiFaceFrame() {
        return aiFaceFrame;
    }

    public void setAiFaceFrame(int aiFaceFrame) {
        this.aiFaceFrame = aiFaceFrame;
    }

    public int getAiFaceMinWidth() {
        return aiFaceMinWidth;
    }

    public void setAiFaceMinWidth(int aiFaceMinWidth) {
        this.aiFaceMinWidth = aiFaceMinWidth;
    }

    public int getAiFaceMinHeight() {
        return aiFaceMinHeight;
    }

    public void setAiFaceMinHeight(int aiFaceMinHeight) {
        this.aiFaceMinHeight = aiFaceMinHeight;
    }

    public int getAiFaceReliability() {
        return aiFaceReliability;
    }

    public void setAiFaceReliability(int aiFaceReliability) {
        this.aiFaceReliability = aiFaceReliability;
    }

    public int getAiFaceRetention() {
        return aiFaceRetention;
    }

    public void setAiFaceRetention(int aiFaceRetention) {
        this.aiFaceRetention = aiFaceRetention;
    }

    public String getAiFaceGroupId() {
        return aiFaceGroupId;
    }

    public void setAiFaceGroupId(String aiFaceGroupId) {
        this.aiFaceGroupId = aiFaceGroupId;
    }

    public int getAiFaceGroupType() {
        return aiFaceGroupType;
    }

    public void setAiFaceGroupType(int aiFaceGroupType) {
        this.aiFaceGroupType = aiFaceGroupType;
    }

    public int getAiLan() {
        return aiLan;
    }

    public void setAiLan(int aiLan) {
        this.aiLan = aiLan;
    }

    public int getAiFaceType() {
        return aiFaceType;
    }

    public void setAiFaceType(int aiFaceType) {
        this.aiFaceType = aiFaceType;
    }

    /**
     * A null source throws NullPointerException, and any non-AiSetInfo source throws
     * ClassCastException at the cast. All twenty fields are copied, including aiDetectZone and
     * aiStorage, which have no other copy path here. Strings are shared, which is harmless because
     * they are immutable.
     */
    @Override
    public void fromCopy(Object source) {
        if (source == null) {
            throw new NullPointerException("Source not be null.");
        }

        AiSetInfo aiSetInfo = (AiSetInfo) source;
        this.aiUploadPort = aiSetInfo.aiUploadPort;
        this.aiUploadHost = aiSetInfo.aiUploadHost;
        this.aiFacePort = aiSetInfo.aiFacePort;
        this.aiFaceHost = aiSetInfo.aiFaceHost;
        this.aiApiKey = aiSetInfo.aiApiKey;
        this.aiSecretKey = aiSetInfo.aiSecretKey;
        this.aiFaceOri = aiSetInfo.aiFaceOri;
        this.aiFacePps = aiSetInfo.aiFacePps;
        this.aiFacePosition = aiSetInfo.aiFacePosition;
        this.aiFaceFrame = aiSetInfo.aiFaceFrame;
        this.aiFaceMinWidth = aiSetInfo.aiFaceMinWidth;
        this.aiFaceMinHeight = aiSetInfo.aiFaceMinHeight;
        this.aiFaceReliability = aiSetInfo.aiFaceReliability;
        this.aiFaceRetention = aiSetInfo.aiFaceRetention;
        this.aiFaceGroupId = aiSetInfo.aiFaceGroupId;
        this.aiFaceGroupType = aiSetInfo.aiFaceGroupType;
        this.aiLan = aiSetInfo.aiLan;
        this.aiFaceType = aiSetInfo.aiFaceType;
        this.aiDetectZone = aiSetInfo.aiDetectZone;
        this.aiStorage = aiSetInfo.aiStorage;
    }

    // 处理数据格式

    /**
     * 把十进制的数转成二进制字符串
     */
    public static String integerToBinaryString(String decimalStr) {
        // A null or empty input returns an empty string rather than "0".
        String strZero = "";
        if (TextUtils.isEmpty(decimalStr)) {
            return strZero;
        }
        // Non-numeric text throws NumberFormatException. "5" gives "101". A negative value such as
        // "-1" comes out as 32 ones, because toBinaryString prints the two's-complement bits.
        int decimalValue = Integer.valueOf(decimalStr).intValue();
        return Integer.toBinaryString(decimalValue);
    }

    /**
     * 把二进制的字符串转成十进制数
     *
     * @param binaryStr 二进制字符串
     * @return 参数为空时返回-2
     */
    public static int binaryToInteger(String binaryStr) {
        // -2 marks empty input, so callers must not read -2 as a bit pattern; isValid reports
        // every bit of it as clear.
        if (TextUtils.isEmpty(binaryStr)) {
            return -2;
        }
        // Parses in radix 2: "101" gives 5 and "-101" gives -5. Any character other than 0 or 1
        // throws NumberFormatException. So does a 32-digit string with a leading 1, such as the
        // output of integerToBinaryString for a negative number, because it exceeds int range.
        return Integer.parseInt(binaryStr, 2);
    }


    /**
     * 判断某一位是否为1
     * <p/>
     * 从右边开始检测
     */
    public static boolean isValid(int bits, int bitPosition) {
        // Every negative input reports false for every position, including the -2 returned by
        // binaryToInteger for empty input.
        if (bits < 0) {
            return false;
        }
        // Position 1 is the lowest bit. For bits 5 (binary 101), positions 1 and 3 are true and 2
        // is false. Java uses only the low five bits of a shift count, so position 33 acts like
        // position 1 and position 0 tests bit 31.
        return (bits & (1 << (bitPosition - 1))) != 0;
    }

    public String getAiFacePort() {
        return aiFacePort;
    }

    public void setAiFacePort(String aiFacePort) {
        this.aiFacePort = aiFacePort;
    }

    public String getAiDetectZone() {
        return aiDetectZone;
    }

    public void setAiDetectZone(String aiDetectZone) {
        this.aiDetectZone = aiDetectZone;
    }

    public int getAiStorage() {
        return aiStorage;
    }

    public void setAiStorage(int aiStorage) {
        this.aiStorage = aiStorage;
    }

}
