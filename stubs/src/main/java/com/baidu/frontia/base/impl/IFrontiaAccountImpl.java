// Stand-in for the Frontia SDK's account: the requester a command is sent for.
package com.baidu.frontia.base.impl;

public interface IFrontiaAccountImpl {
	String getRequester();
}
