package com.tencent.beacon.qimei;

/** Stand-in for the Beacon SDK's asynchronous QIMEI callback. */
public interface IAsyncQimeiListener {
    void onQimeiDispatch(Qimei qimei);
}
