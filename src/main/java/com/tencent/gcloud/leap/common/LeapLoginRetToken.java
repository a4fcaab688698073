/*
 * One login token entry, made of an int type code, a description string and a 64-bit expiration.
 * WriteTo and ReadFrom handle these three fields in the same order.
 */
package com.tencent.gcloud.leap.common;

import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

public class LeapLoginRetToken extends ApolloBufferBase {
    /**
     * Type is a plain int, so nothing limits it to the kToken codes below. Any other int is
     * written and read back unchanged.
     */
    public int Type;
    public String Desc;
    public long Expiration;

    public static int kTokenNone = 0;
    public static int kTokenAccess = 1;
    public static int kTokenRefresh = 2;
    public static int kTokenPay = 3;
    public static int kTokenPf = 4;
    public static int kTokenPfKey = 5;

    @Override
    public void WriteTo(ApolloBufferWriter writer) {
        writer.Write(this.Type);
        writer.Write(this.Desc);
        // Expiration is a long, so the 64-bit overloads of Write and Read are the ones selected.
        writer.Write(this.Expiration);
    }

    @Override
    public void ReadFrom(ApolloBufferReader reader) {
        this.Type = reader.Read(this.Type);
        this.Desc = reader.Read(this.Desc);
        this.Expiration = reader.Read(this.Expiration);
    }
}
