/*
 * Buffers statistics records as a Base64-encoded JSON array in an app-private file and keeps the
 * related settings in the settings_preference SharedPreferences. Records flow from
 * writeDataToFileInBackground through a FileWorker thread into the synchronized writeDataToFile,
 * which rewrites the whole live file and then checks its size. Once the live file reaches the
 * threshold, in KB, it is renamed to the backup file, replacing any older backup, and a new empty
 * live file is created. sendBakFileToServer then passes the backup to StatisticPoster on its own
 * thread. The singleton holds only the application context, so every method shares the same files
 * and preferences.
 */
package com.baidu.cyberplayer.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.Log;

import com.baidu.cyberplayer.internal.utils.CyberPlayerCommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticFile {

    private static final String TAG = StatisticFile.class.getSimpleName();
    private static final boolean DEBUG = false;
    private static final boolean DISABLE = false;

    public static final int NUM_5K = 5 * 1024;
    public static final int NUM_1024 = 1024;

    private static final String UE_FILE_NAME = "cyberplayer_ue_1";
    private static final String UE_FILE_NAME_UPLOAD = "cyberplayer_ue_2";

    private static int muUEFileMaxSize = NUM_5K; // 默认5K
    /**
     * The live file (UE_FILE) and the file waiting for upload (UE_FILE_BAK) get their names from
     * CyberPlayerCommonUtils.toMd5 on fixed strings, computed once when the class loads.
     */
    public static final String UE_FILE = CyberPlayerCommonUtils.toMd5(UE_FILE_NAME);
    public static final String UE_FILE_BAK = CyberPlayerCommonUtils.toMd5(UE_FILE_NAME_UPLOAD);
    public static String msAK = "";

    // switch name in preference"ue_sub_xx"
    public static final String STATISTIC_SUB_PREFF = "ue_sub_";

    public static final String SETTINGS_PREFERENCE = "settings_preference";

    // update info timestamp
    public static final String LAST_SENDSTATISTIC_TIME = "updateinfo";
    // ue master switch, enable or disable
    public static final String ENABLE_UESTATISTIC = "enableuestatistic";

    // ue statistic sub switch name.
    public static final String STATISTIC_MASTER_SWITCH = "master";
    public static final String STATISTIC_PROTOCOL_VERSION = "01";
    public static final String STATISTIC_PUBLIC_INFO = "02";
    public static final String STATISTIC_USER_BEHAVIOUR = "03";
    public static final String STATISTIC_SUB_SWITCH = "sub";
    public static final String STATISTIC_THRESHOLD = "threshold";
    public static final String STATISTIC_TIMEUP = "timeup";
    public static final String STATISTIC_TIMEOUT = "timeout";
    public static final String STATISTIC_RESPONSE_ERROR = "error";

    /**
     * Timeout and timeup limits are counted in days and multiplied by ONEDAY; threshold limits are
     * counted in KB and multiplied by NUM_1024.
     */
    public static final double STATISTIC_MAX_TIMEOUT = 30;
    public static final double STATISTIC_DEFAULT_TIMEOUT = 12;
    public static final double STATISTIC_MIN_TIMEOUT = 7;
    public static final double STATISTIC_MAX_TIMEUP = 10;
    public static final double STATISTIC_DEFAULT_TIMEUP = 1;
    public static final double STATISTIC_MIN_TIMEUP = 1;
    public static final double STATISTIC_MAX_THRESHOLD = 300;
    public static final double STATISTIC_DEFAULT_THRESHOLD = 3;
    public static final double STATISTIC_MIN_THRESHOLD = 1;

    /**
     * Unmodifiable list of the three sub-switch ids; disableAllSubSwitch walks it to turn off
     * every ue_sub_ key.
     */
    public static final List<String> SUB_SWITCHS =  Collections.unmodifiableList(Arrays.asList(new String[]{
                STATISTIC_PROTOCOL_VERSION,
                STATISTIC_PUBLIC_INFO,
                STATISTIC_USER_BEHAVIOUR}));

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-built instance.
     */
    private static volatile StatisticFile instance = null;
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, which still fits in int before it is widened to long.
     */
    public static final long ONEDAY = 24 * 3600 * 1000;


    private Context mContext = null;
    /**
     * While true, checkStatisticFileSize skips its size-based rotation; forceMoveToUpFile ignores
     * this flag.
     */
    private boolean isFileFull = false;

    public boolean isFileFull() {
        return isFileFull;
    }

    public void setFileFull(boolean isfilefull) {
        isFileFull = isfilefull;
    }

    private StatisticFile(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Returns null and logs when context is null, so callers must check the result. Only the
     * context from the first successful call is kept; later contexts are ignored.
     */
    public static StatisticFile getInstance(Context context) {
        if (context == null) {
            Log.e(TAG, "Error occurs with mContext");
            return null;
        } else {
            if (instance == null) {
                synchronized (StatisticFile.class) {
                    if (instance == null) {
                        instance = new StatisticFile(context);
                    }
                }
            }
            return instance;
        }
    }

    public static void setDeveloperAK(String accessKey) {
        if (accessKey != "") {
            msAK = accessKey;
        }
    }

    /**
     * Returns at once; the write happens on a new Cp_FileWorker thread. If the thread cannot be
     * created because of OutOfMemoryError, the records are dropped after a log line.
     */
    public void writeDataToFileInBackground(String filename, List<JSONObject> data) {
        if (TextUtils.isEmpty(filename)) {
            return;
        }
        if (data == null || data.size() == 0) {
            return;
        }
        try {
            new FileWorker(filename, data).start();
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "OutOfMemoryError when writing ");
        }
    }

    /**
     * Synchronized on the singleton so that the read-decode-rewrite cycle and the rotation never
     * interleave across worker threads. The size check always looks at UE_FILE, whatever filename
     * was written.
     */
    public synchronized void writeDataToFile(String filename, List<JSONObject> data) {
        if (TextUtils.isEmpty(filename)) {
            return;
        }

        if (data == null || data.size() == 0) {
            return;
        }

        writeDataToStatisticFile(filename, data);
        // 检查是否需要替换UE文件
        checkStatisticFileSize();
    }

    /**
     * Reads and decodes the full current content first, because openFileOutput in MODE_PRIVATE
     * truncates the file. It then writes back one JSON array holding the old plus the new records.
     * Exceptions are swallowed; an IOException raised after the output is opened leaves the file
     * truncated.
     */
    private void writeDataToStatisticFile(String filename, List<JSONObject> data) {
        // Creating the empty file up front keeps openFileInput from throwing FileNotFoundException
        // the first time.
        ensureFileExist(filename);

        InputStream in = null;
        OutputStream out = null;

        String cacheData = null;
        try {
            // 首先把现有内容读出来
            in = mContext.openFileInput(filename);

            // An empty file yields a null cacheData, which routes to saveUBDatafirstly below.
            if (in != null && in.available() > 0) {
                // 先base64解码
                in = new Base64InputStream(in, Base64.DEFAULT);
                // 读取字符串
                cacheData = CyberPlayerCommonUtils.getStringFromInput(in);
            }
            // 然后把组好的内容放进去
            out = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
            // Base64OutputStream writes its final block only when closed, so the close in the
            // finally block is what completes the file.
            out = new Base64OutputStream(out, Base64.DEFAULT);

            if (TextUtils.isEmpty(cacheData)) {
                saveUBDatafirstly(out, data);
            } else {
                appendUBdatatoFile(out, cacheData, data);
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            // in now refers to the Base64 wrapper when one was made, so closing it also closes the
            // underlying file stream.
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

    }


    /**
     * Rotates by size. Example: a stored threshold of 3 gives 3 * 1024 = 3072 bytes, so a
     * 3100-byte live file is renamed to the backup. A 3000-byte file is left alone.
     */
    public void checkStatisticFileSize() {
        File dir = mContext.getFilesDir();
        File ueFile = new File(dir + "/" + UE_FILE);
        // The float threshold times 1024 is computed as a float, then truncated to whole bytes.
        int statisticFileMaxSize = (int) (getStatisticFileMaxSize() * NUM_1024);
        if (ueFile.length() < statisticFileMaxSize) {
            return;
        }

        if (isFileFull()) {
            return;
        }

        File ueBakFile = new File(dir, UE_FILE_BAK);
        // Any backup that was not yet sent is deleted here, so only the newest full batch is kept.
        if (ueBakFile.exists()) {
            mContext.deleteFile(UE_FILE_BAK);
        }
        if (ueFile.renameTo(ueBakFile)) {
            try {
                // Runs only after a successful rename, so the live file exists again for the next
                // write.
                ueFile.createNewFile();
            } catch (IOException e) {
            }
        }
    }

    // 将统计数据移到待上传文件，不考虑大小限制
    public void forceMoveToUpFile() {
        // Same rotation as checkStatisticFileSize but with no threshold or full-flag check.
        // File.length returns 0 for a missing file, so a missing or empty live file is also
        // skipped.
        File dir = mContext.getFilesDir();
        File ueFile = new File(dir + "/" + UE_FILE);
        // ue file 已经为空不需要进行force move操作
        if (ueFile.length() <= 0) {
            return;
        }

        File ueBakFile = new File(dir, UE_FILE_BAK);
        if (ueBakFile.exists()) {
            mContext.deleteFile(UE_FILE_BAK);
        }

        if (ueFile.renameTo(ueBakFile)) {
            try {
                ueFile.createNewFile();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Does nothing unless the backup exists. The upload itself runs on a thread named
     * CyberplayerSendBak through StatisticPoster.sendStatisticData.
     */
    public void sendBakFileToServer() {
        File dir = mContext.getFilesDir();
        File uefile = new File(dir + "/" + UE_FILE_BAK);
        if (uefile.exists()) {
            try {
                Thread sendDataWorker = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        StatisticPoster.getInstance(mContext).sendStatisticData();
                    }
                }, "CyberplayerSendBak");
                sendDataWorker.start();
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "OutOfMemoryError with sending");
            }
        }
    }

    /**
     * Returns the Base64-decoded content of the named file. It returns null when the file is
     * missing, empty, or cannot be read.
     */
    public String readFromFile(String filename) {
        File dir = mContext.getFilesDir();
        File file = new File(dir + "/" + filename);
        if (!file.exists()) {
            return null;
        }
        InputStream inputStream = null;
        String cacheData = null;
        try {

            inputStream = mContext.openFileInput(filename);

            if (inputStream != null && inputStream.available() > 0) {
                // 先base64解码
                inputStream = new Base64InputStream(inputStream, Base64.DEFAULT);
                // 读取字符串
                cacheData = CyberPlayerCommonUtils.getStringFromInput(inputStream);
            }

        } catch (FileNotFoundException e) {
        } catch (IOException e1) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return cacheData;
    }

    /**
     * Appends the raw stored bytes in 1 KB chunks without decoding. Copying onto a non-empty
     * target therefore joins two separately encoded payloads. Errors are swallowed, and the target
     * may then hold a partial copy.
     */
    public void copyFile(String fromfile, String tofile) {
        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;

        try {
            outputStream = mContext.openFileOutput(tofile, Context.MODE_APPEND);
            inputStream = mContext.openFileInput(fromfile);

            byte[] buff = new byte[NUM_1024];
            int readed = 0;
            while ((readed = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, readed);
            }
            outputStream.flush();
            inputStream.close();
            outputStream.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    // remove bak file
    public void removeStatisticFile() {
        // Removes only the backup file; the live file is untouched.
        mContext.deleteFile(UE_FILE_BAK);
    }

    public void setLastSendStatisticTime(Context ctx, long checktime) {
        SharedPreferences preference = ctx.getSharedPreferences(SETTINGS_PREFERENCE, 0);
        SharedPreferences.Editor edit = preference.edit();
        edit.putLong(LAST_SENDSTATISTIC_TIME, checktime);
        edit.commit();
    }

    /**
     * A stored 0 means no timestamp yet. The current time is then saved and returned, so later
     * calls return that same start time instead of a new one.
     */
    public long getLastSendStatisticTime(Context ctx) {
        SharedPreferences preference = ctx.getSharedPreferences(SETTINGS_PREFERENCE, 0);

        long ret = preference.getLong(LAST_SENDSTATISTIC_TIME, 0);
        // 0 means no timestamp stored yet, we will use current time as
        // the startup timestamp
        if (0 == ret) {
            ret = System.currentTimeMillis();
            setLastSendStatisticTime(ctx, ret);
        }
        return ret;
    }

    /**
     * Sub-switch keys are STATISTIC_SUB_PREFF plus an id, for example ue_sub_03 here. A missing
     * key counts as enabled.
     */
    public boolean isUEStatisticEnabled(Context context) {
        SharedPreferences preference = context.getSharedPreferences(SETTINGS_PREFERENCE, 0);
        return preference.getBoolean(STATISTIC_SUB_PREFF + STATISTIC_USER_BEHAVIOUR, true);
    }

    public boolean isVersionInfoStatisticEnabled(Context context) {
        SharedPreferences preference = context.getSharedPreferences(SETTINGS_PREFERENCE, 0);
        return preference.getBoolean(STATISTIC_SUB_PREFF + STATISTIC_PROTOCOL_VERSION, true);
    }

    public boolean isPubStatisticEnabled(Context context) {
        SharedPreferences preference = context.getSharedPreferences(SETTINGS_PREFERENCE, 0);
        return preference.getBoolean(STATISTIC_SUB_PREFF + STATISTIC_PUBLIC_INFO, true);
    }

    /**
     * Writes the enableuestatistic key, which is a different key from the ue_sub_03 switch read by
     * isUEStatisticEnabled.
     */
    public void setUEStatisticEnabled(Context context, boolean isEnable) {
        SharedPreferences preference = context.getSharedPreferences(SETTINGS_PREFERENCE, 0);
        SharedPreferences.Editor edit = preference.edit();
        edit.putBoolean(ENABLE_UESTATISTIC, isEnable);
        edit.commit();
    }

    /**
     * Writes the records as a new JSON array, replacing whatever the stream's file held. The bytes
     * come from String.getBytes in the platform default charset.
     */
    private void saveUBDatafirstly(OutputStream out, List<JSONObject> ubJson) {
        if (out == null) {
            return;
        }
        if (ubJson == null || ubJson.size() == 0) {
            return;
        }

        JSONArray jsonArray = new JSONArray();
        for (JSONObject oneUBJson : ubJson) {
            jsonArray.put(oneUBJson);
        }

        try {
            out.write(jsonArray.toString().getBytes());
            out.flush();
        } catch (IOException e) {
        }
    }

    /**
     * If the cached text does not parse as a JSON array, the old content is dropped and only the
     * new records are written through saveUBDatafirstly.
     */
    private void appendUBdatatoFile(OutputStream out, String cacheData, List<JSONObject> ubJson) {
        if (out == null) {
            return;
        }
        if (ubJson == null || ubJson.size() == 0) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(cacheData);
            for (JSONObject oneUBJson : ubJson) {
                jsonArray.put(oneUBJson);
            }

            out.write(jsonArray.toString().getBytes());
            out.flush();

        } catch (JSONException e) {
            saveUBDatafirstly(out, ubJson);
        } catch (IOException e) {
        }

    }

    /**
     * Stored in milliseconds; getStatisticTimeout treats 0 as unset.
     */
    public void setStatisticTimeout(long timeout) {
        SharedPreferences preference = mContext.getSharedPreferences(SETTINGS_PREFERENCE, 0);
        SharedPreferences.Editor edit = preference.edit();
        edit.putLong(STATISTIC_TIMEOUT, timeout);
        edit.commit();
    }

    public void setStatisticTimeup(long timeup) {
        SharedPreferences preference = mContext.getSharedPreferences(SETTINGS_PREFERENCE, 0);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(STATISTIC_TIMEUP, timeup);
        editor.commit();
    }

    /**
     * Threshold is in KB and stored as a float. Values outside 1 to 300 are replaced by the
     * default when read.
     */
    public void setStatisticThreshold(double threshold) {
        SharedPreferences preference = mContext.getSharedPreferences(SETTINGS_PREFERENCE, 0);
        SharedPreferences.Editor edit = preference.edit();
        edit.putFloat(STATISTIC_THRESHOLD, (float) threshold);
        edit.commit();
    }

    /**
     * subStatistic is the full preference key, so callers must add STATISTIC_SUB_PREFF themselves,
     * as disableAllSubSwitch does.
     */
    public void setSubStatisticEnabled(String subStatistic, boolean isEnable) {
        SharedPreferences preference = mContext.getSharedPreferences(SETTINGS_PREFERENCE, 0);
        SharedPreferences.Editor edit = preference.edit();
        edit.putBoolean(subStatistic, isEnable);
        edit.commit();
    }

    public void disableAllSubSwitch() {
        for (String subSwitch : SUB_SWITCHS) {
            setSubStatisticEnabled(STATISTIC_SUB_PREFF + subSwitch, false);
        }
    }

    /**
     * A missing value reads as 0, which is below the minimum of 1, so it falls back to the default
     * of 3 KB. A stored 500 also becomes 3, while 10 is kept.
     */
    private float getStatisticFileMaxSize() {
        SharedPreferences preference = mContext.getSharedPreferences(SETTINGS_PREFERENCE, 0);
        float ret = preference.getFloat(STATISTIC_THRESHOLD, 0);
        if (ret < STATISTIC_MIN_THRESHOLD || ret > STATISTIC_MAX_THRESHOLD) {
            ret = (float) STATISTIC_DEFAULT_THRESHOLD;
        }
        return ret;
    }

    /**
     * An unset value, 0, becomes 12 * 86,400,000 = 1,036,800,000 ms and is saved. Nonzero stored
     * values are returned without a range check.
     */
    public long getStatisticTimeout() {
        SharedPreferences preference = mContext.getSharedPreferences(SETTINGS_PREFERENCE, 0);
        long ret = preference.getLong(STATISTIC_TIMEOUT, 0);
        if (0 == ret) {
            ret = (long) (STATISTIC_DEFAULT_TIMEOUT * ONEDAY);
            setStatisticTimeout(ret);
        }
        return ret;
    }

    /**
     * Values outside 1 to 10 days (86,400,000 to 864,000,000 ms) become one day, and that fallback
     * is not saved. For example, 0 gives 86,400,000, while 5 days (432,000,000 ms) is kept.
     */
    public long getStatisticTimeup() {
        SharedPreferences preference = mContext.getSharedPreferences(SETTINGS_PREFERENCE, 0);
        long ret = preference.getLong(STATISTIC_TIMEUP, 0);
        if (ret < STATISTIC_MIN_TIMEUP * ONEDAY || ret > STATISTIC_MAX_TIMEUP * ONEDAY) {
            ret = ONEDAY;
        }
        return ret;

    }

    /**
     * Deletes both the live and the backup files, discarding every buffered record.
     */
    public void deleteUserBehaivorStatisticFiles() {
        File dir = mContext.getFilesDir();
        File ueFile = new File(dir + "/" + UE_FILE);
        if (ueFile.exists()) {
            mContext.deleteFile(UE_FILE);
        }
        File ueBakFile = new File(dir, UE_FILE_BAK);
        if (ueBakFile.exists()) {
            mContext.deleteFile(UE_FILE_BAK);
        }

    }

    /**
     * Holds one batch of records for writeDataToFileInBackground and writes it on its own thread.
     */
    private class FileWorker extends Thread {
        private String filename;
        private List<JSONObject> data;

        public FileWorker(String name, List<JSONObject> jsons) {
            super("Cp_FileWorker");
            filename = name;
            // Copies the list so later changes by the caller do not affect the batch being
            // written.
            data = new ArrayList<JSONObject>(jsons);
        }

        @Override
        public void run() {
            // Goes through the synchronized writeDataToFile, so concurrent workers write one after
            // another.
            writeDataToFile(filename, data);
        }

    }

    /**
     * An IOException from createNewFile is ignored; the later openFileInput then fails and the
     * write is skipped.
     */
    private void ensureFileExist(String filename) {
        File dir = mContext.getFilesDir();
        File uefile = new File(dir, filename);
        try {
            if (!uefile.exists()) {
                uefile.createNewFile();
            }
        } catch (IOException e) {
        }
    }

}
