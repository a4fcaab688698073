/*
 * One saved profile entry: an index, a remote path, a last-modified timestamp and a file size,
 * copied to and from an Apollo buffer in that order.
 */
package com.tencent.gcloud.leap.profile;

import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

/**
 * 用户存档信息
 */
public class ProfileInfo extends ApolloBufferBase {
    /**
     * Index, LastModifiedTime and FileSize are longs, so writer and reader both go through the
     * long forms of Write and Read.
     */
    public long Index;

    /**
     * RemotePath has no initial value, so it stays null until it is set or read.
     */
    public String RemotePath;

    /**
     * 文件最后修改时间戳
     */
    public long LastModifiedTime;

    /**
     * 文件大小
     */
    public long FileSize;

    @Override
    public void WriteTo(ApolloBufferWriter _pOutputBuffer) {
        _pOutputBuffer.Write(Index);
        _pOutputBuffer.Write(RemotePath);
        _pOutputBuffer.Write(LastModifiedTime);
        _pOutputBuffer.Write(FileSize);
    }

    @Override
    public void ReadFrom(ApolloBufferReader _pInputBuffer) {
        Index = _pInputBuffer.Read(Index);
        RemotePath = _pInputBuffer.Read(RemotePath);
        LastModifiedTime = _pInputBuffer.Read(LastModifiedTime);
        FileSize = _pInputBuffer.Read(FileSize);
    }
}
