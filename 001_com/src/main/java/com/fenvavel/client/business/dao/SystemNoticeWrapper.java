/*
 * Static helpers that save, list, delete and check unread state for one user's SystemNotice rows
 * through a statically injected greenDAO session. The session must be set before any call. Saves
 * stamp uid and a uniqueId of uid + "_" + notice id. The push path first looks for a stored row
 * with that uid and uniqueId and merges into it when found.
 */
package com.fenvavel.client.business.dao;

import com.fenvavel.client.business.dao.generator.DaoSession;
import com.fenvavel.client.business.dao.generator.SystemNoticeDao;
import com.fenvavel.client.model.SystemNotice;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

import javax.inject.Inject;

public class SystemNoticeWrapper {

    /**
     * Filled by SystemNoticeWrapper$$StaticInjection.inject and null until then.
     */
    @Inject
    static DaoSession daoSession;

    public SystemNoticeWrapper() {
    }

    /**
     * 单体操作
     */
    public static void insertOrReplace(String uid, SystemNotice systemNotice) {
        if (systemNotice != null) {
            // 数据更新的条件 uid + id
            String id = systemNotice.getId();
            systemNotice.setUniqueId(uid + "_" + id);
            systemNotice.setUid(uid);
            daoSession.getSystemNoticeDao().insertOrReplace(systemNotice);
        }
    }

    /**
     * 该方法是给push使用的 不要修改请注意push.. 更新优先!
     */
    public static void insertOrUpdateByPush(String uid, SystemNotice systemNoticeByPush) {
        if (systemNoticeByPush != null) {
            // 数据更新的条件 uid + id
            String id = systemNoticeByPush.getId();
            SystemNoticeDao systemNoticeDao = daoSession.getSystemNoticeDao();
            QueryBuilder<SystemNotice> queryBuilder = systemNoticeDao.queryBuilder();
            queryBuilder.where(SystemNoticeDao.Properties.Uid.eq(uid), new WhereCondition[0]);
            queryBuilder.where(SystemNoticeDao.Properties.UniqueId.eq(uid + "_" + id), new WhereCondition[0]);
            // unique returns null when no row matches and throws if more than one does.
            SystemNotice systemNoticeByDb = queryBuilder.unique();
            if (systemNoticeByDb == null) {
                // No stored row yet, so the push object itself is stamped and inserted whole.
                systemNoticeByPush.setUniqueId(uid + "_" + id);
                systemNoticeByPush.setUid(uid);
                systemNoticeDao.insertOrReplace(systemNoticeByPush);
            } else {
                // Only unread, description, title, name and msgType come from the push; every
                // other field of the stored row, including its keys, keeps its database value.
                int unread = systemNoticeByPush.getUnread();
                String description = systemNoticeByPush.getDescription();
                String title = systemNoticeByPush.getTitle();
                systemNoticeByDb.setUnread(unread);
                systemNoticeByDb.setDescription(description);
                systemNoticeByDb.setTitle(title);
                systemNoticeByDb.setName(systemNoticeByPush.getName());
                systemNoticeByDb.setMsgType(systemNoticeByPush.getMsgType());

                // Writes the merged stored object back, so it replaces the same row.
                systemNoticeDao.insertOrReplace(systemNoticeByDb);
            }
        }
    }

    /**
     * 批量操作
     */
    public static void insertOrReplace(String uid, List<SystemNotice> systemNotices) {
        // The list must be non-null and so must its elements; each one is stamped in place, then
        // all are written in one transaction.
        for (int i = 0; i < systemNotices.size(); i++) {
            SystemNotice systemNotice = systemNotices.get(i);
            systemNotice.setUniqueId(uid + "_" + systemNotice.getId());
            systemNotice.setUid(uid);
        }
        SystemNotice[] notices = systemNotices.toArray(new SystemNotice[systemNotices.size()]);
        daoSession.getSystemNoticeDao().insertOrReplaceInTx(notices);
    }

    public static List<SystemNotice> getList(String uid) {
        QueryBuilder<SystemNotice> queryBuilder = daoSession.getSystemNoticeDao().queryBuilder();
        // Returns every notice of this user, in no set order.
        queryBuilder.where(SystemNoticeDao.Properties.Uid.eq(uid), new WhereCondition[0]);
        return queryBuilder.list();
    }

    public static void deleteSystemNotice(String uid) {
        QueryBuilder<SystemNotice> queryBuilder = daoSession.getSystemNoticeDao().queryBuilder();
        queryBuilder.where(SystemNoticeDao.Properties.Uid.eq(uid), new WhereCondition[0]);
        // Removes all of this user's notices in SQL without detaching entities the session has
        // already cached.
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 判断是否有未读的消息
     */
    public static boolean isUnRead(String uid) {
        QueryBuilder<SystemNotice> queryBuilder = daoSession.getSystemNoticeDao().queryBuilder();
        // The three conditions are ANDed. A row counts when unread is neither null nor 0: unread 3
        // makes the result true, while unread 0 or null does not.
        queryBuilder.where(SystemNoticeDao.Properties.Uid.eq(uid), SystemNoticeDao.Properties.Unread.isNotNull(),
                SystemNoticeDao.Properties.Unread.notEq(Integer.valueOf(0)));

        // count runs a SELECT COUNT, so no entities are loaded.
        return queryBuilder.count() > 0L;
    }
}
