/*
 * Turns bytes from the native core back into values, one Read per slot, in the order WriteTo wrote
 * them. The argument only picks the overload, except for an object, which gets filled, and a list,
 * whose first element gives the item class.
 */
package com.tencent.lbase.apollobuffer;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads what ApolloBufferWriter writes. Each Read takes the slot's current value, which picks the
 * slot's type, and returns the value read. Reading past the end throws.
 */
public class ApolloBufferReader {
    private final ByteBuffer buffer;

    public ApolloBufferReader(byte[] data) {
        // ByteBuffer starts big-endian, the same order DataOutputStream writes, and wrap shares
        // the array without copying it.
        buffer = ByteBuffer.wrap(data);
    }

    public int Read(int value) {
        return buffer.getInt();
    }

    public long Read(long value) {
        return buffer.getLong();
    }

    public boolean Read(boolean value) {
        // Any nonzero byte counts as true.
        return buffer.get() != 0;
    }

    public String Read(String value) {
        int length = buffer.getInt();
        // -1, the writer's mark for null, gives null; any other negative length does too.
        if (length < 0) {
            return null;
        }
        // A length beyond the rest of the buffer throws before any array is made. For example, a
        // length of 10 with 4 bytes left fails.
        if (length > buffer.remaining()) {
            throw new IllegalStateException("string of " + length + " bytes, " + buffer.remaining() + " left");
        }
        byte[] data = new byte[length];
        buffer.get(data);
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Fills the given object and returns it.
     */
    public ApolloBufferBase Read(ApolloBufferBase value) {
        value.ReadFrom(this);
        return value;
    }

    /**
     * The list's first element is the prototype: the list is emptied and filled with new items of
     * the prototype's class, and returned.
     */
    public List Read(List list) {
        int count = buffer.getInt();
        // Taken before clear, which would otherwise drop it.
        Object prototype = list.isEmpty() ? null : list.get(0);
        list.clear();
        // With a count of 0 the list ends empty and the prototype is gone, so a later read of
        // items into the same list throws.
        for (int i = 0; i < count; i++) {
            if (prototype == null) {
                throw new IllegalStateException("list of " + count + " items without a prototype");
            }
            try {
                // The item class needs a no-argument constructor reachable by reflection. A
                // prototype that is not an ApolloBufferBase throws ClassCastException.
                ApolloBufferBase item = (ApolloBufferBase) prototype.getClass().getDeclaredConstructor().newInstance();
                item.ReadFrom(this);
                list.add(item);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    /**
     * Returns a new map with the pairs read.
     */
    public Map Read(Map map) {
        int count = buffer.getInt();
        // The map passed in is neither read nor filled; only the returned map holds the pairs.
        Map<String, String> result = new HashMap<String, String>();
        for (int i = 0; i < count; i++) {
            // Keys and values are both strings. A -1 length makes a null key or value, which
            // HashMap accepts.
            String key = Read((String) null);
            result.put(key, Read((String) null));
        }
        return result;
    }
}
