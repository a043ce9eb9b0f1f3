/*
 * Plain holder for stream settings: bit rate, smoothness level and frame rate for live viewing
 * and, separately, for recording, plus an audio switch. The fields carry no units or range checks,
 * and they default to 0 and false.
 */
package com.fenvavel.client.model;

public class LiveAndRecordBitLevel {
	private int   liveBitRate;//直播码流
	private int   liveBitLevel;//直播流畅度等级
	private int   liveFrameRate;//直播帧率
	private int   storageBitRate;//录制码流
	private int   storageBitLevel;//录制流畅度等级
	private int   storageFrameRate;//录制帧率
	private boolean audioIsOpen;//是否开启声音
	
	
	
	/**
	 * The live and storage groups are independent fields; setting one group never touches the
	 * other.
	 */
	public int getStorageBitRate() {
		return storageBitRate;
	}
	public void setStorageBitRate(int storageBitRate) {
		this.storageBitRate = storageBitRate;
	}
	public int getStorageBitLevel() {
		return storageBitLevel;
	}
	public void setStorageBitLevel(int storageBitLevel) {
		this.storageBitLevel = storageBitLevel;
	}
	public int getStorageFrameRate() {
		return storageFrameRate;
	}
	public void setStorageFrameRate(int storageFrameRate) {
		this.storageFrameRate = storageFrameRate;
	}
	/**
	 * Bean-style getter for audioIsOpen, which stays false until setAudioIsOpen(true) is called.
	 */
	public boolean isAudioIsOpen() {
		return audioIsOpen;
	}
	public void setAudioIsOpen(boolean audioIsOpen) {
		this.audioIsOpen = audioIsOpen;
	}
	public int getLiveBitRate() {
		return liveBitRate;
	}
	public void setLiveBitRate(int liveBitRate) {
		this.liveBitRate = liveBitRate;
	}
	public int getLiveBitLevel() {
		return liveBitLevel;
	}
	public void setLiveBitLevel(int liveBitLevel) {
		this.liveBitLevel = liveBitLevel;
	}
	public int getLiveFrameRate() {
		return liveFrameRate;
	}
	public void setLiveFrameRate(int liveFrameRate) {
		this.liveFrameRate = liveFrameRate;
	}
	
	
	
}
