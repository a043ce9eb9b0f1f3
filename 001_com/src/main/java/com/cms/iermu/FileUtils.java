/*
 * Creates, checks and fills files under a base directory, which defaults to the external storage
 * root plus a trailing slash, with callers passing names relative to it. inputSD ties the helpers
 * together: it ensures the directory exists, recreates an empty file, then copies a stream into it
 * and returns the file, or null on failure.
 */
package com.cms.iermu;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	/**
	 * Prefix joined to names by plain string concatenation, so a value set through setSDPath
	 * should end with a separator.
	 */
	private String SDPath;

	public FileUtils() {
		SDPath = Environment.getExternalStorageDirectory() + "/";
	}

	public String getSDPath() {
		return SDPath;
	}

	public void setSDPath(String sDPath) {
		SDPath = sDPath;
	}

	/**
	 * Any existing file is deleted first, so the returned file is always new and empty.
	 */
	public File createSDFile(String filename) throws IOException {
		File file = new File(SDPath + filename);
		if (file.exists()) {
			file.delete();
		}

		file.createNewFile();
		return file;
	}

	public File createSDDir(String dirname) {
		// mkdir creates only the last directory level, so its parent must already exist.
		File dir = new File(SDPath + dirname);
		if (!dir.exists())
			dir.mkdir();
		return dir;
	}

	public boolean isFileExist(String filename) {
		File file = new File(SDPath + filename);
		return file.exists();
	}
	/**
	 * Unlike the other methods, takes a full path rather than one relative to SDPath, and any
	 * exception yields false.
	 */
	public static boolean fileIsExists(String strFilename){
		boolean  bExist = false;
		try{
			File f=new File(strFilename);
			if(f.exists()){
				bExist = true;
			}
		}catch(Exception e) {
		}

		return bExist;
	}

	public File inputSD(String path, String fileName, InputStream inputStream) {
		File file = null;
		OutputStream outputStream = null;

		try {
			createSDDir(path);
			// path is joined directly to fileName, e.g. "logs/" and "a.txt" give
			// SDPath+"logs/a.txt", so path needs its own trailing separator.
			file = createSDFile(path + fileName);
			outputStream = new FileOutputStream(file);
			int iLen = 0;
			byte[] buffer = new byte[4096];

			// Copies in 4096-byte chunks until read returns -1 at end of stream; the input stream
			// is left open for the caller.
			while ((iLen = inputStream.read(buffer)) > 0)
				outputStream.write(buffer, 0, iLen);

			outputStream.flush();

		} catch (IOException e) {
			e.printStackTrace();
			// A partly written file is removed, so callers get null rather than a truncated file.
			if (file != null)
				file.delete();
			file = null;
		} finally {
			try {
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

}
