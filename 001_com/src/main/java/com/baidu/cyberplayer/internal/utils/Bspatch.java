/*
 * Applies a binary patch to an old file to produce a new file, using a native routine from a
 * loaded bspatch library. Either getInstance overload creates the single shared instance and loads
 * the library. applyPatch then checks the input and output paths before it hands them to the
 * native call.
 */
package com.baidu.cyberplayer.internal.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * bspatch增量升级
 */
public class Bspatch {
    private final static boolean DEBUG = false;
    private final static String PATCHLIB = "libbspatch.so";
    private volatile static Bspatch instance = null;
    private static final String TAG = Bspatch.class.getSimpleName();
    private Context mContext;

    private Bspatch(Context context) {
        mContext = context.getApplicationContext();
        System.loadLibrary("bspatch");
    }

    /**
     * Loads the library from an absolute path only when the file exists there; otherwise this
     * constructor loads nothing.
     */
    private Bspatch(Context context, String libPath) {
        mContext = context.getApplicationContext();
        if (CyberPlayerCommonUtils.checkFileExist(libPath+File.separator+PATCHLIB)) {
            System.load(libPath+File.separator+PATCHLIB);
        }
    }

    public static Bspatch getInstance(Context context) {
        if (context == null) {
            Log.e(TAG, "Error occurs with mContext");
            return null;
        } else if (instance == null) {
            instance = new Bspatch(context);
        }
        return instance;
    }

    /**
     * Both overloads share one instance, so whichever runs first decides how the library was
     * loaded. The file check here runs only while no instance exists, and a missing file gives
     * null rather than an instance.
     */
    public static Bspatch getInstance(Context context, String libPath) {
        if (context == null) {
            Log.e(TAG, "Error occurs with mContext");
            return null;
        } else if (instance == null) {
            if (!CyberPlayerCommonUtils.checkFileExist(libPath+File.separator+PATCHLIB)) {
                Log.e(TAG, "Library not found: " + libPath+File.separator+PATCHLIB);
                return null;
            }
            instance = new Bspatch(context,libPath);
        }
        return instance;
    }

    /**
     * Returns false before any native call if the old file or the patch is unreadable, or if the
     * output directory cannot be created or written. True needs both a native result of 0 and an
     * output file that exists afterwards.
     */
    public boolean applyPatch(String old_file, String new_file, String patch){
        boolean retVal = false;
        int ret;
        File f_oldFile = new File(old_file);
        File f_patch = new File(patch);
        File f_newFile = new File(new_file);
        String dir_newFile = f_newFile.getParent();
        File f_dirNewFile = new File(dir_newFile);

        if(f_oldFile.canRead() == false){
            return retVal;
        }
        if(f_patch.canRead() == false){
            return retVal;
        }
        // Creates any missing parent directories of the output file.
        if((f_dirNewFile.exists() && f_dirNewFile.isDirectory()) == false){
            if(f_dirNewFile.mkdirs() == false){
                return retVal;
            }
        }
        if(f_dirNewFile.canWrite() == false){
            return retVal;
        }
        ret = nativeApplyPatch(old_file,new_file,patch);
        if(ret == 0){
            if(CyberPlayerCommonUtils.checkFileExist(new_file)){
                retVal = true;
            }
        }
        return retVal;
    }

    private native int nativeApplyPatch(String oldFile, String newFile, String patchFile);
}
