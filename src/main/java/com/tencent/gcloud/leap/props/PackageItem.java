/*
 * Carries one package entry as a single JSON string to and from the buffer.
 */
package com.tencent.gcloud.leap.props;

import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

/**
 * One item of GetPackageItemsResponse: its JSON information.
 */
public class PackageItem extends ApolloBufferBase {
    public String Json;

    @Override
    public void WriteTo(ApolloBufferWriter writer) {
        // A null Json writes length -1 and reads back as null, not as an empty string.
        writer.Write(this.Json);
    }

    @Override
    public void ReadFrom(ApolloBufferReader reader) {
        // The old value only picks the String overload and is then overwritten.
        this.Json = reader.Read(this.Json);
    }
}
