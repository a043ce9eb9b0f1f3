/*
 * Puts a CamBusObserver behind BaseBusinessStrategy. Syncs, snapshot, alarm-zone, category and
 * AI-face requests are queued through execBackground, while lookups such as live status,
 * descriptions, timezones and cached lists are answered by the wrapped object at once. Every
 * method passes its arguments on unchanged and adds no state, caching or ordering of its own.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.CamBusObserver;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.model.CamLive;

import java.util.List;

/**
 * Wraps a CamBusObserver. Every void operation is passed to execBackground as a Runnable, and
 * its outcome must come back through observers, not return values. Every method that returns a
 * value calls the wrapped object directly on the caller's thread.
 */
public class MineCamStrategy extends BaseBusinessStrategy implements CamBusObserver {

	/**
	 * This is the same object handed to super, and every forwarded call in this class goes through
	 * this reference.
	 */
	private CamBusObserver mBusiness;

	public MineCamStrategy(CamBusObserver business) {
		super(business);
		this.mBusiness = business;
	}

	@Override
	public void syncNewCamList() {
		// Queued methods declare their parameters final so the anonymous Runnable can capture
		// them; returning from this method says nothing about whether the sync has finished.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.syncNewCamList();
			}
		});
	}

	@Override
	public void syncOldCamList() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.syncOldCamList();
			}
		});
	}

	@Override
	public void syncLiveStatus(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.syncLiveStatus(deviceId);
			}
		});
	}

	@Override
	public CamLive getCamLive(String deviceId) {
		// Called at once, so a getCamLive made right after syncLiveStatus is not placed after that
		// queued call by this class.
		return mBusiness.getCamLive(deviceId);
	}

	@Override
	public boolean isConnectAsLYY(String deviceId) {
		return mBusiness.isConnectAsLYY(deviceId);
	}

	@Override
	public boolean isOffline(String deviceId) {
		return mBusiness.isOffline(deviceId);
	}

	@Override
	public void getMineCamCount() {
		// This method is void despite its name, so it is queued like the sync calls and the caller
		// gets no count from it; getMineCamLiveCount, by contrast, returns its value directly.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getMineCamCount();
			}
		});
	}
	
	@Override
	public void getMineAICamCount() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getMineAICamCount();
			}
		});
	}
	
	@Override
	public void getMineSimCount() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getMineSimCount();
			}
		});
	}

	@Override
	public List<CamLive> getMineCamList() {
		// Returns the list object from the wrapped call without making a copy here;
		// getMineCamListWithNoSort is forwarded the same way.
		return mBusiness.getMineCamList();
	}

	@Override
	public List<CamLive> getMineCamListWithNoSort() {
		return mBusiness.getMineCamListWithNoSort();
	}
    
    @Override
    public String getCamDescription(String deviceId) {
        return mBusiness.getCamDescription(deviceId);
    }

    @Override
    public String getCamTimezone(String deviceId) {
        return mBusiness.getCamTimezone(deviceId);
    }

    @Override
	public boolean isLoadedAllCamLive() {
		return mBusiness.isLoadedAllCamLive();
	}

	@Override
	public void getSnapshot(final String deviceId, final int requestId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				// deviceId and requestId reach the wrapped call unchanged, and this class does not
				// match requestId to any reply.
				mBusiness.getSnapshot(deviceId, requestId);
			}
		});
	}

	@Override
	public void getAlarmZone(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getAlarmZone(deviceId);
			}
		});
	}

	@Override
	public int getMineCamLiveCount() {
		return mBusiness.getMineCamLiveCount();
	}

	@Override
	public void getListCategory() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getListCategory();
			}
		});
	}

	@Override
	public void editCategory(final int categoryId, final String categoryName, final List<String> devIds) {
		// The Runnable holds the caller's devIds reference, not a copy, so changes the caller
		// makes before the task runs can reach the wrapped editCategory.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.editCategory(categoryId, categoryName, devIds);
			}
		});
	}

	@Override
	public void delCategory(final int categoryId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.delCategory(categoryId);
			}
		});
	}

	@Override
	public void searchDevices(final String name, final int searchType, final int page) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				// name, searchType and page are forwarded as given, and this class checks none of
				// them.
				mBusiness.searchDevices(name, searchType, page);
			}
		});
	}

	@Override
	public void syncCategoryList(final int categoryId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.syncCategoryList(categoryId);
			}
		});
	}

	@Override
	public void syncCategoryMyCamList(final int categoryId, final int page) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.syncCategoryMyCamList(categoryId, page);
			}
		});
	}

	@Override
	public List<CamLive> getCategoryList(int categoryId) {
		// Answered on the caller's thread like the other getters that return values;
		// getCategoryAsFour and isCategoryAllNull work the same way.
		return mBusiness.getCategoryList(categoryId);
	}

	@Override
	public List<CamLive> getCategoryAsFour(int categoryId) {
		return mBusiness.getCategoryAsFour(categoryId);
	}

	@Override
	public boolean isCategoryAllNull() {
		return mBusiness.isCategoryAllNull();
	}

	@Override
	public void addLiveNum(final String deviceId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.addLiveNum(deviceId);
			}
		});
	}

	@Override
	public void getAiFaceCamList() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getAiFaceCamList();
			}
		});
	}

	@Override
	public void getAiFaceSimList(final int page) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getAiFaceSimList(page);
			}
		});
	}

	@Override
	public void unbindAiFaceSim(final String simid) {
		// simid is captured as given, so a null simid reaches unbindAiFaceSim unchecked.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.unbindAiFaceSim(simid);
			}
		});
	}
}
