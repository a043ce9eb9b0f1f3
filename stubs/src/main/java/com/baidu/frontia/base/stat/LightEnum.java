// Stand-in for the Frontia SDK's LightEnum: the action types stored (by ordinal) in the action tables.
package com.baidu.frontia.base.stat;

public class LightEnum {
	public enum ActionType {
		OPEN
	}
}
