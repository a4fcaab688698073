/*
 * Decoded reply to a session check: ExtendService.OnCheckSessionProc builds one from a byte buffer
 * and passes it to each observer. Fields are written and read in one shared order, ending with the
 * list of chapter activation records.
 */
package com.tencent.gcloud.leap.extend;

import com.tencent.gcloud.leap.common.LeapResult;
import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

import java.util.ArrayList;
import java.util.List;

public class CheckSessionResponse extends ApolloBufferBase {
	
	/**
	 * The list is created here so that ReadFrom can put its prototype element into it before
	 * reading.
	 */
	public CheckSessionResponse() {
		ChapterActivationInfoList = new ArrayList<ChapterActivationInfo>();
	}
	
	@Override
	public void WriteTo(ApolloBufferWriter apolloBufferWriter) {
		apolloBufferWriter.Write(AsyncId);
		apolloBufferWriter.Write(Result);
		apolloBufferWriter.Write(ResultMsg);
		apolloBufferWriter.Write(BindDeviceFlag);
		apolloBufferWriter.Write(FreeChapters);
		apolloBufferWriter.Write(ChapterActivationInfoList);
	}

	@Override
	public void ReadFrom(ApolloBufferReader apolloBufferReader) {
		AsyncId = apolloBufferReader.Read(AsyncId);
		// The field initializer gives Result a LeapResult before this call, and the value Read
		// returns is cast back to that type.
		Result = (LeapResult) apolloBufferReader.Read(Result);
		ResultMsg = apolloBufferReader.Read(ResultMsg);
		BindDeviceFlag = apolloBufferReader.Read(BindDeviceFlag);
		FreeChapters = apolloBufferReader.Read(FreeChapters);
		// the reader uses the first element as the prototype for list items
		ChapterActivationInfoList.add(new ChapterActivationInfo());
		ChapterActivationInfoList = (List<ChapterActivationInfo>) apolloBufferReader.Read(ChapterActivationInfoList);
	}
	
	public long AsyncId = 0;
	public LeapResult Result = new LeapResult();
	public String ResultMsg;
	public int BindDeviceFlag;
	public int FreeChapters;
	public List<ChapterActivationInfo> ChapterActivationInfoList;
}
