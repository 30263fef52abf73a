/*
 * Result status holding a boolean flag and a reason string, with getters only.
 */
package com.midero.upgrade_package_new.lib.obj;

public class KbResultObject {
	private String reason;
	private boolean result;

	public String getReason() {
		return reason;
	}

	public boolean isResult() {
		return result;
	}
}
