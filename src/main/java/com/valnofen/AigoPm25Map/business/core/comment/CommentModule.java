/*
 * Wraps the comment server calls for one target type: sending, paging and liking comments,
 * fetching one comment together with its marker, and deleting a marker. Each method builds a
 * SafeAsyncTask subclass, overrides onSuccess and onException, and executes it, so results reach
 * the caller only through listener callbacks. The target type given to the constructor is stamped
 * onto outgoing comments and put into list and like queries. The by-id fetch chains two requests,
 * the comment first and then the marker named by its target id. Deleting first waits for
 * UserModule to deliver a token, then starts the task inside that callback.
 */
package com.valnofen.AigoPm25Map.business.core.comment;

import android.content.Context;

import com.valnofen.AigoPm25Map.business.core.comment.adapter.CommentAdapter;
import com.valnofen.AigoPm25Map.business.core.comment.obj.Comment;
import com.valnofen.AigoPm25Map.business.core.comment.obj.CommentMarker;
import com.valnofen.AigoPm25Map.business.core.comment.obj.NetComment;
import com.valnofen.AigoPm25Map.business.core.comment.obj.NetGetCommentByIdObject;
import com.valnofen.AigoPm25Map.business.core.comment.obj.NetGetCommentObject;
import com.valnofen.AigoPm25Map.business.core.comment.obj.NetLike;
import com.valnofen.AigoPm25Map.business.core.comment.obj.NetPutCommentObject;
import com.valnofen.AigoPm25Map.business.core.comment.task.DeleteMarkerTask;
import com.valnofen.AigoPm25Map.business.core.comment.task.GetCommentTask;
import com.valnofen.AigoPm25Map.business.core.comment.task.GetCommentTaskById;
import com.valnofen.AigoPm25Map.business.core.comment.task.LikeTask;
import com.valnofen.AigoPm25Map.business.core.comment.task.PutCommentTask;
import com.valnofen.AigoPm25Map.business.core.map.MapAdapter;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.valnofen.AigoPm25Map.business.core.map.task.GetMarkerByIdTask;
import com.valnofen.AigoPm25Map.business.dao.db.DbWaterMarker;
import com.valnofen.AigoPm25Map.business.net.obj.NetGetMarker;
import com.valnofen.AigoPm25Map.business.net.obj.NetGetResult;
import com.valnofen.usermodule.business.UserModule;
import com.velnozo.ln.Ln;
import com.aldatix.business.core.ScoreManager;

import java.util.ArrayList;
import java.util.List;

public class CommentModule {
    /**
     * Used only by the by-id lookup to build a DbWaterMarker, so that lookup needs the
     * two-argument constructor.
     */
    private Context mContext;
    /**
     * Sent with every send, list and like request; with the no-arg constructor it stays null, and
     * StringBuffer.append writes a null String as the text "null".
     */
    private String mTargetType;

    /**
     * Leaves both fields null; of the methods here, only behaviourSendComment and deleteMarker
     * read neither field.
     */
    public CommentModule() {
    }

    public CommentModule(Context context, String targetType) {
        mContext = context;
        mTargetType = targetType;
    }

