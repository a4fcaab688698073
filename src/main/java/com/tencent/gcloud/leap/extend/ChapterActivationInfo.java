/*
 * Holds one chapter-activation record and serializes it with the ApolloBuffer writer and reader;
 * CheckSessionResponse carries a list of these.
 */
package com.tencent.gcloud.leap.extend;

import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

/**
 * 游戏渠道章节开启信息
 */
public class ChapterActivationInfo extends ApolloBufferBase {

	/**
	 * Writes the five fields in a fixed order that ReadFrom mirrors; reordering either method
	 * alone would misalign every later field.
	 */
	@Override
	public void WriteTo(ApolloBufferWriter apolloBufferWriter) {
		apolloBufferWriter.Write(Stage);
		apolloBufferWriter.Write(Chapter);
		apolloBufferWriter.Write(ProductId);
		apolloBufferWriter.Write(ZoneId);
		apolloBufferWriter.Write(ActiveFlag);
	}

	@Override
	public void ReadFrom(ApolloBufferReader apolloBufferReader) {
		Stage = apolloBufferReader.Read(Stage);
		Chapter = apolloBufferReader.Read(Chapter);
		ProductId = apolloBufferReader.Read(ProductId);
		ZoneId = apolloBufferReader.Read(ZoneId);
		ActiveFlag = apolloBufferReader.Read(ActiveFlag);
	}
	
	public int Stage;
	public int Chapter;
	public String ProductId;
	public String ZoneId;
	public int ActiveFlag;
}
