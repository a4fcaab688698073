/*
 * One instruction entry inside a HopeResponse, serialized field by field with the ApolloBuffer
 * writer and reader.
 */
package com.tencent.gcloud.leap.extend;

import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

public class HopeInstruction extends ApolloBufferBase {

	/**
	 * Eight fields in a fixed order; ReadFrom reads them in exactly this order, so adding or
	 * moving a field means changing both methods together.
	 */
	@Override
	public void WriteTo(ApolloBufferWriter apolloBufferWriter) {
		apolloBufferWriter.Write(Type);
		apolloBufferWriter.Write(Title);
		apolloBufferWriter.Write(Msg);
		apolloBufferWriter.Write(Url);
		apolloBufferWriter.Write(Modal);
		apolloBufferWriter.Write(Data);
		apolloBufferWriter.Write(Ratio);
		apolloBufferWriter.Write(RuleName);
	}

	@Override
	public void ReadFrom(ApolloBufferReader apolloBufferReader) {
		Type = apolloBufferReader.Read(Type);
		Title = apolloBufferReader.Read(Title);
		Msg = apolloBufferReader.Read(Msg);
		Url = apolloBufferReader.Read(Url);
		Modal = apolloBufferReader.Read(Modal);
		Data = apolloBufferReader.Read(Data);
		Ratio = apolloBufferReader.Read(Ratio);
		RuleName = apolloBufferReader.Read(RuleName);
	}

	public int Type;
	public String Title;
	public String Msg;
	public String Url;
	public int Modal;
	public String Data;
	/**
	 * Ratio and Data travel as strings like the text fields; nothing here parses them.
	 */
	public String Ratio;
	public String RuleName;
}
