/*
 * Static helpers for files and bitmaps: existence and size checks, creating files with their
 * parent directories, recursive deletion, copying, and renames that pick a numbered name instead
 * of replacing an existing file. Bitmaps can be saved as JPEG at quality 100, compressed below a
 * size, rotated by EXIF orientation, and free external storage can be queried. The save helpers
 * create their target through createFile before writing. The rename helpers get a free name from
 * nextAvailablePath, which counts siblings through countDuplicates. Most helpers report failure as
 * false, null or -1 rather than by throwing.
 */
package com.fenvavel.client.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;

import com.fenvavel.client.config.FilePaths;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils {

    /**
     * A read-only mount has a different state string, so it returns false.
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean fileExists(String filePath) {
        return TextUtils.isEmpty(filePath) ? false : new File(filePath).exists();
    }

    /**
     * The size is read as available() on a fresh stream. A missing file or an IOException leaves
     * it at 0, so the result is false. For example, 1024 bytes gives false and 1025 gives true.
     */
    public static boolean isFileOverOneKb(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        long size = 0;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                FileInputStream input = new FileInputStream(file);
                size = input.available();
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return (size > 1024);
    }

    /**
     * Precondition: the path contains '/'. Otherwise lastIndexOf returns -1 and substring throws.
     * An existing file is left as is, and a failed creation is only logged.
     */
    public static void createFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        String dir = filePath.substring(0, filePath.lastIndexOf("/"));

        File file = new File(filePath);
        File parent = new File(dir);
        if (!file.exists()) {
            parent.mkdirs();
            try {
                file.createNewFile();
                Logger.info("FileUtil", "Create new file :" + filePath);
            } catch (IOException e) {
                Logger.error("FileUtil", e.getMessage());
            }

        }
    }

    /**
     * Same '/' precondition as createFile; directories are made only when the target file does not
     * exist yet.
     */
    public static void createParentDirs(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        String dir = filePath.substring(0, filePath.lastIndexOf("/"));

        File parent = new File(dir);
        File file = new File(filePath);
        if (!file.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * Returns false both for a missing file and for a delete that fails.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        return file.exists() ? file.delete() : false;
    }

    /**
     * Looks only at direct children and matches by substring, so the pattern "tmp" also removes
     * "a_tmp_b.jpg". A matching subdirectory is deleted only if it is empty. A path that is not a
     * readable directory lists as null, and nothing happens.
     */
    public static void deleteFilesContaining(final String dir, final String pattern) {
        File file = new File(dir);
        File[] files = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().contains(pattern);
            }
        });
        if (files != null) {
            for (File f : files) {
                if (f.exists()) {
                    f.delete();
                }
            }
        }

    }

    /**
     * Depth-first: files go first, then each subdirectory recursively, then the directory itself.
     * This order is needed because File.delete fails on a directory that still has entries. A null
     * listing is treated as empty, so deleting the directory itself is still attempted.
     */
    public static void deleteDirectory(String dir) {
        File dirFile = new File(dir);
        if (dirFile.exists()) {
            File[] files = dirFile.listFiles();
            if (files == null) {
                files = new File[]{};
            }
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteDirectory(file.getPath());
                }
            }
            dirFile.delete();
        }
    }

    /**
     * Walks all subdirectories and passes each non-empty file to filter.accept, ignoring its
     * return value, so the filter acts as a visitor. Zero-length files are deleted instead of
     * visited. A null filter makes the call do nothing, including no deletion.
     */
    public static void forEachFile(String dir, FileFilter filter) {
        if (filter == null) {
            return;
        }
        File dirFile = new File(dir);
        if (dirFile.exists()) {
            File[] files = dirFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        forEachFile(file.getPath(), filter);
                    } else {
                        if (file.length() <= 0) {
                            file.delete();
                        } else {
                            filter.accept(file);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1 at end of stream. FileOutputStream truncates an
     * existing target. The parent directory of newPath must already exist. Any exception gives
     * false, and the finally block closes both streams on every path.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        InputStream in = null;
        OutputStream out = null;
        try {

            in = new FileInputStream(oldPath);
            out = new FileOutputStream(newPath);

            int byteRead = 0;
            byte[] buffer = new byte[1024];
            while ((byteRead = in.read(buffer)) > 0) {
                out.write(buffer, 0, byteRead);
            }
            in.close();
            out.close();
        } catch (Exception e) {

            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }

        return true;
    }

    /**
     * The bitmap takes the view's current size. A view that has not been laid out has width or
     * height 0, and Bitmap.createBitmap throws for that.
     */
    public static boolean saveViewAsImage(View view, String newPath) {
        if (view == null) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return saveBitmap(bitmap, newPath);
    }

    /**
     * The finally block recycles the bitmap whether or not the write worked, so the caller must
     * not use it afterwards. True means compress and flush finished without an IOException.
     */
    public static boolean saveBitmap(Bitmap bitmap, String newPath) {
        boolean ret = false;

        if (bitmap != null) {
            FileUtils.createFile(newPath);
            FileOutputStream outputStream = null;
            try {
                File newPhoto = new File(newPath);
                outputStream = new FileOutputStream(newPhoto);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                outputStream.flush();
                ret = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        return ret;
    }

    /**
     * Writes to a fresh avatar path from FilePaths and, unlike saveBitmap, leaves the bitmap
     * usable. The File is returned even if writing failed. A null bitmap gives null.
     */
    public static File saveBitmapToCache(Bitmap bitmap) {
        String  avatarPath =  FilePaths.newAvatarPath();
        File photoFile = null;

        if (bitmap != null) {
            FileUtils.createFile(avatarPath);
            photoFile = new File(avatarPath);
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(photoFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return photoFile;
    }

    /**
     * Sizes are compared in whole KB by integer division, so 50.9 KB counts as 50. If the first
     * pass at the caller's quality is too large, retries start again at 100 and drop by 10 down to
     * 0, which is at most 11 more passes. Example with maxKb 50: quality 80 gives 70 KB, so 100,
     * 90, 80 and so on are tried until one fits or 0 has been tried. A newly decoded bitmap is
     * returned, and the input is not recycled.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int quality, int maxKb) {
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        int qualityIndex = 100;

        while (output.toByteArray().length / 1024 > maxKb && qualityIndex >= 0) {
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, qualityIndex, output);
            qualityIndex -= 10;
        }

        ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());
        bitmap = BitmapFactory.decodeStream(input, null, null);
        return bitmap;
    }

    /**
     * Returns false for empty paths, a missing source, or an existing target when overwrite is
     * false. An identical path returns true without touching anything. Even with overwrite true,
     * an existing target is not replaced: the loop steps to a numbered name from nextAvailablePath
     * until a free one is found. renameTo reports failure as false.
     */
    public static boolean renameFile(String oldPath, String newPath, boolean overwrite) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return false;
        }

        if (!FileUtils.fileExists(oldPath) || (FileUtils.fileExists(newPath) && !overwrite)) {
            return false;
        }

        if (oldPath.equals(newPath)) {
            return true;
        }

        FileUtils.createParentDirs(newPath);

        try {
            File newFile = new File(newPath);
            // 判定文件是否存在
            while (newFile.exists()) {
                newFile = new File(nextAvailablePath(newFile.getPath()));
            }
            return new File(oldPath).renameTo(newFile);
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * The new name becomes a sibling in the same directory; the path is split on '/' and joined
     * with File.separator. As in renameFile, overwrite true still moves the file to a numbered
     * free name rather than replacing the target.
     */
    public static boolean renameFileInDir(String oldPath, String newName, boolean overwrite) {
        if (newName == null || oldPath == null) {
            return false;
        }

        File file = new File(oldPath);
        if (!file.exists()) {
            return false;
        }

        String newPath = joinPath(oldPath.substring(0, oldPath.lastIndexOf("/")), newName);

        if (oldPath.endsWith(newPath)) {
            return true;
        }

        try {
            file = new File(newPath);
            // 判定文件是否存在
            if (file.exists() && !overwrite) {
                return false;
            }
            while (file.exists()) {
                file = new File(nextAvailablePath(file.getPath()));
            }
            return new File(oldPath).renameTo(file);
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Precondition: the path contains '.', or substring(-1) throws. Example: "/d/a.jpg" with one
     * sibling whose name contains "a" gives count 1 and returns "/d/a_(1).jpg". A count of 0
     * returns the path unchanged.
     */
    public static String nextAvailablePath(String path) {
        int count = FileUtils.countDuplicates(path);
        String extension = path.substring(path.lastIndexOf("."), path.length());

        if (count > 0) {
            return path.replace(extension, "_(" + count + ")" + extension);
        } else {
            return path;
        }
    }

    /**
     * Returns n from a "(n)" right before the extension, for example 3 for "/d/a_(3).jpg". It
     * returns 0 when there is no such suffix, when the parent directory is missing, or when n
     * overflows an int.
     */
    public static int parseDuplicateIndex(String path) {
        int index = 0;
        File parent = new File(path.substring(0, path.lastIndexOf("/")));
        if (!parent.exists()) {
            return index;
        }

        String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));

        // 查找文件名中带有的序号信息
        Pattern pattern = Pattern.compile("[(][\\d]+[)]$");
        Matcher matcher = pattern.matcher(fileName);
        if (matcher.find()) {
            String s = matcher.group(0);
            if (s != null) {
                s = s.substring(1, s.length() - 1);

                if (s.matches("^[-\\+]?[\\d]*$")) {
                    try {
                        index = Integer.valueOf(s);
                    } catch (NumberFormatException e) {
                    }
                }
            }

        }

        return index;
    }

    /**
     * Strips a trailing "(n)" from the base name, then counts parent entries whose names contain
     * the rest. The count includes the file itself and any unrelated name containing the text, so
     * the base "a" also counts "cat.png". It returns 0 for a missing or unreadable parent.
     */
    private static int countDuplicates(String path) {
        int count = 0;
        File parent = new File(path.substring(0, path.lastIndexOf("/")));
        if (!parent.exists()) {
            return count;
        }

        String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));

        // 查找文件名中带有的序号信息
        Pattern pattern = Pattern.compile("[(][\\d]+[)]$");
        Matcher matcher = pattern.matcher(fileName);
        if (matcher.find()) {
            String s = matcher.group(0);
            if (!TextUtils.isEmpty(s)) {
                fileName = fileName.replace(s, "");
            }
        }

        final String namePrefix = fileName;
        File[] files = parent.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().contains(namePrefix);
            }
        });

        return files == null ? 0 : files.length;
    }

    /**
     * Adds a separator only when the directory does not already end with one, so no doubled
     * separator is produced.
     */
    private static String joinPath(String oldPath, String name) {
        return oldPath.endsWith(File.separator) ? oldPath + name : oldPath + File.separator + name;
    }

    /**
     * Returns -1 when storage is not mounted and 0 if the query throws. The result is blocks times
     * block size in bytes, divided by 1024. For example, 1000 blocks of 4096 bytes is 4000 KB. The
     * long getters exist only from API 18, so older devices use the int variants.
     */
    public static long getAvailableStorageKb() {
        String state = Environment.getExternalStorageState();
        long length = 0;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                File file = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(file.getPath());
                long blockSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getBlockSizeLong() : statFs.getBlockSize();
                long blocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getAvailableBlocksLong() : statFs.getAvailableBlocks();
                length = blocks * blockSize / 1024;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            length = -1;
        }
        return length;
    }

    /**
     * The orientation is in degrees, as returned by readExifRotation. If rotation runs out of
     * memory, the original is saved instead. The original is recycled only when a distinct rotated
     * bitmap was produced, which protects the case where createBitmap hands back the same
     * instance. The saved bitmap is not recycled here.
     */
    public static File saveRotatedBitmap(Bitmap originalBitmap, int orientation) {

        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        Bitmap rotatedBitmap = null;
        try {
            rotatedBitmap = Bitmap.createBitmap(originalBitmap,
                    0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (rotatedBitmap == null) {
            rotatedBitmap = originalBitmap;
        }
        if (originalBitmap != rotatedBitmap) {
            originalBitmap.recycle();
        }

        File photoFile = FileUtils.saveBitmapToCache(rotatedBitmap);
        return photoFile;
    }

    /**
     * Maps only the three pure rotations to 90, 180 or 270. Flipped or transposed orientations,
     * and a failed read, give 0.
     */
    public static int readExifRotation(String path) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exifReader = new ExifInterface(path);
            orientation = exifReader.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int rotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;

            default:
                break;
        }
        return rotate;
    }

    /**
     *
     *创建临时文件
     */
    public static File createCacheFile() {
        // createFile already makes the file and its parent directories; the second createNewFile
        // runs only if that did not work. The File is returned even when both attempts fail.
        File photoFile = null;

        String  fileName = FilePaths.newTempPath();

        FileUtils.createFile(fileName);
        photoFile = new File(fileName);
        if (!photoFile.exists()) {
            try {
                photoFile.createNewFile();
            } catch (IOException e) {
            }
        }
        return photoFile;
    }
}
