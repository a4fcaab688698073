/*
 * Receives the extend service's three answers, the session check, the hope instruction and the
 * hope report, each as its own response object.
 */
package com.tencent.gcloud.leap.extend;

/**
 * Receives the extend service's answers from the native core.
 */
public interface IExtendServiceObserver {
	public void OnCheckSessionProc(CheckSessionResponse response);
	public void OnHopeInstructionProc(HopeResponse response);
	public void OnReportExcuteProc(HopeReportResponse response);
}
