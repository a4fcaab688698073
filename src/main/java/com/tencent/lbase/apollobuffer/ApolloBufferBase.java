/*
 * Ties each data class to the byte buffer shared with the native core. Encode runs the class's
 * WriteTo on a fresh ApolloBufferWriter and returns its bytes. Decode wraps the bytes in an
 * ApolloBufferReader and runs ReadFrom. Both catch every exception, so callers check for null or
 * false instead of catching.
 */
package com.tencent.lbase.apollobuffer;

import android.util.Log;

/**
 * Base of every data class that crosses to the native core. A class writes its fields in
 * WriteTo and reads them back in the same order in ReadFrom.
 */
public abstract class ApolloBufferBase {
    private static final String TAG = "ApolloBuffer";

    public abstract void WriteTo(ApolloBufferWriter writer);

    public abstract void ReadFrom(ApolloBufferReader reader);

    /**
     * Returns the encoded bytes, or null when encoding fails.
     */
    public byte[] Encode() {
        try {
            // A new writer is made on each call, so encoding twice gives two separate arrays.
            ApolloBufferWriter writer = new ApolloBufferWriter();
            WriteTo(writer);
            return writer.GetBufferData();
        } catch (Exception e) {
            Log.e(TAG, "Encode " + getClass().getSimpleName() + " failed: " + e);
            return null;
        }
    }

    /**
     * Fills this object from the buffer. Bytes after the encoded object are ignored. Returns false,
     * and throws nothing, when the buffer does not decode.
     */
    public boolean Decode(byte[] data) {
        try {
            // ReadFrom sets fields as it goes, so a failure partway leaves the earlier fields
            // changed; returning false does not undo them.
            ReadFrom(new ApolloBufferReader(data));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Decode " + getClass().getSimpleName() + " failed: " + e);
            return false;
        }
    }
}
