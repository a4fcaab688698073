/*
 * Carries nothing to the native core yet, because both buffer methods are empty.
 */
package com.tencent.gcloud.leap;

import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

/**
 * The info that Initialize encodes for the native core. No code here shows its fields, so it has
 * none and encodes to an empty buffer.
 */
public class LeapInitInfo extends ApolloBufferBase {
    /**
     * Since nothing is written, Encode gives a zero-length array rather than null.
     */
    @Override
    public void WriteTo(ApolloBufferWriter writer) {
    }

    @Override
    public void ReadFrom(ApolloBufferReader reader) {
    }
}
