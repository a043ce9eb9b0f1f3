/*
 * Builds lists of media files from the directory arrays that FilePaths returns, sorts them and
 * reports them through sendListener with a RequestType. It also deletes files by path and passes
 * clip records from ClipApi to a caller's Callback. Each list call rebuilds its list from
 * FilePaths and keeps no state between calls, while the count methods return only the array
 * lengths.
 */
package com.fenvavel.client.business.impl;

import android.annotation.SuppressLint;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.MediaFilesApi;
import com.fenvavel.client.business.api.ClipApi;
import com.fenvavel.client.config.FilePaths;
import com.fenvavel.client.listener.OnDelMediaFilesListener;
import com.fenvavel.client.listener.OnMediaFilesListener;
import com.fenvavel.client.model.MediaFile;
import com.fenvavel.client.util.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaFilesBusImpl extends BaseBusiness implements MediaFilesApi {

    @SuppressLint("UseSparseArrays")
    public enum RequestType {
        /**
         * Tells a listener which kind of list it received; the indexes run from 0 to 2 in
         * declaration order.
         */
        ALL(0), PHOTO(1), VIDEO(2);

        private int index;

        private RequestType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return this.index;
        }

    }

    public interface Callback {
        void onSuccess(List<MediaFile> clipMedias);
    }

    @Override
    public void getAllMediaData() {
        File[] videoDirs = FilePaths.getVideoDirs();
        File[] photoDirs = FilePaths.getSdPhotoDirs();
        // videos first, photos appended after them
        File[] allMediaDir = Arrays.copyOf(videoDirs, videoDirs.length + photoDirs.length);
        System.arraycopy(photoDirs, 0, allMediaDir, videoDirs.length, photoDirs.length);

        List<MediaFile> mediaFiles = MediaFile.build(allMediaDir);
        // Sorts in descending order by comparing the decimal text of each getFileTime() value,
        // with time2 compared against time1; because this is a string comparison, "9" ranks above
        // "10".
        Collections.sort(mediaFiles, new Comparator<MediaFile>() {
            @Override
            public int compare(MediaFile o1, MediaFile o2) {
                String time1 = String.valueOf(o1.getFileTime());
                String time2 = String.valueOf(o2.getFileTime());
                return time2.compareTo(time1);
            }
        });

        sendListener(OnMediaFilesListener.class, RequestType.ALL, mediaFiles);
    }

    @Override
    public void getMediaPhotos() {
        List<MediaFile> mediaFiles = MediaFile.build(FilePaths.getSdPhotoDirs());
        // Uses the same descending string-time sort as getAllMediaData, over the photo directories
        // only.
        Collections.sort(mediaFiles, new Comparator<MediaFile>() {
            @Override
            public int compare(MediaFile o1, MediaFile o2) {
                String time1 = String.valueOf(o1.getFileTime());
                String time2 = String.valueOf(o2.getFileTime());
                return time2.compareTo(time1);
            }
        });

        sendListener(OnMediaFilesListener.class, RequestType.PHOTO, mediaFiles);
    }

    @Override
    public void getMediaVideos() {
        List<MediaFile> mediaFiles = MediaFile.build(FilePaths.getVideoDirs());
        Collections.sort(mediaFiles, new Comparator<MediaFile>() {
            @Override
            public int compare(MediaFile o1, MediaFile o2) {
                String time1 = String.valueOf(o1.getFileTime());
                String time2 = String.valueOf(o2.getFileTime());
                return time2.compareTo(time1);
            }
        });

        sendListener(OnMediaFilesListener.class, RequestType.VIDEO, mediaFiles);
    }

    @Override
    public void deleteMediaFils(List<String> delFiles) {
        // A null list skips both the deletion and the listener, while an empty list still notifies
        // OnDelMediaFilesListener once.
        if(delFiles!=null){
            for (String path : delFiles) {
                FileUtils.deleteFile(path);
            }

            // Sent once after the whole loop rather than once per file, whatever each
            // FileUtils.deleteFile call did.
            sendListener(OnDelMediaFilesListener.class);
        }
    }

    @Override
    public void getBaiduClipRecords(Callback callback) {
        // Reads the access token from the account strategy, fetches the records through ClipApi
        // and passes the result's list to the callback on this thread; a null callback throws
        // NullPointerException in sendCallback.
        sendCallback(callback, ClipApi.apiGetBaiduClipRecords(BusinessManager.getAccountAuthStrategy().getBaiduAccessToken()).getList());
    }

    @Override
    public int getAllMediaDataCount() {
        // Adds the lengths of the two FilePaths arrays without building any MediaFile objects.
        int videoCount = FilePaths.getVideoDirs().length;
        int photoCount = FilePaths.getSdPhotoDirs().length;
        return videoCount + photoCount;
    }

    @Override
    public int getMediaVideoCount() {
        File[] files = FilePaths.getVideoDirs();
        return files.length;
    }

    @Override
    public int getMediaPhotoCount() {
        File[] files = FilePaths.getSdPhotoDirs();
        return files.length;
    }


    private void sendCallback(Callback callback, List<MediaFile> clipMedias) {
        callback.onSuccess(clipMedias);
    }
}
