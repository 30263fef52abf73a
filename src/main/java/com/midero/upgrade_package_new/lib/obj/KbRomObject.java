/*
 * Pairs a ROM app record with its result; toString concatenates both and prints null for a missing
 * part.
 */
package com.midero.upgrade_package_new.lib.obj;

public class KbRomObject {
	private KbRomAppObject app;
	private KbRomResultObject result;
	public KbRomAppObject getApp() {
		return app;
	}
	public KbRomResultObject getResult() {
		return result;
	}
	@Override
	public String toString() {
		return "KbRomObject{" +
				"app=" + app +
				", result=" + result +
				'}';
	}
}
