/*
 * Wraps the server reply to a behaviour upload: the common result status plus the strategies with
 * their current counts. toString prints the array's elements through Arrays.toString, which prints
 * "null" for a null array.
 */
package com.aldatix.business.net.obj;

import com.valnofen.AigoPm25Map.business.net.obj.NetResult;

import java.util.Arrays;

/**
 * PutUserBehaviourInfoForList.json 的回复：{"result":{...},"userBehaviourInfoList":[...]}
 */
public class NetBehaviourInfoResult {
    private NetResult result;
    private NetBehaviourInfo[] userBehaviourInfoList;

    @Override
    public String toString() {
        return "NetBehaviourInfoResult{" +
                "result=" + result +
                ", userBehaviourInfoList=" + Arrays.toString(userBehaviourInfoList) +
                '}';
    }

    public NetResult getResult() {
        return result;
    }

    public NetBehaviourInfo[] getUserBehaviourInfoList() {
        return userBehaviourInfoList;
    }
}
