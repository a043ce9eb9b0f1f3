/*
 * Plain holder for panorama settings: an int switch, an int invert flag and a config string.
 */
package com.fenvavel.client.model;

public class PanoramaInfo {

	// 全景开关
	private int pano;

	// 是否为倒装
	private int invert;

	// 全景配置信息
	private String pano_config;

	/**
	 * Leaves both ints at 0 and the config null.
	 */
	public PanoramaInfo() {
	}

	/**
	 * Leaves invert at 0; set it afterwards with setInvert.
	 */
	public PanoramaInfo(int pano, String pano_config) {
		this.pano = pano;
		this.pano_config = pano_config;
	}

	public int getPano() {
		return pano;
	}

	public void setPano(int pano) {
		this.pano = pano;
	}

	public String getPano_config() {
		return pano_config;
	}

	public void setPano_config(String pano_config) {
		this.pano_config = pano_config;
	}

	public int getInvert() {
		return invert;
	}

	public void setInvert(int invert) {
		this.invert = invert;
	}

	@Override
	public String toString() {
		return "PanoramaInfo{" +
				"pano=" + pano +
				", invert=" + invert +
				", pano_config='" + pano_config + '\'' +
				'}';
	}
}
