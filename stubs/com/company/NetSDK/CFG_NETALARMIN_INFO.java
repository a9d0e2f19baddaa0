package com.company.NetSDK;

import java.io.Serializable;

/**
 * Stand-in for the recorder SDK's CFG_NETALARMIN_INFO, written from its callers: a network alarm input's config.
 */
public class CFG_NETALARMIN_INFO implements Serializable {
	public int nChannelID;
	public boolean bEnable;
	public int nAlarmType;
	public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
	public CFG_TIME_SECTION[][] stuTimeSection = CFG_TIME_SECTION.week();
}
