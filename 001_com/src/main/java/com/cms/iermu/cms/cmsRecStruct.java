package com.cms.iermu.cms;

/**
 * One record segment, times in seconds since 1970; NAS records also carry their length as text
 * and their file size in MB.
 */
public class cmsRecStruct {
	public long rec_start_time;
	public long rec_end_time;
	public String rec_time_len;
	public String rec_file_len;
}
