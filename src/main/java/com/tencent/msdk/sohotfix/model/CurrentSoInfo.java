/*
 * Mutable bean of the library in use; only the version code has a default, -1, and the rest start
 * null.
 */
package com.tencent.msdk.sohotfix.model;

import java.util.Arrays;

/**
 * The native library in use: its version and MD5, the original library's MD5, the ABIs and the
 * MSDK version.
 */
public class CurrentSoInfo {
	private int soVersionCode = -1;
	private String soMD5;
	private String defaultSoMD5;
	private String[] soABI;
	private String msdkVersion;

	public int getSoVersionCode() {
		return soVersionCode;
	}

	public void setSoVersionCode(int soVersionCode) {
		this.soVersionCode = soVersionCode;
	}

	public String getSoMD5() {
		return soMD5;
	}

	public void setSoMD5(String soMD5) {
		this.soMD5 = soMD5;
	}

	public String getDefaultSoMD5() {
		return defaultSoMD5;
	}

	public void setDefaultSoMD5(String defaultSoMD5) {
		this.defaultSoMD5 = defaultSoMD5;
	}

	public String[] getSoABI() {
		// The array itself is returned and stored, not a copy, so changes made by a caller show
		// here.
		return soABI;
	}

	public void setSoABI(String[] soABI) {
		this.soABI = soABI;
	}

	public String getMsdkVersion() {
		return msdkVersion;
	}

	public void setMsdkVersion(String msdkVersion) {
		this.msdkVersion = msdkVersion;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the ABIs as [a, b], and prints "null" when none are set.
		return "soVersionCode:" + soVersionCode + " soMD5:" + soMD5 + " defaultSoMD5:" + defaultSoMD5
				+ " soABI:" + Arrays.toString(soABI) + " msdkVersion:" + msdkVersion;
	}
}
