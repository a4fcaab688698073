/*
 * Contract that ExtendService implements: observer registration, plus a record lookup that fills
 * an account directly and session-check and report requests that return a long.
 */
package com.tencent.gcloud.leap.extend;

import com.tencent.gcloud.leap.common.LeapAccountInfo;
import com.tencent.gcloud.leap.common.LeapResult;

public interface IExtendService {
	public void AddObserver(IExtendServiceObserver _extendServiceObserver);
	public void RemoveObserver(IExtendServiceObserver _extendServiceObserver);
	
	public LeapResult GetRecord(LeapAccountInfo accountInfo);
	public long CheckSession( CheckSessionInfo request );
	public long ReportExcute( ReportExcuteInfo request );
}
