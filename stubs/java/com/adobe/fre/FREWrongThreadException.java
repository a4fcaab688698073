package com.adobe.fre;

/** Stand-in for the AIR runtime's checked exception of the same name. */
public class FREWrongThreadException extends Exception {
    public FREWrongThreadException(String message) {
        super(message);
    }
}
