/*
 * Describes one local media file by path, name, last-modified time, length and parent folder.
 * Instances come from the static build methods, which read these values from java.io.File in
 * parseMediaFile. The getters derive the device id from the parent folder name. Connect type,
 * start and end time and device name come from underscore-separated fields of the file name, read
 * through splitFileNameParams. Equality depends only on the file path.
 */
package com.fenvavel.client.model;

import android.text.TextUtils;

import com.fenvavel.client.config.FilePaths;
import com.fenvavel.client.util.FileTypeChecker;
import com.fenvavel.client.util.FileUtils;
import com.fenvavel.client.util.TimeFormatter;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 媒体文件
 */
public class MediaFile implements Serializable {
  // 01 - Fields
  private String fileParent;    // 文件夹名称
  private String filePath;        // 文件路径
  private String fileName;        // 文件名称
  private long fileTime;            // 最后修改时间
  private long fileLength;        // 文件长度

  // 02 - Constructor Methods
  private MediaFile() {
  }

  /**
   * Returns a one-element list when the path exists and an empty list otherwise, never null.
   */
  public static List<MediaFile> build(String path) {
    List<MediaFile> files = new ArrayList<MediaFile>();
    File file = new File(path);
    if (file.exists()) {
      files.add(parseMediaFile(file));
    }
    return files;
  }

  /**
   * A null array yields an empty list; entries are added without any existence check.
   */
  public static List<MediaFile> build(File[] fileArray) {
    List<MediaFile> files = new ArrayList<MediaFile>();
    if (null != fileArray) {
      for (File f : fileArray) {
        files.add(parseMediaFile(f));
      }
    }
    return files;
  }

  /**
   * Returns an instance whose fields are all null or 0, so fileParent and filePath must be set
   * before getDeviceId or the file-name getters are used.
   */
  public static MediaFile buildBiadu() {
    MediaFile mediaFile = new MediaFile();
    return mediaFile;
  }

  // 03 - Methods Override

  @Override
  public boolean equals(Object o) {
    // 先判断是否是同一对象的引用
    if (this == o) {
      return true;
    }

    // 对象不为空，且是同一类型
    if (null == o || getClass() != o.getClass()) {
      return false;
    }

    MediaFile that = (MediaFile) o;
    // Only filePath takes part in the comparison; name, time and length are ignored.
    String thatPath = that.getFilePath();

    // 文件路径相同
    return !(null != filePath && !filePath.equals(thatPath));
  }

  // 05 - Methods
  public boolean isImage() {
    return FileTypeChecker.isImageFile(filePath);
  }

  public boolean isVideo() {
    return FileTypeChecker.isVideoFile(filePath);
  }

  private boolean isPhotoStor(){
    return FilePaths.isInClipPhotoDir(filePath);
  }

  public void setFileParent(String fileParent) {
    this.fileParent = fileParent;
  }

  // 06 - Getter & Setter Methods
  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public long getFileTime() {
    return fileTime;
  }

  public void setFileTime(long fileTime) {
    this.fileTime = fileTime;
  }

  public long getFileLength() {
    return fileLength;
  }

  public void setFileLength(long fileLength) {
    this.fileLength = fileLength;
  }

  /**
   * 从fileParent中解析出DeviceId
   *
   * @return
   */
  public String getDeviceId() {
    // _android_clip_45762340_1_20130101-12:20:10-xxxx.mp4

    String folderName = fileParent;
    // Keeps the text after the last slash; for example, parent /sdcard/media/12345 gives 12345.
    // fileParent must not be null.
    if (fileParent.contains("/")) {
      folderName = fileParent.substring(fileParent.lastIndexOf("/") + 1, fileParent.length());
    }

    // 一个文件夹名称对应一台摄像机
    return folderName;
  }

  public int getConnectType() {
    // Reads field 0 of the name; a name that starts with an underscore has an empty field 0 and so
    // yields 0 here.
    String fileConnectType = splitFileNameParams(filePath, 0);
    if(isNumber(fileConnectType)){
      return parseIntOrZero(fileConnectType);
    }else{
      return 0;
    }
  }

  /**
   * 返回文件的开始时间，不超过10位时按秒处理并转换为毫秒
   * @return
   */
  public long getStartTime() {

    String startTime = splitFileNameParams(filePath, 1);
    if (isNumber(startTime)) {
      // The length counts characters, so 1463386966 (10 digits) becomes 1463386966000, while a
      // 13-digit value is returned as it is.
      return startTime.length() <= 10 ? Long.valueOf(startTime) * 1000 : Long.valueOf(startTime);
    }
    return 0;
  }

