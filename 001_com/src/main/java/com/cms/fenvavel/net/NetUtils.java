/*
 * Static helpers for the CMS networking code: splitting a string on a literal delimiter, hex and
 * byte-order conversions, and packing six bytes from a MAC string or a received buffer into a
 * decimal numeric ID. It also JPEG-compresses bitmaps, builds a device ID from Build field lengths
 * and looks up app keys. macToNatId chains split, hexToBytes and hexCharToByte, and
 * bytesToNumericId packs its bytes the same way. The only shared state is the enabled flag read by
 * getConfig.
 */
package com.cms.fenvavel.net;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

public class NetUtils {
  /**
   * 分割
   */
  public static String[] split(String string, String delim){
	  if(string == null)
	  {
		  return null;
	  }

	  Vector<String> arr = new Vector<String>();
	  arr.removeAllElements();
	  int p = string.indexOf(delim);
	  while(p >= 0){
		  arr.addElement( string.substring(0, p) );
		  string = string.substring(p+delim.length());
		  p = string.indexOf(delim);
	  }
	  arr.addElement(string);
	  String[] result = new String[arr.size()];
	  if(arr.size()> 0)
		  arr.copyInto(result);
	  return result;
  }
  
  /**
   * 16进制转换
   */
  static byte[] hexToBytes(String s) {
	  if(s == null || s.equals(""))
	  {
		  return null;
	  }

	  // Two characters make one byte, so an odd trailing character is ignored; e.g. "ABC" yields
	  // the single byte 0xAB. Upper-casing lets lowercase hex map too.
	  int byteslen = s.length() / 2;
	  byte[] bytes = new byte[byteslen];
	  char[] scs = s.toUpperCase().toCharArray();
	  for (int i = 0; i < byteslen; i++) {
	       bytes[i] = (byte) ((hexCharToByte(scs[2 * i]) << 4) | hexCharToByte(scs[2 * i + 1]));
	  }
	  return bytes;
  }

  /**
   * Mac地址转n帐号
   */
  public static String macToNatId(String mac){
	  String[] sa = split(mac, ":");
	  String hex = "";
	  for (String part : sa) {
		  hex += part;
	  }

	  int[] ba = new int[6];
	  byte[] nb = hexToBytes(hex);
	  for(int i = 0; i < 6; i++){
		  ba[i] = nb[i];
		  ba[i] = ba[i] & 0xFF;			
	  }
	  long ret = (((long)ba[0] << 8) | ((long)ba[1])) << 32;
	  int dlen4 = ((ba[2] << 24) | (ba[3] << 16) | (ba[4] << 8) | (ba[5]));
	  // dlen4 is negative when its top byte is 0x80 or more, so the sign-extended long is masked
	  // back to its low 32 bits before the OR.
	  ret = ret | (long)(dlen4 & 0xffffffffl);
	  String natId = Long.toString(ret);
	  Log.d("devtag", "mac is " + mac + ", natid=" + natId);
	  return natId;
  }
  
  /**
   * 读取数字帐号
   */
  public static String bytesToNumericId(byte[] dat){
	  int[] ba = new int[6];
	  for(int i = 68; i < 74; i++){
		  ba[i - 68] = dat[i];
		  ba[i - 68] = ba[i - 68] & 0xFF;			
	  }
	  long ret = (((long)ba[0] << 8) | ((long)ba[1])) << 32;
	  int dlen4 = ((ba[2] << 24) | (ba[3] << 16) | (ba[4] << 8) | (ba[5]));
	  ret = ret | (long)(dlen4 & 0xffffffffl);
	  return Long.toString(ret);
  }
  
  /**
   * Index in the uppercase hex alphabet; any other character yields -1 as a byte.
   */
  private static byte hexCharToByte(char c) {
	  return (byte) "0123456789ABCDEF".indexOf(c);
  }
    

  /**
   * Sums len bytes from off as little-endian, then keeps the low 16 bits; e.g. {0x34, 0x12} with
   * off 0 and len 2 gives 0x1234.
   */
  static short bytesToShort(byte[] b, int off, int len) {	  
	  int sum = 0;
	  int bitVal = 0;
	  for(int i = off; i < len + off; i++){
		  sum += (b[i] & 0xFF) << (bitVal * 8);
		  bitVal++;
	  }
	  return (short) sum;
  }
  
  //return byte[4]
  public static byte[] intToBytes(int l){
	  // Big-endian: the most significant byte goes first, so 0x01020304 becomes {1, 2, 3, 4}.
	  byte [] bs = new byte[4];
	  bs[3] = (byte) (l & 0xff); 
	  bs[2] =(byte) ((l >> 8) & 0xff);
	  bs[1] =(byte) ((l >> 16) & 0xff);
	  bs[0] =(byte) ((l >> 24) & 0xff);
	  return bs;
  }
  
