/*
 * Plain holder for three int volume values (general, talk and media) with no range checks; each
 * defaults to 0.
 */
package com.fenvavel.client.model;

public class Volume {
	private int volume;
	private int volumeTalk;
	private int volumeMedia;
	
	public int getVolume() {
		return volume;
	}
	public void setVolume(int volume) {
		this.volume = volume;
	}
	public int getVolumeTalk() {
		return volumeTalk;
	}
	public void setVolumeTalk(int volumeTalk) {
		this.volumeTalk = volumeTalk;
	}
	public int getVolumeMedia() {
		return volumeMedia;
	}
	public void setVolumeMedia(int volumeMedia) {
		this.volumeMedia = volumeMedia;
	}
	
	
}
