/*
 * Reply to a run-history delete; with no setter, result can be filled only by reflection-based
 * parsing such as Gson.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 删除跑步历史的回复
 */
public class NetDeleteRunResult {
    private NetResult result;

    public NetResult getResult() {
        return result;
    }
}
