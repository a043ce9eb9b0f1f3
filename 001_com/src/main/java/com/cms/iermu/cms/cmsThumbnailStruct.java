package com.cms.iermu.cms;

/**
 * A record thumbnail: its time in seconds and its image url.
 */
public class cmsThumbnailStruct {
	public long thumbnail_time;
	public String thumbnail_url;
}
