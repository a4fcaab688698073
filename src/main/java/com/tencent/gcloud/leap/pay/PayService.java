/*
 * Holds the one pay service object; the private constructor stops any other from being made.
 */
package com.tencent.gcloud.leap.pay;

/**
 * The single pay service, returned by LeapClient.GetPayService.
 */
public class PayService implements IPayService {
    public static final PayService Instance = new PayService();

    private PayService() {
    }
}
