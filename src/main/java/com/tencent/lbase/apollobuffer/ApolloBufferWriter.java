/*
 * Builds the byte form of one object graph in memory. Each Write overload appends a value, nested
 * objects write themselves through WriteTo, and GetBufferData copies out the result.
 * ApolloBufferReader must call the same overloads in the same order.
 */
package com.tencent.lbase.apollobuffer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Writes the buffer format: int as 4 bytes and long as 8 bytes, big-endian; boolean as one byte;
 * a String as its UTF-8 byte count (-1 for null) and the bytes; a nested object inline; a list or
 * a string map as its count (0 for null) and the items or key-value pairs.
 */
public class ApolloBufferWriter {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    /**
     * DataOutputStream over a ByteArrayOutputStream adds no buffer of its own, so its writes and
     * the direct writes to bytes stay in call order.
     */
    private final DataOutputStream out = new DataOutputStream(bytes);

    public void Write(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void Write(long value) {
        try {
            out.writeLong(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void Write(boolean value) {
        bytes.write(value ? 1 : 0);
    }

    public void Write(String value) {
        if (value == null) {
            // A null writes FF FF FF FF and an empty string writes 00 00 00 00, so the reader can
            // tell them apart.
            Write(-1);
            return;
        }
        // The prefix counts UTF-8 bytes, not chars: "ab" writes 00 00 00 02 61 62.
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        Write(data.length);
        bytes.write(data, 0, data.length);
    }

    public void Write(ApolloBufferBase value) {
        value.WriteTo(this);
    }

    public void Write(List<? extends ApolloBufferBase> list) {
        // A null list and an empty list both write a count of 0, and both read back as an empty
        // list.
        Write(list == null ? 0 : list.size());
        if (list != null) {
            for (ApolloBufferBase item : list) {
                // A null item throws NullPointerException in WriteTo, and Encode turns that into a
                // null result.
                Write(item);
            }
        }
    }

    public void Write(Map<String, String> map) {
        Write(map == null ? 0 : map.size());
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                Write(entry.getKey());
                Write(entry.getValue());
            }
        }
    }

    /**
     * Exactly the bytes written so far.
     */
    public byte[] GetBufferData() {
        return bytes.toByteArray();
    }
}
