/*
 * Static helpers that save, read and delete SystemData rows through a greenDAO session held in a
 * static field. That field is filled by static injection, so it must be set before any method is
 * called. Each save stamps the row with the user id and a uniqueId of uid + "_" + msgId. Reads and
 * deletes filter on both uid and fromId.
 */
package com.fenvavel.client.business.dao;

import com.fenvavel.client.business.dao.generator.DaoSession;
import com.fenvavel.client.business.dao.generator.SystemDataDao;
import com.fenvavel.client.model.SystemData;
import com.fenvavel.client.model.SystemNotice;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SystemDataWrapper {

    /**
     * Stays null until SystemDataWrapper$$StaticInjection.inject runs, and every method
     * dereferences it.
     */
    @Inject
    static DaoSession daoSession;

    public SystemDataWrapper() {
    }

    /**
     * 单体操作
     */
    public static void insertOrReplace(String uid, SystemData systemData) {
        if (systemData != null) {
            SystemDataDao systemDataDao = daoSession.getSystemDataDao();
            // For example, uid "u1" and msgId 42 give the uniqueId "u1_42", so saving the same
            // message again for that user produces the same value.
            systemData.setUniqueId(uid + "_" + systemData.getMsgId());
            systemData.setUid(uid);
            systemDataDao.insertOrReplace(systemData);
        }
    }

    /**
     * 批量操作
     */
    public static void insertOrReplaceDatas(String uid, List<SystemData> systemDatas) {
        if (systemDatas != null) {
            // Elements are stamped in place and must be non-null; the whole list is then written
            // in one transaction.
            for (int i = 0; i < systemDatas.size(); i++) {
                SystemData systemData = systemDatas.get(i);
                systemData.setUniqueId(uid + "_" + systemData.getMsgId());
                systemData.setUid(uid);
            }
            SystemData[] datas = systemDatas.toArray(new SystemData[systemDatas.size()]);
            daoSession.getSystemDataDao().insertOrReplaceInTx(datas);
        }
    }

    /**
     * 批量操作SystemData 来源SystemNotice
     */
    public static void insertOrReplace(String uid, List<SystemNotice> notices) {
        if (notices != null) {
            List<SystemData> datas = new ArrayList<SystemData>();
            for (int i = 0; i < notices.size(); i++) {
                SystemNotice notice = notices.get(i);
                // Only each notice's last SystemData is stored; notices without one are skipped,
                // so the batch can be smaller than the list.
                SystemData lastData = notice.getLastData();
                if (lastData != null) {
                    lastData.setUniqueId(uid + "_" + lastData.getMsgId());
                    lastData.setUid(uid);
                    datas.add(lastData);
                }
            }
            SystemData[] systemDatas = datas.toArray(new SystemData[datas.size()]);
            daoSession.getSystemDataDao().insertOrReplaceInTx(systemDatas);
        }
    }

    public static List<SystemData> getList(String uid, String fromId) {
        QueryBuilder<SystemData> queryBuilder = daoSession.getSystemDataDao().queryBuilder();
        // Successive where calls are combined with AND, so rows must match both the user and
        // fromId.
        queryBuilder.where(SystemDataDao.Properties.Uid.eq(uid), new WhereCondition[0]);
        queryBuilder.where(SystemDataDao.Properties.FromId.eq(fromId), new WhereCondition[0]);
        return queryBuilder.list();
    }

    /**
     * 获取系统消息的最后一条消息
     */
    public static SystemData getLastedData(String uid, String fromId) {
        QueryBuilder<SystemData> queryBuilder = daoSession.getSystemDataDao().queryBuilder();
        queryBuilder.where(SystemDataDao.Properties.Uid.eq(uid), new WhereCondition[0]);
        queryBuilder.where(SystemDataDao.Properties.FromId.eq(fromId), new WhereCondition[0]);
        // Newest Time first with limit 1, so unique gives the latest matching row or null when
        // nothing matches.
        queryBuilder.orderDesc(SystemDataDao.Properties.Time);
        queryBuilder.limit(1);

        Query<SystemData> query = queryBuilder.build();
        query.forCurrentThread();
        SystemData systemData = query.unique();
        return systemData;
    }

    /**
     * 删除
     */
    public static void deleteSystemData(String uid, String fromId) {
        QueryBuilder<SystemData> queryBuilder = daoSession.getSystemDataDao().queryBuilder();
        queryBuilder.where(SystemDataDao.Properties.Uid.eq(uid), new WhereCondition[0]);
        queryBuilder.where(SystemDataDao.Properties.FromId.eq(fromId), new WhereCondition[0]);
        // Deletes directly in SQL without detaching, so entity objects already cached by the
        // session for these rows are not removed from it.
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
