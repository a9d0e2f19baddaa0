package com.company.NetSDK;

import java.io.Serializable;

/**
 * Stand-in for the recorder SDK's CFG_EXALARMINPUT_INFO, written from its callers: an IP camera's external alarm input.
 */
public class CFG_EXALARMINPUT_INFO implements Serializable {
	public CFG_ALARMIN_INFO stuAlarmIn = new CFG_ALARMIN_INFO();
}
