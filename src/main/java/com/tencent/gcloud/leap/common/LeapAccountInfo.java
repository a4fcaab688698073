/*
 * Holds an account's open id, access token, refresh token and login channel in the shared buffer
 * format. ReadFrom takes the fields back in the same order WriteTo writes them: the channel as an
 * int first, then the three strings.
 */
package com.tencent.gcloud.leap.common;

import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

public class LeapAccountInfo extends ApolloBufferBase {
    public String OpenId;					/// 用户id
    public String AccessToken;		    	/// access token
    public String RefreshToken;				///refresh token

    public ChannelType Channel;              /// 登录渠道


    public LeapAccountInfo()
    {
        // Channel starts as Empty, so WriteTo can call Channel.Value() on a fresh object. The
        // three strings stay null until they are set or read.
        this.Channel = ChannelType.Empty;
    }

    @Override
    public void WriteTo(ApolloBufferWriter writer) {
        writer.Write(this.Channel.Value());
        writer.Write(this.OpenId);
        writer.Write(this.AccessToken);
        writer.Write(this.RefreshToken);
    }

    @Override
    public void ReadFrom(ApolloBufferReader reader) {
        int value = 0;
        // The int argument selects the int overload of Read. The channel travels as its integer
        // Value() and is mapped back through ChannelType.valueOf.
        value = reader.Read(value);
        this.Channel = ChannelType.valueOf(value);
        this.OpenId = reader.Read(this.OpenId);
        this.AccessToken = reader.Read(this.AccessToken);
        this.RefreshToken = reader.Read(this.RefreshToken);
    }
}
