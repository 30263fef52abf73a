/*
 * Holds a get-comments response: a result status, the returned comments as NetComment objects, and
 * a separate total count.
 */
package com.valnofen.AigoPm25Map.business.core.comment.obj;

import com.valnofen.AigoPm25Map.business.net.obj.NetResult;
import java.util.List;

/**
 * 获取评论 返回的json
 */
public class NetGetCommentObject {
    /**
     * Same status field shape as NetLike and NetGetShareObj.
     */
    private NetResult result;
    private List<NetComment> comments;
    /**
     * Read from the response, not derived from comments.size().
     */
    private int totalCount;

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }

    public List<NetComment> getComments() {
        return comments;
    }

    public void setComments(List<NetComment> comments) {
        this.comments = comments;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
