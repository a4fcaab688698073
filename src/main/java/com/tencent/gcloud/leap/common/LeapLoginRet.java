package com.tencent.gcloud.leap.common;

import com.tencent.lbase.apollobuffer.ApolloBufferBase;
import com.tencent.lbase.apollobuffer.ApolloBufferReader;
import com.tencent.lbase.apollobuffer.ApolloBufferWriter;

import java.util.Vector;

/**
 * Login result handed to native code by SetLoginRet. Fields are written and read in declaration
 * order, so reordering only one of the two methods breaks decoding.
 */
public  class LeapLoginRet extends ApolloBufferBase {
    public int Flag;
    public String Desc;
    public int Platform;
    public String OpenId;
    public Vector<LeapLoginRetToken> Token;
    public String UserId;
    public String Pf;
    public String PfKey;

    public LeapLoginRet()
    {
        // Created empty so WriteTo always has a list to write.
        this.Token = new Vector<LeapLoginRetToken>();
    }

    @Override
    public void WriteTo(ApolloBufferWriter writer) {
        writer.Write(this.Flag);
        writer.Write(this.Desc);
        writer.Write(this.Platform);
        writer.Write(this.OpenId);
        writer.Write(this.Token);
        writer.Write(this.UserId);
        writer.Write(this.Pf);
        writer.Write(this.PfKey);
    }

    @Override
    public void ReadFrom(ApolloBufferReader reader) {
        this.Flag = reader.Read(this.Flag);
        this.Desc = reader.Read(this.Desc);
        this.Platform = reader.Read(this.Platform);
        this.OpenId = reader.Read(this.OpenId);
        // Read into the existing Token list instead of being assigned, so the list made in the
        // constructor must be present. As for every list, the reader uses the first element as
        // the prototype for list items.
        this.Token.add(new LeapLoginRetToken());
        reader.Read(this.Token);
        this.UserId = reader.Read(this.UserId);
        this.Pf = reader.Read(this.Pf);
        this.PfKey = reader.Read(this.PfKey);
    }
}
