/*
 * Loads, counts and deletes media photos and videos; the loaders are void while the counts return
 * ints.
 */
package com.fenvavel.client;

import com.fenvavel.client.business.impl.MediaFilesBusImpl;

import java.util.List;

public interface MediaFilesApi extends EventBus {

    void getMediaPhotos();

    void getMediaVideos();

    void getAllMediaData();

    int getAllMediaDataCount();

    int getMediaPhotoCount();

    int getMediaVideoCount();

    void deleteMediaFils(List<String> delFiles);

    /**
     * Its callback type is nested in MediaFilesBusImpl.
     */
    void getBaiduClipRecords(final MediaFilesBusImpl.Callback callback);

}
