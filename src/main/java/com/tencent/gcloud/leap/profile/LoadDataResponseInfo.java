/*
 * Reply to a profile load, holding file content as a string along with its size in bytes, after
 * the shared Result, GameId and AsyncId header. Both methods walk the five fields in the same
 * order.
 */
package com.tencent.gcloud.leap.profile;

import com.tencent.gcloud.leap.common.LeapResult;
import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

public class LoadDataResponseInfo extends ApolloBufferBase {

    /**
     * 用来获取结果的LeapResult
     */
    public LeapResult Result = new LeapResult() ;

    /**
     * 游戏Id
     */
    public long GameId;

    /**
     * SDK异步任务Id
     */
    public long AsyncId;

    /**
     * 文件内容字符串
     */
    public String Data =  new String();

    /**
     * 文件内容实际大小(字节)
     */
    public int Size;

    @Override
    public void WriteTo(ApolloBufferWriter _pOutputBuffer) {
        _pOutputBuffer.Write(Result);
        _pOutputBuffer.Write(GameId);
        _pOutputBuffer.Write(AsyncId);
        // Data precedes Size on the wire; Size is carried as its own field and is not worked out
        // from Data here.
        _pOutputBuffer.Write(Data);
        _pOutputBuffer.Write(Size);
    }

    @Override
    public void ReadFrom(ApolloBufferReader _pInputBuffer) {
        Result= (LeapResult) _pInputBuffer.Read(Result);
        GameId = _pInputBuffer.Read(GameId);
        AsyncId = _pInputBuffer.Read(AsyncId);
        // Data and Size are read in the writer's order; Data starts as an empty string before any
        // read.
        Data = _pInputBuffer.Read(Data);
        Size = _pInputBuffer.Read(Size);
    }
}
