/*
 * Holds the four string fields of an activation request and copies them to and from an Apollo
 * buffer. WriteTo and ReadFrom visit the fields in the same order, OfferId, ZoneId, ProductId,
 * SaveValue, so a buffer written by one instance can be read back into another.
 */
package com.tencent.gcloud.leap.pay;

import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

/**
 * 免充值激活包信息
 *
 */
public class Pay4ActivationInfo extends ApolloBufferBase {

    /**
     * 支付公钥
     */
    public String OfferId;

    /**
     * 区服ID
     */
    public String ZoneId = "1";

    /**
     * 蓝币数量整套ID
     */
    public String ProductId;

    /**
     * 激活锁定的蓝币数量
     */
    public String SaveValue = "1";

    @Override
    public void WriteTo(ApolloBufferWriter _pOutputBuffer) {
        // ZoneId and SaveValue start as "1", so that value is written when the caller leaves them
        // unset.
        _pOutputBuffer.Write(OfferId);
        _pOutputBuffer.Write(ZoneId);
        _pOutputBuffer.Write(ProductId);
        _pOutputBuffer.Write(SaveValue);
    }

    @Override
    public void ReadFrom(ApolloBufferReader _pInputBuffer) {
        OfferId = _pInputBuffer.Read(OfferId);
        ZoneId = _pInputBuffer.Read(ZoneId);
        ProductId = _pInputBuffer.Read(ProductId);
        SaveValue = _pInputBuffer.Read(SaveValue);
    }
}
