/*
 * Registration settings, the OfferID, the environment string and the log switch, written to and
 * read from an Apollo buffer in that same order.
 */
package com.tencent.gcloud.leap.pay;

import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

/**
 * 注册信息
 *
 */
public class RegisterInfo extends ApolloBufferBase {

    /**
     *  从开发者网站得到的支付公钥
     */
    public String OfferID;

    /**
     * 测试环境/正式环境 (选填)
     * 支持的取值：“test”，“release”
     */
    public String Environment;

    /**
     * 是否开启SDK日志 (选填)
     * 默认值：false
     */
    public boolean EnableLog;


    @Override
    public void WriteTo(ApolloBufferWriter _pOutputBuffer) {
        _pOutputBuffer.Write(OfferID);
        _pOutputBuffer.Write(Environment);
        // EnableLog is a primitive boolean, so it is false unless set, while the two strings start
        // as null.
        _pOutputBuffer.Write(EnableLog);
    }

    @Override
    public void ReadFrom(ApolloBufferReader _pInputBuffer) {
        OfferID = _pInputBuffer.Read(OfferID);
        Environment = _pInputBuffer.Read(Environment);
        EnableLog = _pInputBuffer.Read(EnableLog);
    }
}
