package com.company.NetSDK;

import java.io.Serializable;

/**
 * Stand-in for the recorder SDK's CFG_ALARM_MSG_HANDLE, written from its callers: what an alarm sets off; the masks are int bit masks of channels.
 */
public class CFG_ALARM_MSG_HANDLE implements Serializable {
	public int nEventLatch;
	public boolean abFlashEn;
	public boolean bFlashEnable;
	public int nFlashLatch;
	public boolean bRecordEnable;
	public int nRecordLatch;
	public boolean abRecordMask;
	public int dwRecordMask;
	public boolean bAlarmOutEn;
	public int nAlarmOutLatch;
	public boolean abAlarmOutMask;
	public int dwAlarmOutMask;
	public int dwExAlarmOutMask;
	public boolean bSnapshotEn;
	public boolean abSnapshot;
	public int dwSnapshot;
	public CFG_TIME_SCHEDULE stuTimeSection = new CFG_TIME_SCHEDULE();
}
