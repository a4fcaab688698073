/*
 * Reply to a prop item query: async id, Result, the list of PropItem entries, the index and the
 * total count, in the same order for writing and reading. Unlike the package reply it carries no
 * RoleId.
 */
package com.tencent.gcloud.leap.props;

import com.tencent.gcloud.leap.common.LeapResult;
import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

import java.util.ArrayList;
import java.util.List;

public class GetPropItemsResponse extends ApolloBufferBase {

    /**
     * SDK异步任务Id
     */
    public long AsyncId;

    /**
     * 用来获取结果的LeapResult
     */
    public LeapResult Result = new LeapResult();
    /**
     * 本次查询道具的JSON信息
     * **/
    public List<PropItem> Items = new ArrayList<PropItem>();
    /**
     * 传过来的索引信息
     * **/
    public int Index;
    /**
     * 总共查询到的个数
     * **/
    public int TotalCount;

    @Override
    public void WriteTo(ApolloBufferWriter _pOutputBuffer) {
        _pOutputBuffer.Write(AsyncId);
        _pOutputBuffer.Write(Result);
        _pOutputBuffer.Write(Items);
        _pOutputBuffer.Write(Index);
        _pOutputBuffer.Write(TotalCount);
    }

    @Override
    public void ReadFrom(ApolloBufferReader _pInputBuffer) {
        AsyncId = _pInputBuffer.Read(AsyncId);
        Result = (LeapResult) _pInputBuffer.Read(Result);
        // Items gets one new PropItem appended before the list is given to Read, and the returned
        // list replaces the field, so the list handed to Read holds at least that element.
        Items.add(new PropItem());
        Items = (List<PropItem>) _pInputBuffer.Read(Items);
        // Index and TotalCount follow the list, matching WriteTo.
        Index = _pInputBuffer.Read(Index);
        TotalCount = _pInputBuffer.Read(TotalCount);
    }
}
