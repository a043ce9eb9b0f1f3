package com.fenvavel.opensdk.setup.model;

/**
 * How a scan found cameras: their hotspots, smart config (with or without authorization), UPnP.
 */
public enum ScanDevMode {
	AP, SMART, SMART_AUTH, UPNP
}
