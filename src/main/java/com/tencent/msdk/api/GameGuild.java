package com.tencent.msdk.api;

/**
 * A QQ guild, passed to the group calls. Nothing here reads its fields yet.
 */
public class GameGuild {
}
