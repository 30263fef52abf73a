/*
 * Pairs an app listing with its result status; both are null unless filled by mapping.
 */
package com.midero.upgrade_package_new.lib.obj;

public class KbObject {
	private KbAppObject app;
	private KbResultObject result;

	public KbAppObject getApp() {
		return app;
	}
	public KbResultObject getResult() {
		return result;
	}
}
