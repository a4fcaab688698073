/*
 * Reply to a package item query, with the async id, a LeapResult, the list of PackageItem entries
 * and the role, index and total count. The list sits in the middle of the wire order, so the
 * fields after it are only read correctly once the whole list has been consumed.
 */
package com.tencent.gcloud.leap.props;

import com.tencent.gcloud.leap.common.LeapResult;
import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

import java.util.ArrayList;
import java.util.List;

public class GetPackageItemsResponse extends ApolloBufferBase {

    /**
     * SDK异步任务Id
     */
    public long AsyncId;

    /**
     * 用来获取结果的LeapResult
     */
    public LeapResult Result = new LeapResult() ;

    /**
     * 本次查询道具包内道具的JSON信息
     * **/
    public List<PackageItem> Items = new ArrayList<PackageItem>();

    /**
     * 角色Id
     * **/
    public int RoleId;

    /**
     * 传过来的索引信息
     * **/
    public int Index;

    /**
     * 玩家背包前存在的物品数量，包括这次返回的空格子数
     * **/
    public int TotalCount;

    @Override
    public void WriteTo(ApolloBufferWriter _pOutputBuffer) {
        _pOutputBuffer.Write(AsyncId);
        _pOutputBuffer.Write(Result);
        _pOutputBuffer.Write(Items);
        _pOutputBuffer.Write(RoleId);
        _pOutputBuffer.Write(Index);
        _pOutputBuffer.Write(TotalCount);
    }

    @Override
    public void ReadFrom(ApolloBufferReader _pInputBuffer) {
        AsyncId = _pInputBuffer.Read(AsyncId);
        Result = (LeapResult) _pInputBuffer.Read(Result);
        // One new PackageItem is appended to the current list before it is passed to Read, and the
        // field is then replaced by whatever Read returns; since Items starts as an empty
        // ArrayList, the list handed to Read holds at least this one element.
        Items.add(new PackageItem());
        Items = (List<PackageItem>) _pInputBuffer.Read(Items);
        // RoleId, Index and TotalCount follow the list, as in WriteTo.
        RoleId = _pInputBuffer.Read(RoleId);
        Index = _pInputBuffer.Read(Index);
        TotalCount = _pInputBuffer.Read(TotalCount);
    }
}