    /**
     * Mutates the caller's comment: its target type is set before conversion, and after a
     * successful reply it gets its server id; success reports a count of 1.
     */
    public void sendComment(String username, String token, final Comment comment, final OnCommentListener<Comment> listener) {
        // Must run before getNetComment, because the conversion copies the target type into the
        // wire object.
        comment.setTargetType(mTargetType);
        PutCommentTask putCommentTask = new PutCommentTask(mContext, username, token, CommentAdapter.getNetComment(comment)) {
            @Override
            protected void onSuccess(NetPutCommentObject netPutCommentObject) throws Exception {
                if (netPutCommentObject.getResult().isResult()) {
                    // Gives the caller's object the id the server assigned, so it can later be
                    // liked or fetched by id.
                    comment.setServerId(netPutCommentObject.getComment().getId());
                    listener.onSuccess(comment, 1);
                } else {
                    listener.onFail(netPutCommentObject.getResult().getReason());
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // The message passed on can be null, since not every exception carries one.
                listener.onFail(e.getMessage());
            }
        };
        putCommentTask.execute();
    }

    /**
     * Runs synchronously and reports behaviour code "6" for the logged-in user with the token from
     * getTokenSync; returns false without calling ScoreManager when nobody is logged in or no user
     * object exists.
     */
    public boolean behaviourSendComment() {
        if (UserModule.getInstance().isLogin() && UserModule.getInstance().getUser() != null) {
            return ScoreManager.getInstance().behaviour("6", UserModule.getInstance().getUser().getUsername(), UserModule.getInstance().getTokenSync());
        }
        return false;
    }

    /**
     * Offset and count go straight into the query; the server's total count is passed as the
     * second callback argument so the caller can tell whether more pages remain.
     */
    public void getComment(String target, int offset, int count, final OnCommentListener<List<Comment>> listener) {
        GetCommentTask getCommentTask = new GetCommentTask(target, mTargetType, offset, count) {
            @Override
            protected void onSuccess(NetGetCommentObject netGetCommentObject) throws Exception {
                if (netGetCommentObject.getResult().isResult()) {
                    List<NetComment> netComments = netGetCommentObject.getComments();
                    List<Comment> comments = new ArrayList<Comment>();
                    for (NetComment netComment : netComments) {
                        // Each conversion also turns the server's date in seconds into
                        // milliseconds.
                        comments.add(CommentAdapter.getComment(netComment));
                    }
                    listener.onSuccess(comments, netGetCommentObject.getTotalCount());
                } else
                    listener.onFail(netGetCommentObject.getResult().getReason());
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                listener.onFail(e.getMessage());
            }
        };
        getCommentTask.execute();
    }

    /**
     * A null response object is reported as success with a null result and a count of 0, so
     * listeners must accept a null CommentMarker.
     */
    public void getComment(String commentId, final OnCommentListener<CommentMarker> listener) {
        GetCommentTaskById getCommentTaskById = new GetCommentTaskById(commentId) {
            @Override
            protected void onSuccess(final NetGetCommentByIdObject netGetCommentByIdObject) throws Exception {
                if (netGetCommentByIdObject == null)
                    listener.onSuccess(null, 0);
                else if (netGetCommentByIdObject.getResult().isResult()) {
                    final Comment comment = CommentAdapter.getComment(netGetCommentByIdObject.getComment());
                    // The second request looks up the marker by the comment's target id; the
                    // listener is called only once this inner task finishes, never after the first
                    // request alone.
                    GetMarkerByIdTask getMarkerByIdTask = new GetMarkerByIdTask(null, comment.getTargetId()) {
                        @Override
                        protected void onSuccess(NetGetMarker netGetMarker) throws Exception {
                            if (netGetMarker.getResult().isResult()) {
                                // Builds a DbWaterMarker from the module's context, which is null
                                // if the no-arg constructor was used.
                                UiMarker uiMarker = MapAdapter.getUiMarker(netGetMarker.getMarker(), new DbWaterMarker(CommentModule.this.mContext));
                                CommentMarker commentMarker = new CommentMarker();
                                commentMarker.setComment(comment);
                                commentMarker.setMarker(uiMarker);
                                // Both halves are filled before the callback, and the count is
                                // always 1 on this path.
                                listener.onSuccess(commentMarker, 1);
                            } else listener.onFail(netGetMarker.getResult().getReason());
                        }

                        @Override
                        protected void onException(Exception e) throws RuntimeException {
                            listener.onFail(e.getMessage());
                        }
                    };
                    getMarkerByIdTask.execute();
                } else
                    listener.onFail(netGetCommentByIdObject.getResult().getReason());
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                listener.onFail(e.getMessage());
            }
        };
        getCommentTaskById.execute();
    }

    public void like(String username, String token, String target, final OnCommentListener<Boolean> listener) {
        LikeTask likeTask = new LikeTask(username, token, target, mTargetType) {
            @Override
            protected void onSuccess(NetLike netLike) throws Exception {
                // Success carries no data beyond true, with a count of 0; any server reason goes
                // to onFail.
                if (netLike.getResult().isResult()) {
                    listener.onSuccess(true, 0);
                } else {
                    listener.onFail(netLike.getResult().getReason());
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                listener.onFail(e.getMessage());
            }
        };
        likeTask.execute();
    }
    /**
     * What totalCount means depends on the call: the server's total for pages, 1 for a sent
     * comment or a by-id hit, and 0 for a like or an empty by-id response.
     */
    public interface OnCommentListener<V> {
        void onSuccess(V result, int totalCount);

        void onFail(String msg);
    }

    public void deleteMarker(final String guid,final OnDeleteMarkerListener onDeleteMarkerListener){
        // Read synchronously before the token request, so it requires getUser to return a user at
        // call time.
        final String username = UserModule.getInstance().getUser().getUsername();
        // The delete task is created only after a token arrives; a token error skips the request
        // and reports onFailed.
        UserModule.getInstance().getToken(new UserModule.OnReceiveTokenListener() {
            @Override
            public void onReceive(String token, String loginMode) {
                Ln.d("deleteMarker : " + "username" + username +",guid"+guid);
                new DeleteMarkerTask(guid, token, username) {
                    protected void onSuccess(NetGetResult netGetResult) throws Exception {
                        // Base-class handling runs first, then the listener is told the outcome.
                        super.onSuccess(netGetResult);
                        // DeleteMarkerTask turns connection errors, non-200 status and empty
                        // replies into a false result, so those cases end up here as onFailed
                        // rather than in onException.
                        if(netGetResult.getResult().isResult()){
                            onDeleteMarkerListener.onSuccess();
                        }else{
                            onDeleteMarkerListener.onFailed();
                        }

                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        super.onException(e);
                        //删除异常时也按成功处理
                        onDeleteMarkerListener.onSuccess();
                    }
                }.execute();
            }

            @Override
            public void onError(String error) {
                onDeleteMarkerListener.onFailed();
            }
        });
    }

    /**
     * Carries no reason on failure, unlike OnCommentListener.
     */
    public interface OnDeleteMarkerListener{
        public void onSuccess();
        public void onFailed();
    }
}
