package com.tencent.msdk.notice;

/**
 * A notice returned by WGGetNoticeData. Nothing here reads its fields yet.
 */
public class NoticeInfo {
}
