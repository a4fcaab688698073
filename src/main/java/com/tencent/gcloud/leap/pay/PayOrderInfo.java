/*
 * Holds the details for building a recharge order and serialises them in a fixed order: OfferId,
 * GoodsId, RoleId, GoodsNum, GoodsName, ZoneId, ResId, then the channel. ReadFrom must consume the
 * fields in exactly that order, since each Read takes the next value from the buffer, and swapping
 * two lines on only one side would misalign every field after them.
 */
package com.tencent.gcloud.leap.pay;

import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

/**
 * 构造充值订单的信息
 *
 */
public class PayOrderInfo extends ApolloBufferBase {
    /**
     * 支付公钥
     */
    public String OfferId;

    /**
     * 商品Id
     */
    public String GoodsId;

    /**
     * 从游戏中获得的角色ID
     */
    public int RoleId =  0;

    /**
     * 购买商品的数量
     * 使用情况：
     * 1: 用户购买q币道具
     * 2: 用户购买游戏币
     */
    public int GoodsNum = 1;

    /**
     *  商品名称，多语言 (选填)
     */
    public String GoodsName = "";

    /**
     * 游戏中的区Id (选填)
     */
    public String ZoneId = "1";

    /**
     * 货币数量（1充值值为蓝币数量,2充值值为未游戏币数量) (选填)
     */
    public int ResId = 0;

    /**
     * 返回限定的充值渠道 (选填)
     */
    public PayChannel Channel = PayChannel.UNLIMITED;

    @Override
    public void WriteTo(ApolloBufferWriter _pOutputBuffer)
    {
        _pOutputBuffer.Write(OfferId);
        _pOutputBuffer.Write(GoodsId);
        _pOutputBuffer.Write(RoleId);
        _pOutputBuffer.Write(GoodsNum);
        _pOutputBuffer.Write(GoodsName);
        _pOutputBuffer.Write(ZoneId);
        _pOutputBuffer.Write(ResId);
        // The enum is sent as its integer Value() rather than as an object, so the reader gets a
        // plain int.
        _pOutputBuffer.Write(Channel.Value());
    }

    @Override
    public void ReadFrom(ApolloBufferReader _pInputBuffer)
    {
        OfferId= _pInputBuffer.Read(OfferId);
        GoodsId= _pInputBuffer.Read(GoodsId);
        RoleId= _pInputBuffer.Read(RoleId);
        GoodsNum= _pInputBuffer.Read(GoodsNum);
        GoodsName= _pInputBuffer.Read(GoodsName);
        ZoneId= _pInputBuffer.Read(ZoneId);
        ResId= _pInputBuffer.Read(ResId);
        // The literal 0 makes this an int read, and valueOf turns that number back into a
        // PayChannel, mirroring the Value() call in WriteTo.
        int channel = _pInputBuffer.Read(0);
        Channel = PayChannel.valueOf(channel);
    }
}
