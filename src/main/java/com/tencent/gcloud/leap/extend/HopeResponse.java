/*
 * Decoded reply carrying a list of HopeInstruction entries, built by
 * ExtendService.OnHopeInstructionProc and passed to each observer. Scalar fields come first and
 * the list last, in the same order for writing and reading, so both methods change together.
 */
package com.tencent.gcloud.leap.extend;

import com.tencent.gcloud.leap.common.LeapResult;
import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

import java.util.ArrayList;
import java.util.List;

public class HopeResponse extends ApolloBufferBase {
	
	/**
	 * Creates the list so that ReadFrom has somewhere to put its prototype element.
	 */
	public HopeResponse() {
		HopeInstructionList = new ArrayList<HopeInstruction>();
	}

	@Override
	public void WriteTo(ApolloBufferWriter apolloBufferWriter) {
		apolloBufferWriter.Write(AsyncId);
		apolloBufferWriter.Write(Result);
		apolloBufferWriter.Write(HopeRet);
		apolloBufferWriter.Write(HopeMsg);
		apolloBufferWriter.Write(TraceId);
		apolloBufferWriter.Write(HopeInstructionList);
	}

	@Override
	public void ReadFrom(ApolloBufferReader apolloBufferReader) {
		AsyncId = apolloBufferReader.Read(AsyncId);
		Result = (LeapResult) apolloBufferReader.Read(Result);
		HopeRet = apolloBufferReader.Read(HopeRet);
		HopeMsg = apolloBufferReader.Read(HopeMsg);
		TraceId = apolloBufferReader.Read(TraceId);
		// the reader uses the first element as the prototype for list items
		HopeInstructionList.add(new HopeInstruction());
		// The field is reassigned to the list Read returns, cast to the element type.
		HopeInstructionList = (List<HopeInstruction>) apolloBufferReader.Read(HopeInstructionList);
	}

	public long AsyncId = 0;
	public LeapResult Result = new LeapResult();
	public int HopeRet;
	public String HopeMsg;
	public String TraceId;
	public List<HopeInstruction> HopeInstructionList;
}
