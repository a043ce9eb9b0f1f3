package com.fenvavel.client.model.constant;

/**
 * AIFACE的分类
 */
public enum AifaceType {

    /**
     * Declaration order fixes ordinal(), so add new kinds after MERGE.
     */
    COMPARISON,//对比人脸
    KNOWN,//确认人脸
    UNCONFIRMATION,//未确认人脸
    MERGE;//合并相关


}