  /**
   * 返回文件的结束时间，不超过10位时按秒处理并转换为毫秒
   * @return
   */
  public long getEndTime() {
    String endTime = splitFileNameParams(filePath, 2);
    if (isNumber(endTime)) {
      return endTime.length() <= 10 ? Long.valueOf(endTime) * 1000 : Long.valueOf(endTime);
    }
    return 0;
  }

  /**
   * Outside the photo folder, a name such as 2_1463386966_1463387014_cam.mp4 gives cam from index
   * 3, while getConnectType gives 2 and getStartTime gives 1463386966000.
   */
  public String getDeviceName() {
    // 照片取第2段，其余取第3段
    String deviceName = splitFileNameParams(filePath, isPhotoStor()?2:3);
    try {
      // Every Java platform must support UTF-8, so the catch branch, which would keep the
      // undecoded text, is not expected to run.
      deviceName = URLDecoder.decode(deviceName,"UTF-8");
    } catch (UnsupportedEncodingException ignored) {
    }
    return  deviceName;
  }

  public int getRepeatNum(){
    return FileUtils.parseDuplicateIndex(filePath);
  }

  private boolean isNumber(String number){
    Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
    return !TextUtils.isEmpty(number) && pattern.matcher(number).matches();
  }

  private int  parseIntOrZero(String number){
    int result = 0;
    try{
      // Values outside int range, such as 3000000000, throw NumberFormatException and fall back to
      // 0.
      result = Integer.valueOf(number);
    }catch (NumberFormatException ignored){}
    return result;
  }
  // _android_clip_45762340_1_20130101-12:20:10-xxxx.mp4
  // _android_clip_45762340_1_2013-01-01-12-20-10.mp4
  //
  // _android_time_45762340_20130101-12:20:10-xxxx.mp4
  // _android_time_45762340_2013-01-01-12-20-10-xxxx.mp4
  private static String splitFileNameParams(String filePath, int index) {
    String result = "";
    // 包含"_"且能按照"_"切割为以上两行的其中一行
    String name = filePath.substring(filePath.lastIndexOf("/") + 1);
    // The directories are already dropped; this strips everything from the last dot onward, so
    // a.mp4_2 becomes a, and a name without a dot is kept whole.
    int dot = name.lastIndexOf(".");
    String substring = dot >= 0 ? name.substring(0, dot) : name;
    // Returns an empty string when the name has no underscore or fewer than index + 1 fields. A
    // leading underscore produces an empty first field that still counts, while split drops
    // trailing empty fields.
    if (substring.contains("_") && substring.split("_").length > index) {
      // substring = _android_time_1_20130101-12:20:10-xxxx
      String[] split = substring.split("_");
      result = split[index];
    }
    return result;
  }

  private static MediaFile parseMediaFile(File file) {
    String fileParent = file.getParent();
    String filePath = file.getPath();
    String fileName = file.getName();
    // File reports 0 for both lastModified and length when the file does not exist.
    long fileTime = file.lastModified();
    long fileLength = file.length();

    MediaFile mediaFile = new MediaFile();
    mediaFile.setFilePath(filePath);
    mediaFile.setFileName(fileName);
    mediaFile.setFileTime(fileTime);
    mediaFile.setFileLength(fileLength);
    mediaFile.setFileParent(fileParent);

    return mediaFile;
  }

  // filePath = "/mnt/sdcard/fenvavel/_android_123_2015-03-6-11-28-24_2015-03-6-11-29-24.mp4_2"
  // /storage/sdcard/DCIM/Camera/_android_123_2015-03-6-11-28-24_2015-03-6-11-29-24.mp4
  // /storage/sdcard/DCIM/Camera/_android_time_529258574_1463386966000_1463387014000_846191213192190.mp4
  @Deprecated
  public static String[] mergeUpgrade783_FileNameParams(String filePath) {
    String startTimeStringSrc = splitFileNameParams(filePath, 2);
    // Reads field 2 as yyyy-MM-dd-HH-mm-ss; when parsing yields null, the start time becomes 0.
    Date startTimeDate = TimeFormatter.parse(startTimeStringSrc, "yyyy-MM-dd-HH-mm-ss");

    long startTime = startTimeDate != null ? startTimeDate.getTime() : 0;
    String[] strings = new String[3];

    String fileConnectType = splitFileNameParams(filePath, 0);
    strings[0] = fileConnectType;
    String fileDeviceId = splitFileNameParams(filePath, 1);
    strings[1] = fileDeviceId;
    // The result holds field 0, then field 1, then the start time in milliseconds as text.
    strings[2] = String.valueOf(startTime);

    return strings;
  }



}
