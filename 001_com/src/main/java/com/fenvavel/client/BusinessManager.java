/*
 * Hands out service objects by interface type. A static map, filled once when the class loads,
 * binds each interface type to one implementation instance. Each public getter looks that instance
 * up, casts it to the interface, and usually wraps it in a fresh strategy object. Every call to a
 * strategy getter therefore builds a new wrapper, while all wrappers of one kind share the same
 * underlying implementation. getPreferenceBusiness is the only getter that returns the
 * implementation itself without a wrapper. The singleton carries no fields of its own; it only
 * gives the instance method getBusiness a receiver.
 */
package com.fenvavel.client;

import com.fenvavel.client.business.impl.AIFaceBusImpl;
import com.fenvavel.client.business.impl.AIFaceStrategy;
import com.fenvavel.client.business.impl.AccountAuthBusImpl;
import com.fenvavel.client.business.impl.AccountAuthStrategy;
import com.fenvavel.client.business.impl.BaseBusiness;
import com.fenvavel.client.business.impl.Cam433BusImpl;
import com.fenvavel.client.business.impl.Cam433Strategy;
import com.fenvavel.client.business.impl.CamAlarmBusImpl;
import com.fenvavel.client.business.impl.CamAlarmStrategy;
import com.fenvavel.client.business.impl.CamCommentImpl;
import com.fenvavel.client.business.impl.CamCommentStrategy;
import com.fenvavel.client.business.impl.CamMediaBusIml;
import com.fenvavel.client.business.impl.CamMediaStrategy;
import com.fenvavel.client.business.impl.CamRecClipImpl;
import com.fenvavel.client.business.impl.CamRecClipStrategy;
import com.fenvavel.client.business.impl.CamSettingBusImpl;
import com.fenvavel.client.business.impl.CamSettingStrategy;
import com.fenvavel.client.business.impl.CamShareBusImpl;
import com.fenvavel.client.business.impl.CamShareStrategy;
import com.fenvavel.client.business.impl.CamSystemNoticeBusImpl;
import com.fenvavel.client.business.impl.CamSystemNoticeStrategy;
import com.fenvavel.client.business.impl.CloudPlatformBusImpl;
import com.fenvavel.client.business.impl.CloudPlatformStrategy;
import com.fenvavel.client.business.impl.MediaFilesBusImpl;
import com.fenvavel.client.business.impl.MediaFilesBusStrategy;
import com.fenvavel.client.business.impl.MineCamBusImpl;
import com.fenvavel.client.business.impl.MineCamStrategy;
import com.fenvavel.client.business.impl.MineRecordBusImpl;
import com.fenvavel.client.business.impl.MineRecordStrategy;
import com.fenvavel.client.business.impl.PreferenceBusImpl;
import com.fenvavel.client.business.impl.PubCamBusImpl;
import com.fenvavel.client.business.impl.PubCamStrategy;
import com.fenvavel.client.business.impl.SetupDevBusImpl;
import com.fenvavel.client.business.impl.SetupDevStrategy;
import com.fenvavel.client.business.impl.StatisticsBusImpl;
import com.fenvavel.client.business.impl.StatisticsBusStrategy;
import com.fenvavel.client.business.impl.StreamMediaBusiness;
import com.fenvavel.client.business.impl.StreamMediaStrategy;

import java.util.HashMap;
import java.util.Map;

public class BusinessManager {

	/**
	 * Created lazily by getInstance, and null until its first call.
	 */
	private static BusinessManager instance;

	/**
	 * Keyed by the interface Class, using the raw Class type. Each value is the one shared
	 * implementation for that key, so a lookup with an unregistered class yields null.
	 */
	private static Map<Class, BaseBusiness> businesses = new HashMap<Class, BaseBusiness>();

	// 构造 并添加handler
	static {
		// Nineteen pairs are registered here, one for each public getter below. A getter whose key
		// is missing here would receive null from getBusiness and pass that null into its
		// strategy.
		businesses.put(AccountAuthBus.class, new AccountAuthBusImpl());
		businesses.put(PreferenceApi.class, new PreferenceBusImpl());
		businesses.put(CamSetupApi.class, new SetupDevBusImpl());
		businesses.put(CamBusObserver.class, new MineCamBusImpl());
		businesses.put(PubCamBus.class, new PubCamBusImpl());
		businesses.put(CamDeviceApi2.class, new CamSettingBusImpl());
		businesses.put(CamCommentBus.class, new CamCommentImpl());
		businesses.put(CloudBusiness.class, new CloudPlatformBusImpl());
		businesses.put(LiveMediaBusiness.class, new StreamMediaBusiness());
		businesses.put(BusinessService.class, new CamShareBusImpl());
		businesses.put(RecordBusiness.class, new MineRecordBusImpl());
		businesses.put(CamStatReporter.class, new StatisticsBusImpl());
		businesses.put(MediaFilesApi.class, new MediaFilesBusImpl());
		businesses.put(AlarmDataApi.class, new CamAlarmBusImpl());
		businesses.put(Device433Api.class, new Cam433BusImpl());
		businesses.put(ClipRecordApi.class, new CamRecClipImpl());
		businesses.put(SystemNoticeApi.class, new CamSystemNoticeBusImpl());
		businesses.put(MediaPlayerApi.class, new CamMediaBusIml());
		businesses.put(AiFaceBus.class, new AIFaceBusImpl());
	}

	/**
	 * Checks for null twice: once without a lock for the common path, and again inside the class
	 * lock, so two threads racing on the first call do not both construct an instance.
	 */
	private static BusinessManager getInstance() {
		if (instance == null) {
			synchronized (BusinessManager.class) {
				if (instance == null) {
					instance = new BusinessManager();
				}
			}
		}
		return instance;
	}


