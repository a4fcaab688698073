package com.tencent.beacon.qimei;

/**
 * Stand-in for the Beacon SDK's device id pair: the old-format QIMEI and the 36-character one.
 */
public class Qimei {
    private final String qimeiOld;
    private final String qimeiNew;

    public Qimei(String qimeiOld, String qimeiNew) {
        this.qimeiOld = qimeiOld;
        this.qimeiNew = qimeiNew;
    }

    public String getQimeiOld() {
        return qimeiOld;
    }

    public String getQimeiNew() {
        return qimeiNew;
    }

    @Override
    public String toString() {
        return "Qimei{" + qimeiOld + ", " + qimeiNew + "}";
    }
}
