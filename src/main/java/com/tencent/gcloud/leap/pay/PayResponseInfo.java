/*
 * Describes the outcome of a recharge and moves it through an Apollo buffer: a nested LeapResult
 * first, then the channel as an int, the actual amount, the message and the extra info. Reading
 * mirrors writing field for field, so the two methods must change together.
 */
package com.tencent.gcloud.leap.pay;

import com.tencent.gcloud.leap.common.LeapResult;
import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

/**
 * 充值回调信息
 *
 */
public class PayResponseInfo extends ApolloBufferBase {

    /**
     * 支付结果
     */
    public LeapResult Result = new LeapResult();

    /**
     * 支付渠道
     */
    public PayChannel Channel = PayChannel.Unknown;

    /**
     * 实际充值的蓝币数量
     */
    public int RealSaveNum;

    /**
     * 校验failed被拒绝的原因 或 网游道具的支付类型
     */
    public String ResultMsg;

    /**
     * 如果支付结果是 需要游戏开发者
     * 输入的自定义密码 与服务器返回的结果校验后才能放行，则会返回该结果
     */
    public String ExtendInfo;

    @Override
    public void WriteTo(ApolloBufferWriter _pOutputBuffer)
    {
        // Result goes out as one nested value ahead of the plain fields.
        _pOutputBuffer.Write(Result);
        _pOutputBuffer.Write(Channel.Value());
        _pOutputBuffer.Write(RealSaveNum);
        _pOutputBuffer.Write(ResultMsg);
        _pOutputBuffer.Write(ExtendInfo);
    }

    @Override
    public void ReadFrom(ApolloBufferReader _pInputBuffer)
    {
        // Read returns a wider type for an object argument, hence the cast back to LeapResult.
        Result= (LeapResult) _pInputBuffer.Read(Result);
        // As in the writer, the channel travels as its int Value and is turned back into a
        // PayChannel here.
        int channel = _pInputBuffer.Read(0);
        Channel = PayChannel.valueOf(channel);
        RealSaveNum= _pInputBuffer.Read(RealSaveNum);
        ResultMsg= _pInputBuffer.Read(ResultMsg);
        ExtendInfo= _pInputBuffer.Read(ExtendInfo);
    }
}
