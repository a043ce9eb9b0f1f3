/*
 * Decides whether a path names an image, a video or an MP4 file, from its extension alone; a null
 * path is none of these.
 */
package com.fenvavel.client.util;

import java.util.Locale;

/**
 * Kind of a media file, by its name's extension.
 */
public class FileTypeChecker {

    private static boolean endsWith(String path, String... exts) {
        if (path == null) return false;
        // Locale.US keeps lowercasing the same on every phone, so "CLIP.MP4" matches ".mp4" even
        // under a Turkish locale.
        String p = path.toLowerCase(Locale.US);
        for (String ext : exts) {
            if (p.endsWith(ext)) return true;
        }
        return false;
    }

    public static boolean isImageFile(String path) {
        return endsWith(path, ".jpg", ".jpeg", ".png", ".bmp", ".gif");
    }

    public static boolean isVideoFile(String path) {
        return endsWith(path, ".mp4", ".3gp", ".avi", ".mov", ".flv", ".ts");
    }

    /**
     * Same as isVideoFile; ".mp4" counts for both isVideoFile and isMp4File.
     */
    public static boolean isVideo(String path) {
        return isVideoFile(path);
    }

    public static boolean isMp4File(String path) {
        return endsWith(path, ".mp4");
    }
}
