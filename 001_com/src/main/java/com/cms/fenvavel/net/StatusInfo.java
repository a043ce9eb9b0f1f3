/*
 * Holds an integer status code and message; set overwrites both, but only the code can be read
 * back.
 */
package com.cms.fenvavel.net;

public class StatusInfo{
  private int code;
  private String message;
  
  public StatusInfo(int statusCode, String statusMsg){
    code      = statusCode;
    message    = statusMsg;
  }
  
  public void set(int statusCode, String statusMsg){
    code      = statusCode;
    message    = statusMsg;
  }
  
  public int getCode(){return code;}
}
