/*
 * Holds one DAO per entity type for a single session, built from the master's shared config map.
 * Each config is cloned before its identity scope is set, so entity caches belong to this session
 * alone and other sessions on the same database don't share them. The constructor wires configs to
 * DAOs and registers each DAO by entity class, and clear empties every cache the session holds.
 */
package com.fenvavel.client.business.dao.generator;

import android.database.sqlite.SQLiteDatabase;

import com.fenvavel.client.model.Account;
import com.fenvavel.client.model.AlarmData;
import com.fenvavel.client.model.AlarmNotice;
import com.fenvavel.client.model.CamConfig;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CloudPosition;
import com.fenvavel.client.model.SystemData;
import com.fenvavel.client.model.SystemNotice;
import com.fenvavel.client.model.WifiInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Each config carries this session's identity scope, and clear reaches the caches through
     * these fields.
     */
    private final DaoConfig accountDaoConfig;
	
	private final DaoConfig 
	alarmNoticeDaoConfig,
	alarmDataDaoConfig,
	camConfigDaoConfig,
	wifiInfoDaoConfig,
	cloudPositionDaoConfig,
	camLiveDaoConfig,
	systemNoticeDaoConfig,
	systemDataDaoConfig;

    private final AccountDao accountDao;

	private final AlarmNoticeDao alarmNoticeDao;
	private final AlarmDataDao alarmDataDao;
	private final CamConfigDao camConfigDao;
	private final WifiInfoDao wifiInfoDao;
	private final CloudPositionDao cloudPositionDao;
	private final CamLiveDao camLiveDao;
	private final SystemNoticeDao systemNoticeDao;
	private final SystemDataDao systemDataDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

		// A null from get means the DAO class was never registered in DaoMaster, so clone() would
		// throw a NullPointerException; cloning leaves the shared template in daoConfigMap free of
		// this session's scope.
		accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
		// With IdentityScopeType.Session the config gets a cache of loaded entities keyed by
		// primary key; the same type is applied to every DAO of the session.
		accountDaoConfig.initIdentityScope(type);

        alarmNoticeDaoConfig = daoConfigMap.get(AlarmNoticeDao.class).clone();
        alarmNoticeDaoConfig.initIdentityScope(type);
        alarmDataDaoConfig = daoConfigMap.get(AlarmDataDao.class).clone();
        alarmDataDaoConfig.initIdentityScope(type);
		camConfigDaoConfig = daoConfigMap.get(CamConfigDao.class).clone();
		camConfigDaoConfig.initIdentityScope(type);
		wifiInfoDaoConfig = daoConfigMap.get(WifiInfoDao.class).clone();
		wifiInfoDaoConfig.initIdentityScope(type);
		cloudPositionDaoConfig = daoConfigMap.get(CloudPositionDao.class).clone();
		cloudPositionDaoConfig.initIdentityScope(type);
		camLiveDaoConfig = daoConfigMap.get(CamLiveDao.class).clone();
		camLiveDaoConfig.initIdentityScope(type);
		systemNoticeDaoConfig = daoConfigMap.get(SystemNoticeDao.class).clone();
		systemNoticeDaoConfig.initIdentityScope(type);
		systemDataDaoConfig = daoConfigMap.get(SystemDataDao.class).clone();
		systemDataDaoConfig.initIdentityScope(type);

        // Each DAO gets its own cloned config and a back reference to this session.
        accountDao = new AccountDao(accountDaoConfig, this);
		alarmNoticeDao = new AlarmNoticeDao(alarmNoticeDaoConfig, this);
		alarmDataDao = new AlarmDataDao(alarmDataDaoConfig, this);
		camConfigDao = new CamConfigDao(camConfigDaoConfig, this);
		wifiInfoDao = new WifiInfoDao(wifiInfoDaoConfig, this);
		cloudPositionDao = new CloudPositionDao(cloudPositionDaoConfig, this);
		camLiveDao = new CamLiveDao(camLiveDaoConfig, this);
		systemNoticeDao = new SystemNoticeDao(systemNoticeDaoConfig, this);
		systemDataDao = new SystemDataDao(systemDataDaoConfig, this);

        // Maps entity classes to their DAOs so the session's generic calls, such as insert(entity)
        // or load(Class, key), find the right DAO from the entity's class.
        registerDao(Account.class, accountDao);
		registerDao(AlarmNotice.class, alarmNoticeDao);
		registerDao(AlarmData.class, alarmDataDao);
		registerDao(CamConfig.class, camConfigDao);
		registerDao(WifiInfo.class, wifiInfoDao);
		registerDao(CloudPosition.class, cloudPositionDao);
		registerDao(CamLive.class, camLiveDao);
		registerDao(SystemNotice.class, systemNoticeDao);
		registerDao(SystemData.class, systemDataDao);
    }
    
    /**
     * Calls getIdentityScope().clear() on all nine configs. A DAO added to the session needs its own line here too.
     */
    public void clear() {
        accountDaoConfig.getIdentityScope().clear();
		alarmNoticeDaoConfig.getIdentityScope().clear();
		alarmDataDaoConfig.getIdentityScope().clear();
		camConfigDaoConfig.getIdentityScope().clear();
		wifiInfoDaoConfig.getIdentityScope().clear();
		cloudPositionDaoConfig.getIdentityScope().clear();
		camLiveDaoConfig.getIdentityScope().clear();
		systemNoticeDaoConfig.getIdentityScope().clear();
		systemDataDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the same DAO instance for the life of the session.
     */
    public AccountDao getAccountDao() {
        return accountDao;
    }

	public AlarmNoticeDao getAlarmNoticeDao() {
		return alarmNoticeDao;
	}

	public AlarmDataDao getAlarmDataDao() {
		return alarmDataDao;
	}

	public CamConfigDao getCamConfigDao() {
		return camConfigDao;
	}

	public WifiInfoDao getWifiInfoDao() {
		return wifiInfoDao;
	}

	public CloudPositionDao getCloudPositionDao() {
		return cloudPositionDao;
	}

	public CamLiveDao getCamLiveDao() {
		return camLiveDao;
	}

	public SystemNoticeDao getSystemNoticeDao() {
		return systemNoticeDao;
	}

	public SystemDataDao getSystemDataDao() {
		return systemDataDao;
	}
}
