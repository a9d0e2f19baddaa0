package com.company.NetSDK;

import java.io.Serializable;

/**
 * Stand-in for the recorder SDK's CFG_TIME_SCHEDULE, written from its callers: a week of periods.
 */
public class CFG_TIME_SCHEDULE implements Serializable {
	public CFG_TIME_SECTION[][] stuTimeSection = CFG_TIME_SECTION.week();
}
