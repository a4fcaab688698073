package com.adobe.fre;

/** Stand-in for the AIR runtime's checked exception of the same name. */
public class FRETypeMismatchException extends Exception {
    public FRETypeMismatchException(String message) {
        super(message);
    }
}
