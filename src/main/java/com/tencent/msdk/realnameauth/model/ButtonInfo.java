/*
 * Plain value holder filled through the constructor; its public fields can still be changed
 * afterwards.
 */
package com.tencent.msdk.realnameauth.model;

/**
 * A title-bar button of the dialog web view: its text, the action it reports, and its place
 * (1 left, 2 right).
 */
public class ButtonInfo {
    public String name;
    public int action;
    public int buttonId;

    public ButtonInfo(String name, int action, int buttonId) {
        this.name = name;
        this.action = action;
        this.buttonId = buttonId;
    }
}
