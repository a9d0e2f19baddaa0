package com.company.NetSDK;

import java.io.Serializable;

/**
 * Stand-in for the recorder SDK's CFG_LOCAL_EXT_ALARME_INFO, written from its callers: an alarm box input's config.
 */
public class CFG_LOCAL_EXT_ALARME_INFO implements Serializable {
	public boolean bEnable;
	public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
}
