/*
 * Wraps another AiFaceBus so that each face, face-event, merge and AI-service request is packaged
 * as a Runnable and passed to execBackground, which is inherited through BaseBusinessStrategy from
 * BaseBusiness, instead of being called directly. The same wrapped object is also handed to the
 * superclass constructor as its EventBus, so event publishing and listener calls made on this
 * strategy reach that object too. Each void method only builds the Runnable and passes it on, and
 * execBackground decides when it runs. getServiceList is the one method that calls straight
 * through and returns the wrapped object's value.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.AiFaceBus;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.client.model.constant.AiService;
import com.fenvavel.client.model.constant.AifaceType;

import java.io.File;
import java.util.List;

public class AIFaceStrategy extends BaseBusinessStrategy implements AiFaceBus {
	/**
	 * This is the same instance the superclass stores as its EventBus, kept here with the
	 * AiFaceBus type so face calls can reach it without a cast.
	 */
	private AiFaceBus mBusiness;

	/**
	 * Bus must serve both roles, because passing it to super makes the EventBus delegation in
	 * BaseBusinessStrategy target this same object.
	 */
	public AIFaceStrategy(AiFaceBus Bus) {
		super(Bus);
		this.mBusiness = Bus;
	}

	@Override
	public void updateFace(final String faceId, final String name, final String remark, final String confirm, final File photoFile, final File grayPhotoFile) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.updateFace(faceId, name, remark, confirm, photoFile, grayPhotoFile);
			}
		});
	}

	@Override
	public void updateFaceEvent(final String deviceId, final String eventId, final String faceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.updateFaceEvent(deviceId, eventId, faceId);
			}
		});
	}

	@Override
	public void getFaceList(final AifaceType aifaceType, final String page, final String count, final String eventPush, final int strangerTag) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getFaceList(aifaceType, page, count, eventPush, strangerTag);
			}
		});

	}

	@Override
	public void getFaceList(final AifaceType aifaceType) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getFaceList(aifaceType);
			}
		});
	}

	@Override
	public void getFaceEventList(final String faceId, final String page, final String count) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getFaceEventList(faceId, page, count);
			}
		});
	}

	@Override
	public void deleteFaceInfo(final String faceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.deleteFaceInfo(faceId);
			}
		});
	}

	@Override
	public void changeFacePush(final int eventPush, final String faceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.changeFacePush(eventPush, faceId);
			}
		});
	}

	@Override
	public void deleteFaceEvent(final String eventId, final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.deleteFaceEvent(eventId, deviceId);
			}
		});
	}

	@Override
	public void getAiSocketHost() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getAiSocketHost();
			}
		});
	}

	@Override
	public void findFaceAlarmRecord(final String deviceId, final long alarmTime) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.findFaceAlarmRecord(deviceId, alarmTime);
			}
		});
	}

	@Override
	public void getMergeFaceList(final String faceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getMergeFaceList(faceId);
			}
		});
	}

	@Override
	public void mergeFace(final String faceId, final List<FaceInfo> faceInfoList) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.mergeFace(faceId, faceInfoList);
			}
		});
	}

	@Override
	public void updateFaceEvent(final String params) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.updateFaceEvent(params);
			}
		});
	}

	@Override
	public void cancelMergeFace(final String faceId, final List<FaceInfo> faceInfoList) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.cancelMergeFace(faceId, faceInfoList);
			}
		});
	}

	@Override
	public void updateFaceDetectZone(final String deviceId, final String faceDetectZone) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.updateFaceDetectZone(deviceId, faceDetectZone);
			}
		});
	}

	@Override
	public void getAiServiceList() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getAiServiceList();
			}
		});
	}

	@Override
	public List<AiService> getServiceList() {
		return mBusiness.getServiceList();
	}

	@Override
	public void addAiService(final String name, final String aiType, final String domain, final String ak, final String sk) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.addAiService(name, aiType, domain, ak, sk);
			}
		});
	}

	@Override
	public void getAiDeviceList(final String listType, final int page, final int count, final String keyword) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getAiDeviceList(listType, page, count, keyword);
			}
		});
	}
}
