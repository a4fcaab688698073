/*
 * Request body for ExtendService.ReportExcute, encoded into the bytes handed to native code; it
 * sends only a trace id and a rule name.
 */
package com.tencent.gcloud.leap.extend;

import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

public class ReportExcuteInfo extends ApolloBufferBase {
	public ReportExcuteInfo() {
	}
	
	/**
	 * TraceId is written before RuleName, the reverse of the field declarations, and ReadFrom
	 * keeps this same order.
	 */
	@Override
	public void WriteTo(ApolloBufferWriter apolloBufferWriter) {
		apolloBufferWriter.Write(TraceId);
		apolloBufferWriter.Write(RuleName);
	}

	@Override
	public void ReadFrom(ApolloBufferReader apolloBufferReader) {
		TraceId = apolloBufferReader.Read(TraceId);
		RuleName = apolloBufferReader.Read(RuleName);
	}

	public String RuleName;
	public String TraceId;
}
