package com.company.NetSDK;

import java.io.Serializable;

/**
 * Stand-in for the recorder SDK's CFG_TIME_SECTION, written from its callers: one period of a day, on when dwRecordMask is non-zero.
 */
public class CFG_TIME_SECTION implements Serializable {
	public int dwRecordMask;
	public int nBeginHour;
	public int nBeginMin;
	public int nBeginSec;
	public int nEndHour;
	public int nEndMin;
	public int nEndSec;

	/** The 7 days by 6 periods of a week, each pre-allocated. */
	public static CFG_TIME_SECTION[][] week() {
		CFG_TIME_SECTION[][] week = new CFG_TIME_SECTION[7][6];
		for (CFG_TIME_SECTION[] day : week) {
			for (int i = 0; i < day.length; i++) {
				day[i] = new CFG_TIME_SECTION();
			}
		}
		return week;
	}
}