  static String stripHttp(String u){
	  return u != null ? u.replaceAll("http://", "").replaceAll("[\r\n]", "") : u;  // remove http:// and line breaks
	}
  
  
  /**
   * Reads bs[0] to bs[3] with bs[3] as the most significant byte; e.g. {0x04, 0x03, 0x02, 0x01}
   * gives 0x01020304.
   */
  public static int bytesToIntLittle(byte[] bs){ // 把4个字节转换成一个32位整数
	  int result = 0;
	  for (int i = 3; i >= 0; i--) {
	    result <<= 8;
	    result |= bs[i] & 0xFF; // 它的作用是把byte转为int的时候，高的24位必然会补1，这样，其二进制补码其实已经不等于原值了，
	  }
	  return result;
  }
    
  /**
   * Reads four bytes from off: big-endian makes bs[off] the highest byte, little-endian makes
   * bs[off+3] the highest, so {1, 2, 3, 4} gives 0x01020304 or 0x04030201.
   */
  public static int bytesToInt(byte[] bs, int off, boolean bigendian){
	  int result=0;
	  if(bigendian==true)
	  {	//大端模式
	    for (int i = off; i < off+4; i++){
	      result <<= 8;
	      result |= bs[i] & 0xFF; // 它的作用是把byte转为int的时候，高的24位必然会补1，这样，其二进制补码其实已经不等于原值了，
	    } 
	  }
	  else
	  {	//小端模式
		for (int i = off+3; i > off-1; i--){
		  result <<= 8;
		  result |= bs[i] & 0xFF; // 它的作用是把byte转为int的时候，高的24位必然会补1，这样，其二进制补码其实已经不等于原值了，
		}  
	  }
	  return result;
  }
  
  /**
   * Builds a 15-character string: "35" followed by one digit for each of the 13 Build fields
   * listed, each digit being that field's length modulo 10.
   */
  public static String getDeviceId(){
	  // 使用硬件信息长度生成伪唯一码
	  return  "35" + Build.BOARD.length() % 10
	  	+Build.BRAND.length() % 10 +Build.CPU_ABI.length() % 10 +Build.DEVICE.length() % 10
	  	+Build.DISPLAY.length() % 10 +Build.HOST.length() % 10+Build.ID.length() % 10
	  	+Build.MANUFACTURER.length() % 10 +Build.MODEL.length() % 10 +Build.PRODUCT.length() % 10 +Build.TAGS.length() % 10
	  	+Build.TYPE.length() % 10 +Build.USER.length() % 10;
  }
  
  
  /**
   * Walks backward from the last character and returns false at the first non-digit. An empty
   * string returns true, and null throws NullPointerException; Character.isDigit also accepts
   * non-ASCII digits.
   */
  public static boolean isNumeric(String str){
	  int i = str.length();
	  do
	  {
	    if (--i < 0)
	      return true;
	  }
	  while (Character.isDigit(str.charAt(i)));
	  return false;
  }
  
  // 压缩图片为JPEG
  public static byte[] compressBitmap(Bitmap _bitmap, boolean bRecycle)
  {
    // Compresses at JPEG quality 80, and a null bitmap returns null. With bRecycle set, the bitmap
    // is recycled after compression, so the caller must not use it afterward.
    ByteArrayOutputStream out = null;
    if(_bitmap != null)
    {
      out = new ByteArrayOutputStream();
      _bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
      byte[] jpegBytes = out.toByteArray();
      try
      {
        out.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      if (bRecycle)
        _bitmap.recycle();
      return jpegBytes;
    }
   return null;
  }
  
  // 为false时getConfig返回空串
  public static boolean enabled = true;
  /**
   * Maps "s", "a" and "p" to the sign key, app secret and access key, "f" to "0" and any other key
   * to the app ID, passing k to each AppKeys getter. While enabled is false, every key returns "".
   * A null k throws NullPointerException.
   */
  public static String getConfig(String k){
	  if(k.equals("s")) return (enabled) ? com.fenvavel.opensdk.config.AppKeys.getSignKey(k) : "";
	  if(k.equals("a")) return (enabled) ? com.fenvavel.opensdk.config.AppKeys.getAppSecret(k) : "";
	  if(k.equals("p")) return (enabled) ? com.fenvavel.opensdk.config.AppKeys.getAccessKey(k) : "";
	  if(k.equals("f")) return (enabled) ? "0" : "";
	  return (enabled) ? com.fenvavel.opensdk.config.AppKeys.getAppId(k) : "";
  }
  
}
