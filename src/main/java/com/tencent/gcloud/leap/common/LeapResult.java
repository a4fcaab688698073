/*
 * The outcome of an operation, made of an error code, a reason text and two extra integer codes,
 * in the buffer format. The error code travels as its integer Value() and is rebuilt with
 * LeapErrorCode.valueOf when read, with the other fields following in write order.
 */
package com.tencent.gcloud.leap.common;

import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

/// 函数执行结构
public  class LeapResult extends ApolloBufferBase {

    public LeapErrorCode ErrorCode;
    public String Reason;
    public int ExtCode;
    public int ExtCode2;

    public LeapResult()
    {
        // A new result counts as success until ErrorCode is set or decoded, so IsSuccess is true
        // on a fresh object.
        this.ErrorCode = LeapErrorCode.Success;
    }

    /**
     * Only ErrorCode decides success. ExtCode, ExtCode2 and Reason are not consulted, so a nonzero
     * ExtCode can sit alongside a successful result.
     */
    public boolean IsSuccess() { return this.ErrorCode == LeapErrorCode.Success; }

    @Override
    public void WriteTo(ApolloBufferWriter writer) {
        writer.Write(this.ErrorCode.Value());
        writer.Write(this.Reason);
        writer.Write(this.ExtCode);
        writer.Write(this.ExtCode2);
    }

    @Override
    public void ReadFrom(ApolloBufferReader reader) {
        int value = 0;
        value = reader.Read(value);
        this.ErrorCode = LeapErrorCode.valueOf(value);
        this.Reason = reader.Read(this.Reason);
        this.ExtCode = reader.Read(this.ExtCode);
        this.ExtCode2 = reader.Read(this.ExtCode2);
    }
}
