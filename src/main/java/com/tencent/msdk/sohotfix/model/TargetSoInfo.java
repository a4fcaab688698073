/*
 * Mutable bean; HFConfig saves and restores all five fields, and HFDownload reads the name and URL
 * to fetch the patch.
 */
package com.tencent.msdk.sohotfix.model;

/**
 * The patch library the hot-fix server names. A new one is incomplete: version -1, no name, no
 * MD5.
 */
public class TargetSoInfo {
	/**
	 * A value of -1 for rollback and soVersion marks them unset, matching HFConfig's fallbacks.
	 */
	private int rollback = -1;
	private int soVersion = -1;
	private String soName;
	private String soMD5;
	private String soURL;

	public int getRollback() {
		return rollback;
	}

	public void setRollback(int rollback) {
		this.rollback = rollback;
	}

	public int getSoVersion() {
		return soVersion;
	}

	public void setSoVersion(int soVersion) {
		this.soVersion = soVersion;
	}

	public String getSoName() {
		return soName;
	}

	public void setSoName(String soName) {
		this.soName = soName;
	}

	public String getSoMD5() {
		return soMD5;
	}

	public void setSoMD5(String soMD5) {
		this.soMD5 = soMD5;
	}

	public String getSoURL() {
		return soURL;
	}

	public void setSoURL(String soURL) {
		this.soURL = soURL;
	}

	@Override
	public String toString() {
		// Used in logs; unset strings print as null.
		return "rollback:" + rollback + " soVersion:" + soVersion + " soName:" + soName + " soMD5:" + soMD5
				+ " soURL:" + soURL;
	}
}