	// 添加设备绑定策略
	public static CamSetupApi getSetupDevStrategy() {
		CamSetupApi setupDevBus = (CamSetupApi) getInstance().getBusiness(CamSetupApi.class);
		// A new SetupDevStrategy is built on each call, wrapping the shared SetupDevBusImpl from
		// the map.
		return new SetupDevStrategy(setupDevBus);
	}

	// 用户设备列表策略
	public static CamBusObserver getMineCamStrategy() {
		CamBusObserver mineCamBus = (CamBusObserver) getInstance().getBusiness(CamBusObserver.class);
		return new MineCamStrategy(mineCamBus);
	}

	// 公共摄像头广场策略
	public static PubCamBus getPubCamStrategy() {
		PubCamBus pubCamBus = (PubCamBus) getInstance().getBusiness(PubCamBus.class);
		return new PubCamStrategy(pubCamBus);
	}

	// 设备设置策略
	synchronized public static CamDeviceApi2 getCamSettingStrategy() {
		CamDeviceApi2 camDeviceApi = (CamDeviceApi2) getInstance().getBusiness(CamDeviceApi2.class);
		return new CamSettingStrategy(camDeviceApi);
	}

	public static AccountAuthBus getAccountAuthStrategy() {
		// The cast succeeds only if the stored AccountAuthBusImpl implements AccountAuthBus;
		// otherwise it throws ClassCastException at this call.
		AccountAuthBus accountAuthBus = (AccountAuthBus) getInstance().getBusiness(AccountAuthBus.class);
		return new AccountAuthStrategy(accountAuthBus);
	}

	public static LiveMediaBusiness getStreamMediaStrategy() {
		LiveMediaBusiness liveMediaBusiness = (LiveMediaBusiness) getInstance().getBusiness(LiveMediaBusiness.class);
		return new StreamMediaStrategy(liveMediaBusiness);
	}

	// 设备评论列表策略
	public static CamCommentBus getCamCommentStrategy() {
		CamCommentBus camCommentBus = (CamCommentBus) getInstance().getBusiness(CamCommentBus.class);
		return new CamCommentStrategy(camCommentBus);
	}

	public static CloudBusiness getCloudPlatformStrategy() {
		CloudBusiness cloudBusiness = (CloudBusiness) getInstance().getBusiness(CloudBusiness.class);
		return new CloudPlatformStrategy(cloudBusiness);
	}

	public static PreferenceApi getPreferenceBusiness() {
		// Returns the registered PreferenceBusImpl directly rather than a strategy wrapper, so
		// every caller gets the same object.
		return (PreferenceApi) getInstance().getBusiness(PreferenceApi.class);
	}

	public static BusinessService getCamShareStrategy() {
		BusinessService businessService = (BusinessService) getInstance().getBusiness(BusinessService.class);
		return new CamShareStrategy(businessService);
	}

	public static RecordBusiness getMineRecordStrategy() {
		RecordBusiness recordBusiness = (RecordBusiness) getInstance().getBusiness(RecordBusiness.class);
		return new MineRecordStrategy(recordBusiness);
	}

	public static CamStatReporter getStatisticsBusStrategy() {
		CamStatReporter camStatReporter = (CamStatReporter) getInstance().getBusiness(CamStatReporter.class);
		return new StatisticsBusStrategy(camStatReporter);
	}

	public static MediaFilesApi getMediaFilesBusStrategy() {
		MediaFilesApi mediaFilesApi = (MediaFilesApi) getInstance().getBusiness(MediaFilesApi.class);
		return new MediaFilesBusStrategy(mediaFilesApi);
	}

	public static AlarmDataApi getCamAlarmStrategy() {
		AlarmDataApi alarmDataApi = (AlarmDataApi) getInstance().getBusiness(AlarmDataApi.class);
		return new CamAlarmStrategy(alarmDataApi);
	}

	public static Device433Api getCam433Strategy() {
		Device433Api device433Api = (Device433Api) getInstance().getBusiness(Device433Api.class);
		return new Cam433Strategy(device433Api);
	}

	/**
	 * A plain map read. The map is written only in the static initializer, so a given key yields
	 * the same object on every call, or null for a class that was never registered.
	 */
	private BaseBusiness getBusiness(Class business) {
		return businesses.get(business);
	}

	public static ClipRecordApi getCamRecClipStrategy() {
		ClipRecordApi clipRecordApi = (ClipRecordApi) getInstance().getBusiness(ClipRecordApi.class);
		return new CamRecClipStrategy(clipRecordApi);
	}

	public static SystemNoticeApi getCamSystemNoticeStrategy() {
		SystemNoticeApi systemNoticeApi = (SystemNoticeApi) getInstance().getBusiness(SystemNoticeApi.class);
		return new CamSystemNoticeStrategy(systemNoticeApi);
	}

	public static MediaPlayerApi getCamMediaStrategy() {
		MediaPlayerApi mediaPlayerApi = (MediaPlayerApi) getInstance().getBusiness(MediaPlayerApi.class);
		return new CamMediaStrategy(mediaPlayerApi);
	}

	public static AiFaceBus getAiFaceStrategy() {
		// Follows the same pattern as the other strategy getters: the shared AIFaceBusImpl is cast
		// to AiFaceBus and passed to a new AIFaceStrategy.
		AiFaceBus aiFaceBus = (AiFaceBus) getInstance().getBusiness(AiFaceBus.class);
		return new AIFaceStrategy(aiFaceBus);
	}
}
