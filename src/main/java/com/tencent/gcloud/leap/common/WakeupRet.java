/*
 * A wake-up result holding two flags, a WakeupState, the current and previous channels, several
 * strings and a string-to-string map of extra info. All of it is serialized in one fixed field
 * order. The state and both channels travel as their integer Value() and come back through
 * valueOf. The map is written and read as a single unit.
 */
package com.tencent.gcloud.leap.common;

import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

import java.util.HashMap;
import java.util.Map;

public class WakeupRet extends ApolloBufferBase {

    public boolean IsOuterWakeup;   ///是否外部回流
    public boolean IsMultiAccount;  ///是否有多帐号
    public WakeupState State;
    public ChannelType Channel;
    public ChannelType PreChannel;
    public String MediaTagName;
    public String OpenId;
    public String PreOpenId;
    public String Lang;
    public String Country;
    public String MessageExt;
    public Map<String,String> ExtensionInfo;    ///额外信息


    /**
     * Non-null defaults let WriteTo call State.Value(), Channel.Value() and PreChannel.Value() on
     * a fresh object. The string fields are left null.
     */
    public WakeupRet()
    {
        IsOuterWakeup = false;
        IsMultiAccount = false;
        State = WakeupState.Success;
        Channel = ChannelType.Empty;
        PreChannel = ChannelType.Empty;

        // ExtensionInfo starts as an empty map instead of null, so a fresh object always has a map
        // to write.
        this.ExtensionInfo = new HashMap<String,String>();
    }

    @Override
    public void WriteTo(ApolloBufferWriter writer) {
        writer.Write(this.IsOuterWakeup);
        writer.Write(this.IsMultiAccount);
        writer.Write(this.State.Value());
        writer.Write(this.Channel.Value());
        writer.Write(this.PreChannel.Value());
        writer.Write(this.MediaTagName);
        writer.Write(this.OpenId);
        writer.Write(this.PreOpenId);
        writer.Write(this.Lang);
        writer.Write(this.Country);
        writer.Write(this.MessageExt);
        writer.Write(this.ExtensionInfo);
    }

    @Override
    public void ReadFrom(ApolloBufferReader reader) {
        this.IsOuterWakeup = reader.Read(this.IsOuterWakeup);
        this.IsMultiAccount = reader.Read(this.IsMultiAccount);
        int value = 0;
        value = reader.Read(value);
        this.State = WakeupState.valueOf(value);
        // Passing the literal 0 picks the same int overload as Read(value) above. The single local
        // value is reused for all three codes, and each code is converted before the next read
        // overwrites it.
        value = reader.Read(0);
        this.Channel = ChannelType.valueOf(value);
        value = reader.Read(0);
        this.PreChannel = ChannelType.valueOf(value);
        this.MediaTagName = reader.Read(this.MediaTagName);
        this.OpenId = reader.Read(this.OpenId);
        this.PreOpenId = reader.Read(this.PreOpenId);
        this.Lang = reader.Read(this.Lang);
        this.Country = reader.Read(this.Country);
        this.MessageExt = reader.Read(this.MessageExt);
        // ExtensionInfo is replaced by whatever Read returns; the map created in the constructor
        // is not filled in place.
        this.ExtensionInfo = (Map<String, String>)reader.Read(this.ExtensionInfo);
    }
}
