/*
 * Plain holder for one clip (numeric clip id, device id, clip name, status, progress and a list of
 * download URLs) with no logic beyond getters and setters.
 */
package com.fenvavel.client.model;

import java.util.List;

public class LYClip {
	/**
	 * Set only through setDownUrl, which stores the given list by reference.
	 */
	private List<String> downUrl;
	private int strClipID;
	private String strDevID;
	private String strClipName;
	private int status;
	private int progress;

	public LYClip(){

	}

	/**
	 * Fills every field except downUrl, which stays null until setDownUrl is called.
	 */
	public LYClip(int strClipID,String strDevID,String strClipName,int status,int progress){
		this.strClipID=strClipID;
		this.strDevID=strDevID;
		this.strClipName=strClipName;
		this.status=status;
		this.progress=progress;
	}

	public List<String> getDownUrl() {
		return downUrl;
	}
	public void setDownUrl(List<String> downUrl) {
		this.downUrl = downUrl;
	}
	public int getStrClipID() {
		return strClipID;
	}
	public void setStrClipID(int strClipID) {
		this.strClipID = strClipID;
	}
	public String getStrDevID() {
		return strDevID;
	}
	public void setStrDevID(String strDevID) {
		this.strDevID = strDevID;
	}
	public String getStrClipName() {
		return strClipName;
	}
	public void setStrClipName(String strClipName) {
		this.strClipName = strClipName;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}

}
