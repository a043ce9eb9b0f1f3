package com.cms.iermu.cms;

/**
 * One device command: main command, sub command and its parameter block.
 */
public class cmsCmdStruct {
	public byte cmsMainCmd;
	public byte cmsSubCmd;
	public byte[] bParams;
}
