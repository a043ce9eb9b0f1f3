package com.fenvavel.opensdk.setup.model;

/**
 * Outcome of a scan step. A SUCCESS of a QR code scan carries the QR text to show.
 */
public enum ScanStatus {
	SUCCESS, FAILED, AUTH_EXPIRED, AUTH_CREATE_FAIL;

	private String qrContent;

	public String getQRContent() {
		return qrContent;
	}

	public ScanStatus setQRContent(String qrContent) {
		this.qrContent = qrContent;
		return this;
	}
}
