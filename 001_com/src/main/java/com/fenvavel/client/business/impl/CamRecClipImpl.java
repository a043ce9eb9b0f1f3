/*
 * Drives video clip jobs keyed by device id (ermuDid) through three flows. Plain and cloud clips
 * run as ClipRecordRunnable threads tracked in clipRunnables. The Bdy clip is polled in a loop and
 * reported through OnBdyClipListener. The Lyy clip is polled and then downloaded segment by
 * segment, with progress split into 0–20% for clipping and 20–100% for downloaded bytes via the
 * ClipDownloader.ProgressListener callbacks. Lyy download counters must be set up by
 * initLyyDownloadAllData before any download callback arrives. Clip times and success flags
 * persist per device through PrefsUtils, and the access token stays current through the
 * OnAccountTokenEvent subscription.
 */
package com.fenvavel.client.business.impl;

import android.annotation.SuppressLint;
import android.os.Message;
import android.os.SystemClock;

import com.cms.fenvavel.net.StatusInfo;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ClipRecordApi;
import com.fenvavel.client.download.ClipDownloader;
import com.fenvavel.client.util.PrefsUtils;
import com.fenvavel.client.business.api.ClipApi;
import com.fenvavel.client.business.api.StreamMediaApi;
import com.fenvavel.client.business.api.response.ClipRecordInfoResponse;
import com.fenvavel.client.business.impl.event.OnAccountTokenEvent;
import com.fenvavel.client.business.impl.runnable.ClipRecordRunnable;
import com.fenvavel.client.listener.OnBdyClipListener;
import com.fenvavel.client.listener.OnLocalRecClipListener;
import com.fenvavel.client.listener.OnLyyClipListener;
import com.fenvavel.client.listener.OnLyyDownloadNumListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.LYClipSegment;
import com.fenvavel.opensdk.lan.util.TimeZoneConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备云录像剪辑 与 本地缓存下载
 */
