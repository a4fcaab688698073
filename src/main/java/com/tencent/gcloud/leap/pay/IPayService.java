package com.tencent.gcloud.leap.pay;

/**
 * The client's pay service. No caller uses a member of it yet.
 */
public interface IPayService {
}
