/*
 * Moves, renames and deletes files that older app versions left on external storage, but only when
 * the upgrade code exceeds 783 and cleanupEnabled is set. cleanupOnUpgrade is the entry point.
 * clearStorageDirs picks one root folder from the brand checks, deletes crash files and QR and
 * cache folders, then moves each media folder's files to paths from FilePaths and deletes the old
 * folder. An old file is deleted only after its copy reports success. Clip videos are renamed in
 * place instead, and own-brand builds finally rename that clip folder.
 */
package com.fenvavel.client;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;

import com.fenvavel.client.config.FilePaths;
import com.fenvavel.client.model.MediaFile;
import com.fenvavel.client.util.FileUtils;
import com.fenvavel.client.util.LanguageUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * 升级清理缓存数据
 * 
 */
class CacheCleaner {

    /**
     * Off by default, so a caller must set it to true before cleanupOnUpgrade runs or nothing is
     * touched; it is public and static, so one value is shared process-wide.
     */
    public static boolean cleanupEnabled = false;

    /**
     * Both conditions are needed: code 784 with the flag false does nothing, and code 783 never
     * cleans whatever the flag is.
     */
    static void cleanupOnUpgrade(int code) {
        if (code > 783 && cleanupEnabled) {
            clearStorageDirs();
        }
    }

    @SuppressLint("SdCardPath")
    private static void clearStorageDirs() {

        String path = "";
        // Exactly one root is chosen, and the partner check is tested first, so it wins if both
        // brand checks are true.
        if (LanguageUtil.isPartnerBrand()) {
            path = "/sdcard/lenscam";
        } else if (LanguageUtil.isOwnBrand()) {
            path = "/sdcard/homecam";
        } else {
            path = "/sdcard/家用监控";
        }

        FileUtils.deleteFilesContaining(path, "crash_");
        FileUtils.deleteFilesContaining(path, "Textvideo.txt");
        FileUtils.deleteFilesContaining(path + "/log", "crash_");
        FileUtils.deleteDirectory(path + "/qrcode");
        FileUtils.deleteDirectory(Environment.getExternalStorageDirectory().getPath() + "/homecam_ai");

        // 报警文件夹
        FileUtils.forEachFile(path + "/homecamalarm", new FileFilter() {
            // 将老的报警图片和视频文件copy到新地址，然后删除老地址。copy到新地址仍用原文件名。
            @Override
            public boolean accept(File oldFile) {
                String newFilePath = FilePaths.buildTempPath(oldFile.getName());
                File newFile = new File(newFilePath);
                if (FileUtils.copyFile(oldFile.getPath(), newFile.getPath())) {
                    FileUtils.deleteFile(oldFile.getPath());
                }
                return true;
            }
        });
        // Runs after the loop, so each file has had its copy attempt before the folder is removed.
        FileUtils.deleteDirectory(path + "/homecamalarm");

        // cache 缓存文件夹
        FileUtils.deleteDirectory(path + "/cache/capsule");
        FileUtils.deleteDirectory(path + "/cache/cover");
        FileUtils.deleteDirectory(path + "/cache/qrcode");
        FileUtils.deleteDirectory(path + "/cache/preset");

        // photo 下载图片文件夹
        FileUtils.forEachFile(path + (LanguageUtil.isPartnerBrand() ? "/photo" : "/相册"), new FileFilter() {
            // 将老的图片文件copy到新地址，然后删除老地址。copy到新地址仍用原文件名。
            @Override
            public boolean accept(File oldFile) {
                String newFilePath = FilePaths.buildTempPath(oldFile.getName());// 获取新地址的文件路径
                File newFile = new File(newFilePath);
                if (FileUtils.copyFile(oldFile.getPath(), newFile.getPath())) {// copy到新地址
                    FileUtils.deleteFile(oldFile.getPath());// 删除老地址的图片文件
                }
                return true;
            }
        });
        FileUtils.deleteDirectory(path + (LanguageUtil.isPartnerBrand() ? "/photo" : "/相册"));

        // cache/capture 截图文件夹
        File capture = new File(path + "/cache/capture");
        File[] captureFiles = capture.listFiles();
        if (captureFiles != null) {
            for (File file : captureFiles) {
                // The path yields three fields, and the third must parse as a long, or
                // Long.valueOf throws NumberFormatException and the rest of the cleanup stops.
                String[] params = MediaFile.mergeUpgrade783_FileNameParams(file.getPath());
                File newFile = new File(FilePaths.buildLegacyClipPhotoPath(params[0], params[1],
                        Long.valueOf(params[2])));
                // The target path is nested from the fields, so its parent directories must exist
                // before copyFile runs.
                FileUtils.createParentDirs(newFile.getPath());
                if (FileUtils.copyFile(file.getPath(), newFile.getPath())) {
                    FileUtils.deleteFile(file.getPath());
                }
            }
        }
        FileUtils.deleteDirectory(path + "/cache/capture");

        // video 下载视频文件夹
        FileUtils.forEachFile(path + (LanguageUtil.isPartnerBrand() ? "/video" : "/视频"), new FileFilter() {
            // 将老的视频文件copy到新地址，然后删除老地址。copy到新地址仍用原文件名。
            @Override
            public boolean accept(File oldFile) {
                String newFilePath = FilePaths.buildTempPath(oldFile.getName());// 获取新地址的文件路径
                File newFile = new File(newFilePath);
                if (FileUtils.copyFile(oldFile.getPath(), newFile.getPath())) {// copy到新地址
                    FileUtils.deleteFile(oldFile.getPath());// 删除老地址的视频文件
                }
                return true;
            }
        });
        FileUtils.deleteDirectory(path + (LanguageUtil.isPartnerBrand() ? "/video" : "/视频"));

        // VideoClips 裁剪视频文件夹
        FileUtils.forEachFile(path + (LanguageUtil.isOwnBrand() ? "/VideoClips" : "/剪辑视频"), new FileFilter() {
            // 文件名第5段为数字时，给该段加上括号后重命名
            @Override
            public boolean accept(File oldFile) {
                // 去掉文件扩展名
                String fileNameWithoutSuffix = oldFile.getName().substring(0, oldFile.getName().lastIndexOf("."));

                // 兼容老版本文件命名
                if (fileNameWithoutSuffix.contains("_") && fileNameWithoutSuffix.split("_").length >= 5) {
                    // For example, 'a_b_c_d_123.mp4' has fifth field '123', which is numeric, so
                    // it becomes 'a_b_c_d_(123).mp4'; '(123)' fails isNumeric, so a second run
                    // adds no more brackets.
                    String fifthField = fileNameWithoutSuffix.split("_")[4];
                    if (isNumeric(fifthField)) {
                        String newFileName = oldFile.getName().replace("_" + fifthField + ".", "_(" + fifthField + ").");
                        FileUtils.renameFileInDir(oldFile.getPath(), newFileName, false);
                        return true;
                    }
                }
                return false;
            }
        });
        // Done after the clip renames, because forEachFile above still walks the old VideoClips
        // path.
        if (LanguageUtil.isOwnBrand()) {
            File clipFile = new File(path + "/VideoClips");
            clipFile.renameTo(new File(path + "/ClipVideos"));
        }
    }

    private static boolean isNumeric(String str) {
        // Accepts an optional leading sign followed by digits, such as '-12' or '+7', while '1.5'
        // and '12a' fail; empty or null input is rejected by the isEmpty check.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return !TextUtils.isEmpty(str) && pattern.matcher(str).matches();
    }

}
