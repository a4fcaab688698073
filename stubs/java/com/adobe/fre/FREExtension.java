package com.adobe.fre;

/** Stand-in for the AIR runtime's interface that a native extension's initializer implements. */
public interface FREExtension {
    FREContext createContext(String type);

    void dispose();

    void initialize();
}
