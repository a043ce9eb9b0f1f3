package com.fenvavel.client;

import com.fenvavel.client.model.SystemData;
import com.fenvavel.client.model.SystemNotice;

import java.util.List;

/**
 * The system data methods are scoped by a notice's alert id and a type value.
 */
public interface SystemNoticeApi extends EventBus {

    /**
     * 获取系统消息通知项目列表
     */
    List<SystemNotice> getSystemNotices();

    /**
     * 阅读系统消息通知
     */
    void markReadSystemNotice(String alertId);

    /**
     * 注册系统消息通知接收
     */
    void pushNewSystemNoticeReceiver();

    /**
     * 同步最新系统消息通知
     */
    void syncNewSystemNotice();

    /**
     * 同步新系统消息数据
     */
    void syncNewSystemData(String alertId, int type);

    /**
     * 同步历史系统消息数据
     */
    void syncNextSystemData(String alertId, int type);

    /**
     * 获取系统消息数据列表
     */
    List<SystemData> getSystemDaras(String alertId);

}
