/*
 * Serializes a session-check request that has no content: both buffer methods do nothing.
 */
package com.tencent.gcloud.leap.extend;

import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

/**
 * The request that CheckSession encodes for the native core. No code here shows its fields, so
 * it has none and encodes to an empty buffer.
 */
public class CheckSessionInfo extends ApolloBufferBase {
	/**
	 * Because this is empty, Encode returns a zero-length array and Decode returns true for any
	 * non-null buffer.
	 */
	@Override
	public void WriteTo(ApolloBufferWriter apolloBufferWriter) {
	}

	@Override
	public void ReadFrom(ApolloBufferReader apolloBufferReader) {
	}
}
