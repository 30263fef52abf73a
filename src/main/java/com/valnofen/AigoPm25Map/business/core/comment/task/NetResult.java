/*
 * Wraps one NetResultObject from the user module; FeedbackTask parses its reply into this class,
 * and toString prints the nested result.
 */
package com.valnofen.AigoPm25Map.business.core.comment.task;

import com.valnofen.usermodule.business.net.obj.NetResultObject;

public class NetResult{
	private NetResultObject result;

	public NetResultObject getResult() {
		return result;
	}
	public void setResult(NetResultObject result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "NetResult{" +
				"result=" + result +
				'}';
	}
}
