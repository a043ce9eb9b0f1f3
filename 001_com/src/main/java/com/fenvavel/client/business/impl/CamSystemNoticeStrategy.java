/*
 * Wraps another SystemNoticeApi and forwards each call to it. The three sync methods are passed to
 * execBackground as Runnables, and the other methods run directly on the caller's thread.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.SystemNoticeApi;
import com.fenvavel.client.model.SystemData;
import com.fenvavel.client.model.SystemNotice;

import java.util.List;

/**
 * 摄像机业务代理实现
 */
public class CamSystemNoticeStrategy extends BaseBusinessStrategy implements SystemNoticeApi {

    /**
     * The same instance is also passed to the base class constructor.
     */
    private SystemNoticeApi mBusiness;

    public CamSystemNoticeStrategy(SystemNoticeApi business) {
        super(business);
        this.mBusiness = business;
    }

    @Override
    public void syncNewSystemNotice() {
        // Returns at once; results reach the caller later through the listeners the wrapped
        // business notifies.
        execBackground(new Runnable() {

            @Override
            public void run() {
                mBusiness.syncNewSystemNotice();
            }
        });
    }

    @Override
    public void syncNewSystemData(final String alert_id,final int type) {
        execBackground(new Runnable() {

            @Override
            public void run() {
                mBusiness.syncNewSystemData(alert_id,type);
            }
        });
    }

    @Override
    public void syncNextSystemData(final String alert_id,final int type) {
        execBackground(new Runnable() {

            @Override
            public void run() {
                mBusiness.syncNextSystemData(alert_id,type);
            }
        });
    }

    @Override
    public void pushNewSystemNoticeReceiver() {
        // Runs synchronously, including its database reads and listener notification.
        mBusiness.pushNewSystemNoticeReceiver();
    }

    @Override
    public List<SystemNotice> getSystemNotices() {
        return mBusiness.getSystemNotices();
    }

    @Override
    public List<SystemData> getSystemDaras(String alert_id) {
        return mBusiness.getSystemDaras(alert_id);
    }

    @Override
    public void markReadSystemNotice(String alert_id) {
        // Runs on the caller's thread, including the database write for the read flag.
        mBusiness.markReadSystemNotice(alert_id);
    }


}
