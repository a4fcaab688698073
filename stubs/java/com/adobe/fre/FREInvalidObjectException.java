package com.adobe.fre;

/** Stand-in for the AIR runtime's checked exception of the same name. */
public class FREInvalidObjectException extends Exception {
    public FREInvalidObjectException(String message) {
        super(message);
    }
}