public class CamRecClipImpl extends BaseBusiness implements
		ClipDownloader.ProgressListener, OnAccountTokenEvent, ClipRecordApi {

	/**
	 * Values of ClipRecordInfoResponse.getStatus in startLyyClipRec: 1 means the server is still
	 * working, 0 means it has finished and progress is final.
	 */
	private static final int STATUS_NO_WORKED = 0;
	private static final int STATUS_YES_WORKED = 1;

	/**
	 * Read once in the constructor, then replaced by onTokenChanged whenever the account token is
	 * refreshed.
	 */
	private String accessToken;

	/**
	 * Preference keys, each stored under the device id passed to PrefsUtils, so every device keeps
	 * its own values.
	 */
	private static final String BDY_CLIP_START_TIME = "bdy_clip_start_time";
	private static final String BDY_CLIP_END_TIME = "bdy_clip_end_time";
	private static final String BDY_CLIP_IS_SUCCESS = "bdy_clip_is_success";
	private static final String LYY_CLIP_START_TIME = "lyy_clip_start_time";//剪辑开始时间
	private static final String LYY_CLIP_END_TIME = "lyy_clip_end_time";
	private static final String LYY_CLIP_IS_SUCCESS = "lyy_clip_is_success";
	private static final String LOCAL_CLIP_IS_SUCCESS = "local_clip_is_success";

	/**
	 * One flag for the whole instance, not per device: it keeps the Bdy polling loop alive and is
	 * what getBdyIsClipping returns for any id.
	 */
	private boolean bdyClipFlag = false;
	/**
	 * The three status maps are static and created lazily by their setters, so they stay null
	 * until the first set call and are shared by all instances.
	 */
	private static Map<String,Boolean> bdyClippingStatus;//记录百度剪辑中的状态
	private static Map<String,Boolean> lyyClippingStatus;//记录乐摇摇是否剪辑中的状态
	private static Map<String,Boolean> lyyDownloadStatus;//记录乐摇摇是否在下载中
	/**
	 * Simulated 0–20 clipping progress per device for the Lyy flow; reset to 0 by
	 * initLyyDownloadAllData.
	 */
	private static Map<String,Integer> progressTemp = new HashMap<String, Integer>();//记录上次进度

	/**
	 * Sum of the sizes passed to onFileWriteSizeCatch for each device.
	 */
	private Map<String, Long> writeAllSizeList = new HashMap<String, Long>();
	/**
	 * Sum of the file sizes reported through onFileSizeCatch; it is the denominator of the
	 * download progress.
	 */
	private Map<String, Long> fileAllSizeList = new HashMap<String, Long>();
	/**
	 * Number of segments to download, set before the downloads start.
	 */
	private Map<String, Integer> countFileList = new HashMap<String, Integer>();
	/**
	 * How many onFileSizeCatch callbacks have arrived; progress is computed only once it equals
	 * the segment count.
	 */
	private Map<String, Integer> writeCountFileList = new HashMap<String, Integer>();
	/**
	 * Last download progress sent; never initialised, so the first computed value always passes
	 * the containsKey check.
	 */
	private Map<String, Integer> processDownloadFileList = new HashMap<String, Integer>();
	/**
	 * Count of onFileWriteSizeCatch calls with size -1, i.e. segments reported finished.
	 */
	private Map<String, Integer> downloadFinishCountList = new HashMap<String, Integer>();

	/**
	 * At most one clip job per device; starting a new one interrupts and drops the previous one.
	 */
	private Map<String,ClipRecordRunnable> clipRunnables = new HashMap<String, ClipRecordRunnable>();


	public CamRecClipImpl() {
		// 绑定Token更新事件
		accessToken = BusinessManager.getAccountAuthStrategy().getAccessToken();
		// Registers for token refresh events so later API calls use the current token.
		subscribeEvent(OnAccountTokenEvent.class, this);
	}



	@Override
	public void clipRecord(final String ermuDid, final long startTime, final long endTime) {
		// 本地剪辑录像 新线程处理
		if(clipRunnables.containsKey( ermuDid)){
			// Interrupting before replacing ensures the old job does not keep running unreferenced
			// next to the new one.
			clipRunnables.get(ermuDid).interrupt();
			clipRunnables.remove(ermuDid);
		}

		ClipRecordRunnable runable = new ClipRecordRunnable(ermuDid, startTime, endTime);
		runable.start();
		clipRunnables.put( ermuDid, runable);
	}

	@Override
	public void clipCloudRecord(final String ermuDid, long startTime,int duration) {
		if(clipRunnables.containsKey( ermuDid)){
			clipRunnables.get(ermuDid).interrupt();
			clipRunnables.remove(ermuDid);
		}

		// The end time is derived as startTime + duration in the same unit, e.g. 1000 + 60 gives
		// 1060.
		ClipRecordRunnable runable = new ClipRecordRunnable(ermuDid, startTime, startTime + duration);
		runable.start();
		clipRunnables.put( ermuDid, runable);


	}

	@Override
	public void retryClipRecord(final String ermuDid) {
		// No-op when no job exists for this device.
		if(clipRunnables.containsKey( ermuDid)){
			clipRunnables.get(ermuDid).reStart();
		}
	}

	@Override
	public boolean existClipingRecord(String ermuDid) {
		if(clipRunnables.containsKey( ermuDid) && clipRunnables.get(ermuDid).isRunning(ermuDid)){
			return true;
		}
		return false;
	}

	@Override
	public boolean isClipSuccess(String ermuDid) {
		if(clipRunnables.containsKey( ermuDid)){
			return clipRunnables.get(ermuDid).isClipSuccess(ermuDid);
		}else{
			// With no recorded job there is no failure to report, so true is returned.
			return true;
		}
	}

	@Override
	public int getClipProgress(String ermuDid) {
		if(clipRunnables.containsKey( ermuDid)){
			return clipRunnables.get(ermuDid).getProgress(ermuDid);
		}else{
			return 0;
		}
	}

	@Override
	public void cancelClipRecord(String ermuDid) {
		if(clipRunnables.containsKey( ermuDid)){
			clipRunnables.get(ermuDid).interrupt();
			clipRunnables.remove(ermuDid);
		}
	}

	@Override
	public void startBdyClipRec(long startTime, long endTime, String ermuDid, String path) {
		// Starts at code -1; each ClipApi call overwrites it with the result of that request.
		StatusInfo statInfo = new StatusInfo(-1,"");
		String bdyToken = BusinessManager.getAccountAuthStrategy().getBaiduAccessToken();
		boolean flag = true;
		boolean isExistFile = false;
		String returnInfo = ClipApi.getClipStatus(bdyToken,ermuDid, flag, statInfo);
		// A clip already in progress on the server (status 1) is reported as -2 with its progress,
		// and no new clip is started.
		if(statInfo.getCode() == 200 && returnInfo.contains("status")) {
			try {
				JSONObject jo =  new JSONObject(returnInfo);
				int status = jo.getInt("status");
				if(status == 1){
					//已开始剪辑
					sendBdyClipMessage(-2,jo.getInt("progress"));
					return;
				}
			} catch (JSONException e) {
				saveBdyFilmEditIsSuccess(ermuDid,false);
				sendBdyClipMessage(-1,statInfo);
				e.printStackTrace();
				return;
			}

		}
		//判断该云端文件是否存在
		isExistFile = ClipApi.isExistFile(bdyToken,path,statInfo);
		// Code 0 plus an existing path means the file was clipped before, so -3 tells the listener
		// to download it directly.
		if(statInfo.getCode() == 0 && isExistFile){
			//路径存在，当前文件已经剪辑过了，直接下载即可
			sendBdyClipMessage(-3,statInfo);
		}else{
			//开始剪辑录像
			boolean isSuccess = ClipApi.startClip(bdyToken,ermuDid,TimeZoneConverter.convertToZoneTime((int)startTime, BusinessManager.getMineCamStrategy().getCamLive(ermuDid).getTimezone()), TimeZoneConverter.convertToZoneTime((int)endTime, BusinessManager.getMineCamStrategy().getCamLive(ermuDid).getTimezone()),path,statInfo);
			if(isSuccess){
				bdyClipFlag = true;
				// Polls back to back with no delay; it ends only on status 0 (message 2), any
				// other status, a JSON error or a non-200 response (message -1).
				while(bdyClipFlag){
					returnInfo = ClipApi.getClipStatus(bdyToken,ermuDid,flag,statInfo);
					if(statInfo.getCode() == 200 && returnInfo.contains("status")){
						try {
							JSONObject jo =  new JSONObject(returnInfo);
							int status = jo.getInt("status");
							if(status == 1){
								//剪辑中
								sendBdyClipMessage(0,jo.getInt("progress"));
							}else if(status == 0){
								//剪辑成功
								bdyClipFlag = false;
								sendBdyClipMessage(2,null);
								saveBdyFilmEditIsSuccess(ermuDid,true);
							}else{
								//百度返回status不是1、不是0，意味着百度服务器出现异常
								bdyClipFlag = false;
								saveBdyFilmEditIsSuccess(ermuDid,false);
								sendBdyClipMessage(-1,statInfo);
							}
						} catch (JSONException e) {
							saveBdyFilmEditIsSuccess(ermuDid,false);
							sendBdyClipMessage(-1,statInfo);
							bdyClipFlag = false;
							e.printStackTrace();
						}
					}else{
						saveBdyFilmEditIsSuccess(ermuDid,false);
						sendBdyClipMessage(-1,"剪辑失败");
						bdyClipFlag = false;
					}
				}
			}else{
				//程序层提醒 ，百度剪辑异常
				saveBdyFilmEditIsSuccess(ermuDid,false);
				sendBdyClipMessage(-1,statInfo);
			}
		}
	}

	@Override
	public void startLyyClipRec(final long startTime, final long endTime, final String ermuDid, final String fileName) {
		// Clearing then re-initialising zeroes every counter, so downloads from an earlier run
		// cannot mix into this one.
		clearLyyDownloadAllData(ermuDid);
		initLyyDownloadAllData(ermuDid);
		final StatusInfo statInfo = new StatusInfo(-1,"");

		String clipID = StreamMediaApi.apiClipRecord(accessToken, ermuDid,startTime,endTime,fileName).getClipID();
		// Queries the clip created just above; the 2 is passed unchanged to every info request in
		// this method.
		ClipRecordInfoResponse response = StreamMediaApi.apiGetClipRecordInfo(clipID, accessToken, 2);

		Business business = response.getBusiness();
		String qualityRate = response.getClipName();

		// Failure is reported here only when the request both failed and returned no clip name.
		if(!business.isSuccess() && qualityRate == null) {
			sendLyyClipMessage(ermuDid, -1,statInfo);
		}else{
			response = StreamMediaApi.apiGetClipRecordInfo(clipID, accessToken, 2);
			qualityRate = response.getClipName();
			if(response.isSuccess() &&  qualityRate != null) {
				//开始剪辑，前20%进度按随机步长递增
				setLyyClippingStatus(ermuDid, true);
				while (getLyyIsClipping(ermuDid)) {
					response = StreamMediaApi.apiGetClipRecordInfo(clipID, accessToken, 2);
					if(response.isSuccess()) {
						int status = response.getStatus();
						int progress = response.getProgress();
						if (status == STATUS_YES_WORKED) {//进度查询中
							//loading 1-20%
							if(progressTemp.get(ermuDid) < 20){
								sendLyyClipMessage(ermuDid, 0, progressTemp.get(ermuDid));
								progressTemp.put(ermuDid, (progressTemp.get(ermuDid)+new Random().nextInt(3)));
							}
						} else if (status == STATUS_NO_WORKED) {//查询结束
							// Server progress is scaled into the first 20%, e.g. 50 becomes 10.0,
							// and is sent as a double.
							sendLyyClipMessage(ermuDid, 0, 0.2*progress);
							if(progress == 100) {//剪辑完成，下载剪辑到的文件
								// The segment list is read from a fresh info request taken after
								// progress reached 100.
								response = StreamMediaApi.apiGetClipRecordInfo(clipID, accessToken, 2);
								if(response.isSuccess()) {
									setLyyDownloadStatus(ermuDid, true);
									List<LYClipSegment> mLYClipSegments = response.getmLYClipSegments();
									// The segment count must be stored before any download starts,
									// because onFileSizeCatch and onFileWriteSizeCatch compare
									// their counters against it.
									countFileList.put(ermuDid, mLYClipSegments.size());//获取文件数量
									sendListener(OnLyyDownloadNumListener.class, ermuDid, countFileList.get(ermuDid),0);
									for (int i = 0; i < mLYClipSegments.size(); i++) {
										final LYClipSegment mLYClipSegment = mLYClipSegments.get(i);
										// Each segment gets its own downloader here, all reporting
										// byte progress to this object.
										ClipDownloader downloader = new ClipDownloader();
										downloader.setProgressListener(this);
										//下载每个文件
										downloader.download(ermuDid, mLYClipSegment, new ClipDownloader.DownloadCallback() {
											@Override
											public void onAfter() {
											}

											@Override
											public void onError(Request request, Exception e) {
												e.printStackTrace();
												// A failed segment marks the whole Lyy clip
												// unsuccessful and clears the download flag; code -4
												// carries the failed segment.
												saveLyyFilmEditIsSuccess(ermuDid,false);
												setLyyDownloadStatus(ermuDid, false);//下载结束
												sendLyyClipMessage(ermuDid, -4,mLYClipSegment);
											}

											@Override
											public void onResponse(String path) {
												// Code 2 is sent with null content, so message.obj
												// stays unset here.
												sendLyyClipMessage(ermuDid, 2 ,null);
											}
										});
									}
								}else{
									//下载失败
									saveLyyFilmEditIsSuccess(ermuDid,false);
									setLyyClippingStatus(ermuDid, false);//剪辑完成或者失败，整个都false
									setLyyDownloadStatus(ermuDid, false);//下载结束
									sendLyyClipMessage(ermuDid, -1,"下载失败");
								}
								// Ends the polling loop once the segment downloads have been
								// requested or the segment request failed.
								setLyyClippingStatus(ermuDid, false);//剪辑完成或者失败，整个都false
							}

						} else {//异常中断
							//status不是1、不是0，意味着服务器出现异常
							saveLyyFilmEditIsSuccess(ermuDid,false);
							sendLyyClipMessage(ermuDid, -1,statInfo);
							setLyyClippingStatus(ermuDid, false);
							setLyyDownloadStatus(ermuDid, false);
						}



						// Poll interval depends on the clip span: more than 60 waits 1000 ms, e.g.
						// 0–120; 60 or less waits 500 ms.
						if((endTime - startTime) > 60){
							SystemClock.sleep(1000);
						}else{
							SystemClock.sleep(500);
						}
					}else{
						// A failed info request ends both the clipping and the download state.
						saveLyyFilmEditIsSuccess(ermuDid,false);
						sendLyyClipMessage(ermuDid, -1,statInfo);
						setLyyClippingStatus(ermuDid, false);
						setLyyDownloadStatus(ermuDid, false);
					}
				}
			}else{
				saveLyyFilmEditIsSuccess(ermuDid,false);
				setLyyClippingStatus(ermuDid, false);
				setLyyDownloadStatus(ermuDid, false);
				sendLyyClipMessage(ermuDid, -1,"剪辑失败");
			}
		}

	}

	@Override
	public void startLocalClipRec(String ermuDid, String token, String startData, long time) {
		// 按固定步长模拟本地剪辑进度，100时发送完成消息
		int i = 0;
		// Steps of 2 from 0 to 100 give 51 ticks of about 50 ms: 50 progress messages (what 0) and
		// a final what -5 at 100.
		while(i<=100){
			Message msg = new Message();
			msg.what = 0;
			msg.obj = i;
			try {
				Thread.sleep(50);
				if(i<100){
					sendListener( OnLocalRecClipListener.class, msg);
				}else{
					msg.what = -5;
					msg.obj = i;
					sendListener( OnLocalRecClipListener.class, msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			i+=2;
		}
	}

	@Override
	public void lyyRetryDownloadVideo(final String ermuDid, ArrayList<LYClipSegment> files) {
		// Counters are reset here too, so the retry's progress starts from 20% again.
		clearLyyDownloadAllData(ermuDid);
		initLyyDownloadAllData(ermuDid);

		// A null or empty list leaves only the reset counters; no listener is called.
		if(files != null && files.size() > 0){
			countFileList.put(ermuDid, files.size());//获取文件数量
			sendListener(OnLyyDownloadNumListener.class, ermuDid, countFileList.get(ermuDid),0);
			// Unlike startLyyClipRec, one downloader is shared by all the segments.
			ClipDownloader downloader = new ClipDownloader();
			downloader.setProgressListener(this);

			for(int i=0;i<files.size();i++){
				final LYClipSegment mLYClipSegment = files.get(i);
				downloader.download(ermuDid, mLYClipSegment, new ClipDownloader.DownloadCallback() {
					@Override
					public void onAfter() {
					}

					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						sendLyyClipMessage(ermuDid, -4,mLYClipSegment);
						setLyyDownloadStatus(ermuDid, false);//下载结束
					}

					@Override
					public void onResponse(String path) {
						// Success here sends the segment itself as content, unlike the null sent
						// by startLyyClipRec.
						sendLyyClipMessage(ermuDid, 2 ,mLYClipSegment);
					}
				});
			}
		}

	}

	private void sendLyyClipMessage(String ermuDid,int what, Object content) {
		Message message = new Message();
		message.what = what;
		if(content != null )
			message.obj = content;
		sendListener(OnLyyClipListener.class, ermuDid, message);
	}

	private void sendBdyClipMessage(int what, Object content) {
		Message message = new Message();
		message.what = what;
		if(content != null )
			message.obj = content;
		// The Bdy listener receives no device id, only the message.
		sendListener(OnBdyClipListener.class, message);
	}

	@Override
	public void setBdyClippingStatus(String ermuDid,boolean isClipping) {
		// Lazily creates the static map on first use; the Lyy setters below do the same.
		if (bdyClippingStatus == null) {
			bdyClippingStatus = new HashMap<String,Boolean>();
		}
		bdyClippingStatus.put(ermuDid, isClipping);
	}

	@Override
	public void setLyyClippingStatus(String ermuDid, boolean isClipping) {
		if (lyyClippingStatus == null) {
			lyyClippingStatus = new HashMap<String,Boolean>();
		}
		lyyClippingStatus.put(ermuDid, isClipping);
	}

	@Override
	public void setLyyDownloadStatus(String ermuDid, boolean isDownloading) {
		if (lyyDownloadStatus == null) {
			lyyDownloadStatus = new HashMap<String,Boolean>();
		}
		lyyDownloadStatus.put(ermuDid, isDownloading);
	}

	@Override
	public boolean getBdyIsClipping(String ermuDid) {
		// The ermuDid argument is ignored; the instance-wide bdyClipFlag is returned.
		return this.bdyClipFlag;
	}

	@Override
	public boolean getLyyIsClipping(String ermuDid) {
		// Returns false for a device never set, or before the map exists.
		if (lyyClippingStatus != null && lyyClippingStatus.containsKey(ermuDid)) {
			return lyyClippingStatus.get(ermuDid);
		}

		return false;
	}

	@Override
	public boolean getLyyDownloadStatus(String ermuDid) {
		if (lyyDownloadStatus != null && lyyDownloadStatus.containsKey(ermuDid)) {
			return lyyDownloadStatus.get(ermuDid);
		}

		return false;
	}

	@Override
	public void saveBdyFilmEditTime(String ermuDid,long startTime, long endTime) {
		// A null device id is skipped, so nothing is written.
		if(ermuDid != null){
			PrefsUtils.putValue(ErmuApplication.getContext(), ermuDid, BDY_CLIP_START_TIME, startTime);
			PrefsUtils.putValue(ErmuApplication.getContext(), ermuDid, BDY_CLIP_END_TIME, endTime);
		}

	}

	@Override
	public void saveLyyFilmEditTime(String ermuDid,long startTime, long endTime) {
		if(ermuDid != null){
			PrefsUtils.putValue(ErmuApplication.getContext(), ermuDid, LYY_CLIP_START_TIME, startTime);
			PrefsUtils.putValue(ErmuApplication.getContext(), ermuDid, LYY_CLIP_END_TIME, endTime);
		}
	}

	@Override
	public long getLyyFilmEditStartTime(String ermuDid) {
		// Returns 0 when no time has been saved for this device.
		return PrefsUtils.getLong(ErmuApplication.getContext(), ermuDid, LYY_CLIP_START_TIME, 0);
	}

	@Override
	public long getLyyFilmEditEndTime(String ermuDid) {
		return PrefsUtils.getLong(ErmuApplication.getContext(), ermuDid, LYY_CLIP_END_TIME, 0);
	}

	@Override
	public long getBdyFilmEditStartTime(String ermuDid) {
		return PrefsUtils.getLong(ErmuApplication.getContext(), ermuDid, BDY_CLIP_START_TIME, 0);
	}

	@Override
	public long getBdyFilmEditEndTime(String ermuDid) {
		return PrefsUtils.getLong(ErmuApplication.getContext(), ermuDid, BDY_CLIP_END_TIME, 0);
	}

	@Override
	public void saveBdyFilmEditIsSuccess(String ermuDid,boolean isSuccess) {
		if(ermuDid != null){
			PrefsUtils.putValue(ErmuApplication.getContext(), ermuDid, BDY_CLIP_IS_SUCCESS, isSuccess);
		}
	}

	@Override
	public boolean getBdyFilmEditIsSuccess(String ermuDid) {
		// Defaults to true, so a device with no recorded attempt reads as successful.
		return PrefsUtils.getBoolean(ErmuApplication.getContext(), ermuDid, BDY_CLIP_IS_SUCCESS, true);
	}

	@Override
	public void saveLyyFilmEditIsSuccess(String ermuDid,boolean isSuccess) {
		if(ermuDid != null){
			PrefsUtils.putValue(ErmuApplication.getContext(), ermuDid, LYY_CLIP_IS_SUCCESS, isSuccess);
		}
	}

	@Override
	public boolean getLyyFilmEditIsSuccess(String ermuDid) {
		return PrefsUtils.getBoolean(ErmuApplication.getContext(), ermuDid, LYY_CLIP_IS_SUCCESS, true);
	}

	@Override
	public void saveLocalDownloadIsSuccess(String ermuDid,boolean isSuccess) {
		if(ermuDid != null){
			PrefsUtils.putValue(ErmuApplication.getContext(), ermuDid, LOCAL_CLIP_IS_SUCCESS, isSuccess);
		}
	}

	@Override
	public boolean getLocalDownloadIsSuccess(String ermuDid) {
		return PrefsUtils.getBoolean(ErmuApplication.getContext(), ermuDid, LOCAL_CLIP_IS_SUCCESS, true);
	}

	@Override
	public String getAccessToken() {
		return accessToken;
	}

	@Override
	public void onTokenChanged(String uid, String accessToken, String refreshToken) {
		// Replaces the token that later StreamMediaApi calls pass.
		this.accessToken = accessToken;
	}

	@Override
	public void onFileSizeCatch(String str, long size) {
		// Negative sizes are clamped to 0 so they cannot reduce the total.
		if (size < 0)
			size = 0;
		// Requires initLyyDownloadAllData for this id: get returns null for a missing key, and
		// unboxing that null throws NullPointerException.
		fileAllSizeList.put(str, fileAllSizeList.get(str) + size);// 文件大小总和计数
		writeCountFileList.put(str, writeCountFileList.get(str) + 1);// 回调次数计数
	}

	@SuppressLint("NewApi")
	@Override
	public void onFileWriteSizeCatch(String str, long size) {
		writeAllSizeList.put(str, writeAllSizeList.get(str) + size);// 已写文件大小总和计数
		// A size of -1 marks a finished segment; the listener gets the total and finished counts,
		// e.g. 3 and 1.
		if (size == -1) {//下载反馈百分比
			downloadFinishCountList.put(str, (downloadFinishCountList.get(str) + 1));// -1回调次数计数
			sendListener(OnLyyDownloadNumListener.class, str, countFileList.get(str),downloadFinishCountList.get(str));
		}
		// 只有全部回调才执行
		if (Objects.equals(writeCountFileList.get(str), countFileList.get(str))) {
			// Written bytes over total bytes, scaled to 80 and offset by 20, e.g. 40 of 80 MB
			// gives 0.5 × 80 + 20 = 60.
			int process = (int) (((double)(writeAllSizeList.get(str))) / fileAllSizeList.get(str) * 80) + 20;// 按比例回进度
			// 100置顶, 全部成功才执行
			if (Objects.equals(downloadFinishCountList.get(str), countFileList.get(str))) {
					processDownloadFileList.put(str, 100);
					sendLyyClipMessage(str, 0, processDownloadFileList.get(str));
			}else if (!processDownloadFileList.containsKey(str) || processDownloadFileList.get(str) < process) {
				// 值只增大不减小
				processDownloadFileList.put(str, process);
				sendLyyClipMessage(str, 0, processDownloadFileList.get(str));
			}
		}
	}

	@Override
	public void initLyyDownloadAllData(String ermuDid) {
		// Each counter is set to 0 so the unboxing in the download callbacks works;
		// processDownloadFileList is left absent on purpose for the first-update check.
		countFileList.put(ermuDid,0);
		fileAllSizeList.put(ermuDid,0L);
		writeCountFileList.put(ermuDid,0);
		writeAllSizeList.put(ermuDid,0L);
		downloadFinishCountList.put(ermuDid,0);
		progressTemp.put(ermuDid, 0);
	}

	@Override
	public void clearLyyDownloadAllData(String ermuDid) {
		// Clears only the download counters; clipRunnables, the status maps and saved preferences
		// are left as they are.
		countFileList.remove(ermuDid);
		fileAllSizeList.remove(ermuDid);
		writeCountFileList.remove(ermuDid);
		writeAllSizeList.remove(ermuDid);
		downloadFinishCountList.remove(ermuDid);
		processDownloadFileList.remove(ermuDid);
		progressTemp.remove(ermuDid);
	}

}
