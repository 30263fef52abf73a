/*
 * Exercises CommentModule and CommentNotifyHelper against the server RealSceneTestCase works with:
 * posting comments on a marker, listing them with a total, looking one up with its marker, liking,
 * and the unread-comment notices of a marker's owner. Callbacks arrive asynchronously, so each
 * answer lands in a one-slot array and the test waits on it with waitUntil(done(...)). Failures
 * are stored as "failure:" plus the reason, so an expected failure is checked with a plain string
 * comparison. Each test signs up a new phone number first, and send posts as whichever user signed
 * in last.
 */
package com.valnofen.AigoPm25Map.business.core.comment;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.valnofen.AigoPm25Map.business.core.comment.obj.Comment;
import com.valnofen.AigoPm25Map.business.core.comment.obj.CommentMarker;
import com.valnofen.AigoPm25Map.business.core.comment.obj.NetUser;
import com.valnofen.AigoPm25Map.business.core.map.RealSceneTestCase;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.valnofen.AigoPm25Map.business.net.helper.OnPostListener;
import com.valnofen.AigoPm25Map.business.net.lnh.CommentNotifyHelper;
import com.valnofen.AigoPm25Map.business.net.lnh.LocCommentNotify;
import com.valnofen.AigoPm25Map.business.net.obj.NetMarker;
import com.valnofen.usermodule.business.UserModule;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentModuleTest extends RealSceneTestCase {

    private CommentModule comments;

    @org.junit.Before
    public void setUpComments() {
        comments = new CommentModule(app, "marker");
    }

    /** Keeps a listener's answer: the result, or "failure:" + reason. */
    private static class Answer<V> implements CommentModule.OnCommentListener<V> {
        /**
         * A one-slot array the callbacks fill and await polls; total keeps the count given with a
         * successful answer.
         */
        final Object[] out = new Object[1];
        int total;

        public void onSuccess(V result, int totalCount) {
            total = totalCount;
            out[0] = result;
        }

        public void onFail(String msg) {
            out[0] = "failure:" + msg;
        }

        Object await() throws Exception {
            waitUntil(done(out));
            return out[0];
        }
    }

    /** A comment as the detail screen sends it. */
    private Comment send(String markerId, String text) throws Exception {
        Gson gson = new Gson();
        Comment comment = new Comment();
        // The signed-in user is turned into a NetUser by a round trip through JSON.
        comment.setUser(gson.fromJson(gson.toJson(UserModule.getInstance().getUser()), NetUser.class));
        comment.setDate(System.currentTimeMillis());
        comment.setArea(gson.toJson(newArea()));
        comment.setContent(text);
        comment.setTargetId(markerId);
        Answer<Comment> answer = new Answer<Comment>();
        comments.sendComment(UserModule.getInstance().getUser().getUsername(), UserModule.getInstance().getTokenSync(), comment, answer);
        // sendComment is expected to answer with the comment it was given, which then carries its
        // server id.
        assertEquals(comment, answer.await());
        return comment;
    }

    @Test
    public void commentsOnAMarkerAndReadsThemWithTheirTotal() throws Exception {
        signedUp(newPhone(), "secret1");
        NetMarker marker = put(newMarker(newArea(), "有评论"));
        send(marker.getId(), "好看");
        Comment second = send(marker.getId(), "真蓝");

        Answer<List<Comment>> list = new Answer<List<Comment>>();
        comments.getComment(marker.getId(), 0, 100, list);
        List<String> texts = new ArrayList<String>();
        // Comments come back newest first, so the second one sent leads.
        for (Comment c : (List<Comment>) list.await()) {
            texts.add(c.getContent());
        }
        assertEquals(Arrays.asList("真蓝", "好看"), texts);
        assertEquals(2, list.total);
        // The marker read back counts both comments.
        assertEquals(2, ((UiMarker) byId(null, marker.getId())).getReviewSum());

        Answer<CommentMarker> one = new Answer<CommentMarker>();
        // Looking a comment up by its server id also returns the marker it belongs to.
        comments.getComment(second.getServerId(), one);
        CommentMarker found = (CommentMarker) one.await();
        assertEquals("真蓝", found.getComment().getContent());
        assertEquals("有评论", found.getMarker().getContent());
    }

    @Test
    public void aCommentWhoseMarkerIsGoneReportsTheMarkerLookup() throws Exception {
        signedUp(newPhone(), "secret1");
        NetMarker marker = put(newMarker(newArea(), "将删除"));
        Comment comment = send(marker.getId(), "来晚了");
        final Object[] out = new Object[1];
        comments.deleteMarker(marker.getId(), new CommentModule.OnDeleteMarkerListener() {
            public void onSuccess() {
                out[0] = "deleted";
            }

            public void onFailed() {
                out[0] = "failed";
            }
        });
        waitUntil(done(out));
        assertEquals("deleted", out[0]);
        // After the delete, the marker lookup itself fails with marker_non_exist, the same reason
        // the comment lookup reports below.
        assertEquals("failure:marker_non_exist", byId(null, marker.getId()));

        Answer<CommentMarker> one = new Answer<CommentMarker>();
        comments.getComment(comment.getServerId(), one);
        assertEquals("failure:marker_non_exist", one.await());
    }

    @Test
    public void likesAMarkerOnce() throws Exception {
        String user = signedUp(newPhone(), "secret1");
        NetMarker marker = put(newMarker(newArea(), "点赞"));
        Answer<Boolean> first = new Answer<Boolean>();
        comments.like(user, UserModule.getInstance().getTokenSync(), marker.getId(), first);
        assertEquals(true, first.await());
        Answer<Boolean> again = new Answer<Boolean>();
        comments.like(user, UserModule.getInstance().getTokenSync(), marker.getId(), again);
        // A second like by the same user is refused with had_liked instead of counting twice.
        assertEquals("failure:had_liked", again.await());
    }

    @Test
    public void tellsTheOwnerOfNewComments() throws Exception {
        final String owner = signedUp(newPhone(), "secret1");
        NetMarker marker = put(newMarker(newArea(), "我的"));
        // A second user signs up after the owner put the marker, so the comment comes from someone
        // else.
        signedUp(newPhone(), "secret2");
        Comment comment = send(marker.getId(), "路过");

        CommentNotifyHelper helper = new CommentNotifyHelper(app);
        // The owner's unread notices hold exactly the new comment's id.
        assertEquals(Arrays.asList(comment.getServerId()), unread(helper, owner));
        final Object[] out = new Object[1];
        helper.setNetCommentNotifyRead(owner, comment.getServerId(), new OnPostListener<Boolean>() {
            public void onGet(Boolean read) {
                out[0] = read;
            }

            public void onFail(int code, Throwable throwable) {
                out[0] = "failure:" + code;
            }
        });
        waitUntil(done(out));
        assertEquals(true, out[0]);
        // Once marked read, the comment no longer appears among the owner's unread notices.
        assertEquals(new ArrayList<String>(), unread(helper, owner));
    }

    /**
     * Fetches a user's unread notices and returns their comment ids; a failure answer is a string
     * and makes the cast below throw.
     */
    private static List<String> unread(CommentNotifyHelper helper, String username) throws Exception {
        final Object[] out = new Object[1];
        helper.getNetComment(username, new OnPostListener<List<LocCommentNotify>>() {
            public void onGet(List<LocCommentNotify> list) {
                out[0] = list;
            }

            public void onFail(int code, Throwable throwable) {
                out[0] = "failure:" + code;
            }
        });
        waitUntil(done(out));
        List<String> ids = new ArrayList<String>();
        for (LocCommentNotify notify : (List<LocCommentNotify>) out[0]) {
            ids.add(notify.getCommentId());
        }
        return ids;
    }
}
