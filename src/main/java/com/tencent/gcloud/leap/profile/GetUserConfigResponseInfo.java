/*
 * Reply to a user-config fetch: Result, GameId, AsyncId, then the Config string, moved through an
 * Apollo buffer in that order on both sides.
 */
package com.tencent.gcloud.leap.profile;

import com.tencent.gcloud.leap.common.LeapResult;
import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

public class GetUserConfigResponseInfo extends ApolloBufferBase {
    /**
     * 用来获取结果的LeapResult
     */
    public LeapResult Result = new LeapResult();

    /**
     * 游戏Id
     */
    public long GameId;

    /**
     * Leap异步任务Id
     */
    public long AsyncId;

    /**
     * 玩家自定义配置部分
     */
    public String Config = "";

    @Override
    public void WriteTo(ApolloBufferWriter _pOutputBuffer) {
        _pOutputBuffer.Write(Result);
        _pOutputBuffer.Write(GameId);
        _pOutputBuffer.Write(AsyncId);
        // Config starts as an empty string rather than null, so an instance that was never filled
        // still has a string to write.
        _pOutputBuffer.Write(Config);
    }

    @Override
    public void ReadFrom(ApolloBufferReader _pInputBuffer) {
        Result= (LeapResult) _pInputBuffer.Read(Result);
        GameId= _pInputBuffer.Read(GameId);
        AsyncId= _pInputBuffer.Read(AsyncId);
        // Config is read last, matching its place in WriteTo, after the nested Result and the two
        // longs.
        Config= _pInputBuffer.Read(Config);
    }
}
