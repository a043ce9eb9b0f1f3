package com.fenvavel.client.config;

import android.os.Environment;

import com.fenvavel.client.model.FaceEvent;
import com.fenvavel.client.model.FaceInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Where the app keeps its files, under <external storage>/fenvavel: video/<deviceId>/ and
 * photo/<deviceId>/ hold the user's clips and pictures, named
 * "<connectType>_<start>_<end>_<name>.mp4" and "<connectType>_<time>_<name>.jpg" (as MediaFile
 * reads them); cache/ and qrcode/ hold the rest.
 */
public class FilePaths {

    private static String root() {
        return Environment.getExternalStorageDirectory().getPath() + "/fenvavel";
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(name == null ? "" : name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** The files in the camera folders (one folder a camera) under sub. */
    private static File[] dirs(String sub) {
        List<File> files = new ArrayList<File>();
        File[] dirs = new File(root() + sub).listFiles();
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            File[] in = dirs[i].listFiles();
            if (in != null) files.addAll(Arrays.asList(in));
        }
        return files.toArray(new File[0]);
    }

    public static File[] getVideoDirs() {
        return dirs("/video");
    }

    public static File[] getSdPhotoDirs() {
        return dirs("/photo");
    }

    public static boolean isInClipPhotoDir(String path) {
        return path != null && path.startsWith(root() + "/photo/");
    }

    public static String buildClipVideoPath(String deviceId, int connectType, long start, long end, String name) {
        return root() + "/video/" + deviceId + "/" + connectType + "_" + start + "_" + end + "_" + encode(name) + ".mp4";
    }

    public static String buildSimpleClipVideoPath(String deviceId, long start, long end, String name) {
        return buildClipVideoPath(deviceId, 0, start, end, name);
    }

    /**
     * The panorama template and the invert flag of a recorded panorama video are kept by the
     * preferences, under the file's name.
     */
    public static String buildPanoramaVideoPath(String deviceId, long start, long end, String name, String panoramaConfig, boolean inverted) {
        return buildSimpleClipVideoPath(deviceId, start, end, name);
    }

    public static String buildClipPhotoPath(String deviceId, String name) {
        return root() + "/photo/" + deviceId + "/0_" + System.currentTimeMillis() + "_" + encode(name) + ".jpg";
    }

    public static String buildLegacyClipPhotoPath(String connectType, String deviceId, Long time) {
        return root() + "/photo/" + deviceId + "/" + connectType + "_" + time + "_.jpg";
    }

    public static String buildFacePath(FaceInfo faceInfo, FaceEvent faceEvent) {
        return root() + "/photo/" + faceEvent.getDeviceid() + "/0_" + faceEvent.getTime() + "_" + encode(faceInfo == null ? "" : faceInfo.getName()) + ".jpg";
    }

    /**
     * The file a recording is written to while it runs (renamed to a clip path afterwards).
     */
    public static String buildVideoPath(long start) {
        return buildTempPath("record_" + start + ".mp4");
    }

    public static String buildTempPath(String name) {
        return root() + "/cache/" + name;
    }

    public static String newTempPath() {
        return buildTempPath(System.currentTimeMillis() + ".jpg");
    }

    public static String newAvatarPath() {
        return buildTempPath("avatar_" + System.currentTimeMillis() + ".jpg");
    }

    public static String buildCapsulePath() {
        return buildTempPath("capsule_" + System.currentTimeMillis() + ".jpg");
    }

    public static String buildQrPath(String name) {
        return root() + "/qrcode/" + encode(name) + ".jpg";
    }
}
