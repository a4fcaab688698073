package com.tencent.msdk.api;

/**
 * A local push notification. Nothing here reads its fields yet.
 */
public class LocalMessage {
}
