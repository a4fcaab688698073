/*
 * Decoded reply to a report, built by ExtendService.OnReportExcuteProc from native bytes and
 * delivered to each observer; it holds no list, so no prototype element is needed before reading.
 */
package com.tencent.gcloud.leap.extend;

import com.tencent.gcloud.leap.common.LeapResult;
import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

public class HopeReportResponse extends ApolloBufferBase {
	
	public HopeReportResponse() {
	}
	
	@Override
	public void WriteTo(ApolloBufferWriter apolloBufferWriter) {
		apolloBufferWriter.Write(AsyncId);
		apolloBufferWriter.Write(Result);
		apolloBufferWriter.Write(HopeRet);
		apolloBufferWriter.Write(HopeMsg);
		apolloBufferWriter.Write(TraceId);
		apolloBufferWriter.Write(RuleName);
	}

	/**
	 * Reads six fields in the order WriteTo writes them; Result starts as a new LeapResult and the
	 * value Read returns is cast back to that type.
	 */
	@Override
	public void ReadFrom(ApolloBufferReader apolloBufferReader) {
		AsyncId = apolloBufferReader.Read(AsyncId);
		Result = (LeapResult) apolloBufferReader.Read(Result);
		HopeRet = apolloBufferReader.Read(HopeRet);
		HopeMsg = apolloBufferReader.Read(HopeMsg);
		TraceId = apolloBufferReader.Read(TraceId);
		RuleName = apolloBufferReader.Read(RuleName);
	}

	public long AsyncId = 0;
	public LeapResult Result = new LeapResult();
	public int HopeRet;
	public String HopeMsg;
	public String TraceId;
	public String RuleName;
}
