package com.fenvavel.client.business.impl;

import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.MediaFilesApi;

import java.util.List;

/**
 * Wraps a MediaFilesApi. Calls with no return value are passed to execBackground as Runnables,
 * and their results arrive through listeners or callbacks. Count getters call the wrapped object
 * directly.
 */
public class MediaFilesBusStrategy extends BaseBusinessStrategy implements MediaFilesApi {

    private MediaFilesApi mBusiness;

    public MediaFilesBusStrategy(MediaFilesApi business) {
        super(business);
        // Kept as a field typed MediaFilesApi so the Runnables can call the interface methods.
        mBusiness = business;
    }

    @Override
    public void getAllMediaData() {
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.getAllMediaData();
            }
        });
    }

    @Override
    public void getMediaPhotos() {
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.getMediaPhotos();
            }
        });
    }

    @Override
    public void getMediaVideos() {
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.getMediaVideos();
            }
        });
    }

    @Override
    public void deleteMediaFils(final List<String> delFiles) {
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.deleteMediaFils(delFiles);
            }
        });
    }

    @Override
    public void getBaiduClipRecords(final MediaFilesBusImpl.Callback callback) {
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.getBaiduClipRecords(callback);
            }
        });
    }

    /**
     * Returns a value, so it calls the wrapped object on the caller's thread instead of going
     * through execBackground.
     */
    @Override
    public int getAllMediaDataCount() {
        return mBusiness.getAllMediaDataCount();
    }

    @Override
    public int getMediaPhotoCount() {
        return mBusiness.getMediaPhotoCount();
    }

    @Override
    public int getMediaVideoCount() {
        return mBusiness.getMediaVideoCount();
    }

}
