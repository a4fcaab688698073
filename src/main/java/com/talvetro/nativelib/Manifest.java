/*
 * Declares an empty final class with no members in this package.
 */
package com.talvetro.nativelib;

public final class Manifest {}
