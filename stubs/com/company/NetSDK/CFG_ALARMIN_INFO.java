package com.company.NetSDK;

import java.io.Serializable;

/**
 * Stand-in for the recorder SDK's CFG_ALARMIN_INFO, written from its callers: a local alarm input's config.
 */
public class CFG_ALARMIN_INFO implements Serializable {
	public int nChannelID;
	public boolean bEnable;
	public int nAlarmType;
	public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
	public CFG_TIME_SECTION[][] stuTimeSection = CFG_TIME_SECTION.week();
}
