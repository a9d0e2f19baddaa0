package com.company.NetSDK;

import java.io.Serializable;

/**
 * Stand-in for the recorder SDK's CFG_NET_MONITOR_ABORT_INFO, written from its callers: the config of the alarm raised when an IP camera goes offline.
 */
public class CFG_NET_MONITOR_ABORT_INFO implements Serializable {
	public boolean bEnable;
	public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
}
