/*
 * Reply to a user-config save, carrying only the Result, GameId and AsyncId. WriteTo and ReadFrom
 * handle them in one fixed order, so the two must change together.
 */
package com.tencent.gcloud.leap.profile;

import com.tencent.gcloud.leap.common.LeapResult;
import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

public class SetUserConfigResponseInfo extends ApolloBufferBase {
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

    @Override
    public void WriteTo(ApolloBufferWriter _pOutputBuffer) {
        _pOutputBuffer.Write(Result);
        _pOutputBuffer.Write(GameId);
        _pOutputBuffer.Write(AsyncId);
    }

    @Override
    public void ReadFrom(ApolloBufferReader _pInputBuffer) {
        // The cast back to LeapResult is needed because Read returns a wider type for object
        // arguments.
        Result= (LeapResult) _pInputBuffer.Read(Result);
        GameId= _pInputBuffer.Read(GameId);
        AsyncId= _pInputBuffer.Read(AsyncId);
    }
}
