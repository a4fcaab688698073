/*
 * FREWrongThreadException is never thrown in this stub, unlike AIR, which throws it for calls made
 * off the extension's thread.
 */
package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's ActionScript value: it holds a Java value. Reading it as another
 * type fails as the runtime does, with FRETypeMismatchException.
 */
public class FREObject {
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (!(value instanceof Integer)) {
            throw new FRETypeMismatchException("not an int: " + value);
        }
        return (Integer) value;
    }

    public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (value != null && !(value instanceof String)) {
            throw new FRETypeMismatchException("not a String: " + value);
        }
        return (String) value;
    }
}
