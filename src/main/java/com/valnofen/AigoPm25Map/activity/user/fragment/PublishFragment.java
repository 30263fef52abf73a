/*
 * Shows one user's map markers as a list sorted newest first, and mixes in locally saved drafts
 * when the signed-in user is viewing their own list. onActivityCreated builds the adapter and
 * calls initMarkers, which clears the list, fetches the first page from MapModule, wraps drafts
 * and published markers in UiMarkerIsDrafts and passes them to ListAdapter, which sorts them by
 * date. Scrolling to the bottom pages in more published markers. Three broadcast receivers,
 * registered in onCreateView and unregistered in onDestroyView, trigger a reload or a new-comment
 * check. Taps store the marker with MapModule.setClickedMarker before opening a screen, and a
 * return from the detail screen with request code 10 refreshes that marker's comment count.
 */
package com.valnofen.AigoPm25Map.activity.user.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.activity.map.MapDetailsActivity;
import com.valnofen.AigoPm25Map.activity.map.PublishMarkerActivity;
import com.valnofen.AigoPm25Map.activity.user.NewCommentActivity;
import com.valnofen.AigoPm25Map.business.core.comment.CommentModule;
import com.valnofen.AigoPm25Map.business.core.comment.obj.Comment;
import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiPhoto;
import com.valnofen.AigoPm25Map.business.core.weather.WeatherModule;
import com.valnofen.AigoPm25Map.business.dao.db.DbDrafts;
import com.valnofen.AigoPm25Map.business.net.helper.OnPostListener;
import com.valnofen.AigoPm25Map.util.ToastUtil;
import com.valnofen.AigoPm25Map.util.UiTimeUtil;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.dao.User;
import com.velnozo.ln.Ln;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PublishFragment extends Fragment implements AbsListView.OnScrollListener {


    private static final String TAG = PublishFragment.class.getSimpleName();
    /**
     * Argument key for the position int that newInstance stores and onCreate reads back.
     */
    private static final String ARG_POSITION = "position";
    /**
     * Argument key under which newInstance stores the username, not a position; onCreate reads it
     * into mUsername.
     */
    private static final String INTENT_POSITION = "INTENT_POSITION";
    private int mPosition;
    /**
     * Owner of the listed markers; isMine, initMarkers and every page request compare against or
     * send this value.
     */
    private String mUsername;
    private View mLoading;
    private ListView mListView;
    private ListAdapter mAdapter;
    private View mError;
    private View mFooterView;
    /**
     * Number of draft rows added by the last owner reload in initMarkers; the load-more request
     * subtracts it from the adapter count to get a server offset.
     */
    private int mDraftsSize;
    /**
     * Page size for every marker request: the first page asks for 30 rows from offset 0, and each
     * later page asks for 30 more.
     */
    private static final int INTERVAL = 30;
    /**
     * Text view in the list header that shows the new-comment reminder; only checkNewComment
     * changes its visibility.
     */
    private TextView mCommentNew;
    private CommentModule mCommentMdoule = new CommentModule();

    /**
     * Factory that bundles both values as arguments, because onCreate reads them with getArguments
     * and would fail on a fragment built without them.
     */
    public static Fragment newInstance(int position, String username) {
        PublishFragment f = new PublishFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(INTENT_POSITION, username);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getInt(ARG_POSITION);
        mUsername = getArguments().getString(INTENT_POSITION);
    }

    /**
     * Registered by registerLikeReceiver for the refresh.ui action; any such broadcast rebuilds
     * the whole list through initMarkers.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initMarkers();
        }
    };

    /**
     * Registered by registerNewCommentReceiver; each BROADCAST_NEW_COMMENT intent refreshes the
     * header reminder instead of the list.
     */
    private BroadcastReceiver mNewCommentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Ln.d("mNewCommentReceiver");
            checkNewComment();
        }
    };

    /**
     * Registered by registerRefreshDrafsReceiver for BROADCAST_REFRESH_ON_SEND_FINISH and, like
     * mReceiver, reloads the list from offset 0.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initMarkers();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The header placeholder is added before any adapter is set, and the footer is added
        // hidden; ListView positions therefore count the header as row 0, with the footer after
        // the last adapter row.
        View v = inflater.inflate(R.layout.fragment_list, null);
        mLoading = v.findViewById(R.id.loading);
        mError = v.findViewById(R.id.lLError);
        mListView = (ListView) v.findViewById(R.id.listView);
        mListView.setOnItemClickListener(onMarkerClickListener);
        mListView.setOnItemLongClickListener(onMarkerLongClickListener);

        View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, mListView, false);
        mCommentNew = (TextView) placeHolderView.findViewById(R.id.tv_1_new_comment);
        // Passing false marks the header as not selectable, and its data is null, so item clicks
        // on it yield no UiMarkerIsDrafts.
        mListView.addHeaderView(placeHolderView, null, false);

        mFooterView = inflater.inflate(R.layout.load_more, null);
        mFooterView.setVisibility(View.GONE);
        mListView.addFooterView(mFooterView);
        // All three receivers are registered here against the activity, and onDestroyView
        // unregisters the same three, so each view creation must be paired with exactly one
        // destruction.
        registerNewCommentReceiver();
        registerRefreshDrafsReceiver();
        registerLikeReceiver();
        mError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 仅在错误界面显示时才重新加载
                if (mError.getVisibility() == View.VISIBLE) {
                    mLoading.setVisibility(View.VISIBLE);
                    mError.setVisibility(View.GONE);
                    initMarkers();
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering follows the registration made in onCreateView; skipping any of these calls
        // would leave the activity holding a receiver that calls into this fragment.
        getActivity().unregisterReceiver(mReceiver);
        getActivity().unregisterReceiver(receiver);
        unRegisterNewCommentReceiver();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here rather than in onCreateView; initMarkers calls
        // mAdapter.clear, so it must not run before this line.
        mAdapter = new ListAdapter(isMine());
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        initMarkers();
        // The reminder is checked once the list has been set up; onResume checks it again each
        // time the fragment resumes.
        checkNewComment();
    }

    /**
     * 注册刷新草稿箱的广播
     */
    public void registerRefreshDrafsReceiver() {

        // 创建意图过滤器
        IntentFilter intentFilter = new IntentFilter();
        // 添加动作，监听发送完成
        intentFilter.addAction("BROADCAST_REFRESH_ON_SEND_FINISH");
        // 注册广播接收者
        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * 注册新评论广播接收器
     */
    public void registerNewCommentReceiver() {
        // Listens only for the plain BROADCAST_NEW_COMMENT action string, with no extras read by
        // the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_NEW_COMMENT");
        getActivity().registerReceiver(mNewCommentReceiver, intentFilter);
    }

    /**
     * 注册新点赞广播接收器
     */

    public void registerLikeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The action name refers to the UI refresh; the receiver tied to it reloads the marker
        // list.
        intentFilter.addAction("com.valnofen.AigoPm25Map.refresh.ui");
        getActivity().registerReceiver(mReceiver, intentFilter);

    }

    /**
     * 解除注册新评论广播接收器
     */
    public void unRegisterNewCommentReceiver() {
        // Called from onDestroyView alongside the two direct unregister calls for the other
        // receivers.
        getActivity().unregisterReceiver(mNewCommentReceiver);
    }

    /**
     * True only when someone is logged in and that user's username equals mUsername; because of
     * the short-circuit, getUser is reached only after isLogin succeeds.
     */
    public boolean isMine() {
        return UserModule.getInstance().isLogin() && UserModule.getInstance().getUser().getUsername().equals(mUsername);
    }

    /**
     * 检查新评论
     */

    private void checkNewComment() {
        // Visitors to another user's list never see the reminder, and no request is made for them.
        if (!isMine()) {
            mCommentNew.setVisibility(View.GONE);
            return;
        }
        WeatherModule.getInstance().loadCommentNotify(new OnPostListener<Integer>() {

            @Override
            public void onGet(Integer result) {
                // 若没有新评论，则隐藏界面，否则显示新评论提醒
                if (result == 0) {
                    mCommentNew.setVisibility(View.GONE);
                } else {
                    Ln.d("checkNewComment:" + result);
                    mCommentNew.setText(result + "条新评论，点击查看");
                    mCommentNew.setVisibility(View.VISIBLE);
                    mCommentNew.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), NewCommentActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFail(int statusCode, Throwable err) {
                // On failure the reminder keeps whatever visibility and text it had before.
                Ln.d("获取新评论失败");
            }
        });
    }

    /**
     * Clearing first empties the list right away, so stale rows are not shown while the request
     * for offset 0 and 30 rows is in flight.
     */
    private void initMarkers() {
        mAdapter.clear();
        MapModule.getInstance().getUserMarkers(mUsername, 0, INTERVAL, new MapModule.OnMarkerGetListener() {
            @Override
            public void onGetSuccess(List<UiMarker> uiMarkers, int total) {
                // Success always hides the loading view, whether or not rows came back.
                mLoading.setVisibility(View.GONE);
                List<UiMarkerIsDrafts> uiMarkerIsDraftses = new ArrayList<>();
                if (UserModule.getInstance().isLogin()) {
                    User user = UserModule.getInstance().getUser();
                    // Drafts are read from MapModule only for the owner, and mDraftsSize is
                    // updated only on this path, so page offsets stay aligned with the server's
                    // count of published rows.
                    if (user.getUsername().equals(mUsername)) {
                        //添加草稿箱中的数据
                        List<UiMarkerIsDrafts> list = transUiMarker(MapModule.getInstance().getDrafts(), true);
                        mDraftsSize = list == null ? 0 : list.size();
                        if (list != null) {
                            uiMarkerIsDraftses.addAll(list);
                        }
                    }
                }
                // Published markers are appended after the drafts, but the adapter re-sorts
                // everything by date, so the final order does not depend on this order.
                List<UiMarkerIsDrafts> transUiMarkers = transUiMarker(uiMarkers, false);
                if (transUiMarkers != null) {
                    uiMarkerIsDraftses.addAll(transUiMarkers);
                }
                // Drafts count toward emptiness, so an owner with drafts but nothing published
                // does not see the "没有发布" message.
                if (uiMarkerIsDraftses == null || uiMarkerIsDraftses.isEmpty()) {
                    mError.setVisibility(View.VISIBLE);
                    ((TextView) mError.findViewById(R.id.tvError)).setText("没有发布");
                } else {
                    mError.setVisibility(View.GONE);
                }
                mAdapter.addData(uiMarkerIsDraftses);
            }

            @Override
            public void onGetFailed(String s) {
                // A failed request shows the error view; tapping it retries through the click
                // handler set in onCreateView.
                mError.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
            }
        }, false);
    }

    /**
     * Wraps each marker with the same draft flag and keeps the list order; a null input returns
     * null, and callers check for that before adding.
     */
    private List<UiMarkerIsDrafts> transUiMarker(List<UiMarker> uiMarkers, boolean isDrafts) {
        if (uiMarkers == null) {
            return null;
        }
        List<UiMarkerIsDrafts> markerIsDraftsList = new ArrayList<UiMarkerIsDrafts>();
        for (int i = 0; i < uiMarkers.size(); i++) {
            UiMarkerIsDrafts uiMarkerIsDrafts = new UiMarkerIsDrafts();
            uiMarkerIsDrafts.uiMarker = uiMarkers.get(i);
            uiMarkerIsDrafts.isDrafts = isDrafts;
            markerIsDraftsList.add(uiMarkerIsDrafts);
        }
        return markerIsDraftsList;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Load-more trigger: view.getCount includes the header and footer, so the test passes when the
     * scroll stops with the final row, the footer, as the last visible position.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            // 到底部了
            if (mFooterView.getVisibility() == View.VISIBLE) {
                return;
            }
            mFooterView.setVisibility(View.VISIBLE);
            // The server offset counts only published rows: drafts sit in the same adapter, so
            // their count is subtracted. Example: 30 published plus 2 drafts gives 32 rows, so the
            // next request starts at 32 - 2 = 30.
            MapModule.getInstance().getUserMarkers(mUsername, mAdapter.getCount() - mDraftsSize,
                    INTERVAL, new MapModule.OnMarkerGetListener() {
                @Override
                public void onGetSuccess(List<UiMarker> uiMarkers, int total) {
                    mFooterView.setVisibility(View.GONE);
                    // An empty or null page means the server has no more rows; a toast reports it
                    // and nothing is added.
                    if (null == uiMarkers || uiMarkers.isEmpty()) {
                        ToastUtil.showToast(getActivity(), "亲，没有了");
                    } else {
                        List<UiMarkerIsDrafts> uiMarkerIsDrafts = new ArrayList<>();
                        // uiMarkers is non-null and non-empty here, so transUiMarker returns a
                        // list and addAll receives a value; new rows are merged and re-sorted with
                        // the existing ones.
                        List<UiMarkerIsDrafts> temp = transUiMarker(uiMarkers, false);
                        uiMarkerIsDrafts.addAll(temp);
                        mAdapter.addData(uiMarkerIsDrafts);
                    }
                }

                @Override
                public void onGetFailed(String s) {
                    // Hiding the footer on failure clears the in-flight guard, so the next scroll
                    // to the bottom retries the same offset.
                    mFooterView.setVisibility(View.GONE);
                }
            }, false);
        }
    }

    /**
     * List row wrapper that pairs a marker with whether it came from the local drafts or from the
     * server.
     */
    class UiMarkerIsDrafts {
        public UiMarker uiMarker;
        private boolean isDrafts;

        /**
         * Equality and hashCode rely only on the wrapped UiMarker and ignore isDrafts; removeData
         * depends on this through List.remove.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            UiMarkerIsDrafts that = (UiMarkerIsDrafts) o;

            return uiMarker.equals(that.uiMarker);

        }

        @Override
        public int hashCode() {
            return uiMarker.hashCode();
        }
    }

    /**
     * Holds the child views of one row so recycled rows skip findViewById; getView stores it as
     * the view tag.
     */
    public static class ViewHolder {
        TextView like;
        TextView comment;
        TextView delete;
        TextView content;
        TextView issueTime;
        ViewGroup imgContainer;
        View viewComment;
        View viewDrafts;
    }

    private class ListAdapter extends BaseAdapter {
        private boolean mIsMine;
        /**
         * Used only for times where UiTimeUtil.getMarginDay returns 0, giving an hour-and-minute
         * string such as 09:05.
         */
        private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
        private List<UiMarkerIsDrafts> mMarkers = new ArrayList<>();

        public ListAdapter(boolean isMine) {
            this.mIsMine = isMine;
        }

        /**
         * Updates every entry whose marker id matches, then redraws; commentCount must be a
         * decimal integer string, or Integer.parseInt throws NumberFormatException.
         */
        public void commentCount(String id, String commentCount) {
            for (UiMarkerIsDrafts uiMarkerIsDrafts : mMarkers) {
                UiMarker uiMarker = uiMarkerIsDrafts.uiMarker;
                if (uiMarker.getId().equals(id)) {
                    uiMarker.setReviewSum(Integer.parseInt(commentCount));
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Replaces the wrapped marker for every entry with the same id but keeps each wrapper and
         * its draft flag; onActivityResult uses this to show a refreshed comment count.
         */
        public void set(UiMarker uiMarker) {
            for (UiMarkerIsDrafts uiMarkerIsDrafts : mMarkers) {
                if (uiMarkerIsDrafts.uiMarker.getId().equals(uiMarker.getId())) {
                    uiMarkerIsDrafts.uiMarker = uiMarker;
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Every addition re-sorts the whole list, so pages and drafts end up interleaved by date
         * and not in arrival order.
         */
        public void addData(List<UiMarkerIsDrafts> uiMarkers) {
            mMarkers.addAll(uiMarkers);
            sort();
            notifyDataSetChanged();
        }

        public void clear() {
            mMarkers.clear();
            notifyDataSetChanged();
        }

        /**
         * Removes the first entry equal to the argument under UiMarkerIsDrafts.equals, which
         * compares the wrapped markers.
         */
        public void removeData(UiMarkerIsDrafts uiMarkerIsDrafts) {
            mMarkers.remove(uiMarkerIsDrafts);
            sort();
            notifyDataSetChanged();
        }

        /**
         * Sorts newest first: for dates 100 and 200, compare returns 200.compareTo(100), which is
         * positive, so the entry dated 200 comes first. The dates are boxed Long values and are
         * compared with compareTo.
         */
        private void sort() {
            if (mMarkers != null) {
                Collections.sort(mMarkers, new Comparator<UiMarkerIsDrafts>() {
                    @Override
                    public int compare(UiMarkerIsDrafts uiMarker, UiMarkerIsDrafts t1) {
                        Long d1 = uiMarker.uiMarker.getDate();
                        Long d2 = t1.uiMarker.getDate();
                        return d2.compareTo(d1);
                    }
                });
            }
        }

        @Override
        public int getCount() {
            return mMarkers == null ? 0 : mMarkers.size();
        }

        @Override
        public UiMarkerIsDrafts getItem(int i) {
            return mMarkers.get(i);
        }

        /**
         * Every row reports id 0, so the id argument passed to item listeners carries no row
         * identity; the listeners read rows through getItemAtPosition.
         */
        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_issue_pager, null);
                viewHolder.comment = (TextView) view.findViewById(R.id.tv_issue_comment_num);
                viewHolder.viewComment = view.findViewById(R.id.ll_comment_like);
                viewHolder.viewDrafts = view.findViewById(R.id.ll_drafts);
                viewHolder.content = (TextView) view.findViewById(R.id.tv_issue_content);
                viewHolder.issueTime = (TextView) view.findViewById(R.id.tv_issue_time);
                viewHolder.like = (TextView) view.findViewById(R.id.tv_issue_like);
                viewHolder.imgContainer = (ViewGroup) view.findViewById(R.id.ll_user_issue_item);
                viewHolder.delete = (TextView) view.findViewById(R.id.tv_user_issue_delete);
                // The delete button is hidden only when a row view is first inflated; rows are
                // reused within this one list, so all of them share the same owner check.
                if (isMine() == false) {
                    viewHolder.delete.setVisibility(View.GONE);
                }
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final UiMarkerIsDrafts uiMarkerIsDrafts = getItem(position);
            final UiMarker uiMarker = uiMarkerIsDrafts.uiMarker;
            // The listener is set again on each bind, because a recycled row must delete the item
            // now shown and not the one it was first created for.
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage("确定要删除这条发布吗?")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "提示", "删除中", true, false);
                                    // Drafts are deleted straight from the local DbDrafts table
                                    // and the list reloads at once; published markers go through
                                    // mCommentMdoule.deleteMarker and reload only on success.
                                    if (uiMarkerIsDrafts.isDrafts) {
                                        if (getActivity() != null) {
                                            new DbDrafts(getActivity()).deleteById(uiMarker.getId());
                                            initMarkers();
                                            progressDialog.dismiss();
                                        }
                                    } else {
                                        mCommentMdoule.deleteMarker(uiMarker.getId(), new CommentModule.OnDeleteMarkerListener() {

                                            @Override
                                            public void onSuccess() {
                                                // The delete result can arrive after the fragment
                                                // has left its activity, so getActivity is checked
                                                // before showing toasts or reloading.
                                                if (getActivity() != null) {
                                                    Toast.makeText(getActivity(), "删除成功", Toast
                                                            .LENGTH_SHORT).show();
                                                    initMarkers();
                                                    checkNewComment();
                                                    mAdapter.notifyDataSetChanged();
                                                    progressDialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onFailed() {
                                                if (getActivity() != null) {
                                                    progressDialog.dismiss();
                                                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            });
            if (uiMarkerIsDrafts.isDrafts) {
                viewHolder.viewDrafts.setVisibility(View.VISIBLE);
                viewHolder.viewComment.setVisibility(View.GONE);
                // Drafts show the time with the "保存" (saved) suffix and hide the comment and like
                // bar; published rows below use the "发布" (published) suffix and show that bar.
                if (UiTimeUtil.getMarginDay(uiMarker.getDate()) == 0) {

                    viewHolder.issueTime.setText(mFormat.format(uiMarker.getDate()) + "保存");
                } else {
                    viewHolder.issueTime.setText(UiTimeUtil.getMarkerTime(uiMarker.getDate()) + "保存");
                }

            } else {
                viewHolder.viewDrafts.setVisibility(View.GONE);
                viewHolder.viewComment.setVisibility(View.VISIBLE);
                if (UiTimeUtil.getMarginDay(uiMarker.getDate()) == 0) {
                    viewHolder.issueTime.setText(mFormat.format(uiMarker.getDate()) + "发布");
                } else {
                    viewHolder.issueTime.setText(UiTimeUtil.getMarkerTime(uiMarker.getDate()) + "发布");
                }
            }
            if (uiMarker.getPhotos() == null || uiMarker
                    .getPhotos().isEmpty()) {
                viewHolder.imgContainer.setVisibility(View.GONE);

            } else {
                viewHolder.imgContainer.setVisibility(View.VISIBLE);
                // The image container is assumed to have at least three ImageView children; each
                // one gets fresh listeners and first shows a placeholder.
                for (int i = 0; i < 3; i++) {
                    ImageView child = (ImageView) viewHolder.imgContainer.getChildAt(i);
                    child.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Long-pressing an image goes to the draft deletion dialog, which does
                            // nothing for published markers.
                            showDeleteDraftsDialog(uiMarkerIsDrafts);
                            return true;
                        }
                    });
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!uiMarkerIsDrafts.isDrafts) {
                                MapModule.getInstance().setClickedMarker(uiMarkerIsDrafts.uiMarker);
                                Intent intent = new Intent(getActivity(), MapDetailsActivity.class);
                                int pos = 0;
                                // Finds which of the three images was tapped and passes its index
                                // under INTENT_POSITION; the index stays 0 if no match is found.
                                for (int j = 0; j < 3; j++) {
                                    if (v.equals(viewHolder.imgContainer.getChildAt(j))) {
                                        pos = j;
                                        break;
                                    }
                                }
                                intent.putExtra("INTENT_POSITION", pos);
                                // Request code 10 is matched in onActivityResult to refresh this
                                // marker's comment count when the detail screen returns.
                                startActivityForResult(intent, 10);
                            } else {
                                MapModule.getInstance().setClickedMarker(uiMarkerIsDrafts.uiMarker);
                                startActivity(new Intent(getActivity(), PublishMarkerActivity.class));
                            }
                        }
                    });
                    child.setImageResource(R.drawable.place_holder_scenery);

                    // Drafts decode a local file path with BitmapFactory, while published photos
                    // go through ImageLoader using the URL; slots beyond the photo count are made
                    // transparent, so one photo leaves slots 1 and 2 blank.
                    if (uiMarker.getPhotos().size() > i) {
                        UiPhoto uiPhoto = uiMarker.getPhotos().get(i);
                        if (uiMarkerIsDrafts.isDrafts) {
                            child.setImageBitmap(BitmapFactory.decodeFile(uiPhoto.getUrl()));
                        } else {
                            ImageLoader.getInstance().displayImage(uiPhoto.getUrl(),
                                    child);
                        }
                    } else {
                        child.setImageResource(android.R.color.transparent);
                    }
                }
            }
            viewHolder.content.setText(uiMarker.getContent() == null ? "" :
                    uiMarker.getContent());
            // Concatenating with "" sends a String to setText; passing a bare int would be treated
            // as a string resource id.
            viewHolder.like.setText("" + uiMarker.getCollection());
            viewHolder.comment.setText("" + uiMarker.getReviewSum());
            return view;
        }
    }

    private AdapterView.OnItemClickListener onMarkerClickListener = new AdapterView
            .OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // The position counts the header row, so getItemAtPosition is used instead of the
            // adapter's getItem to map it to data.
            UiMarkerIsDrafts uiMarkerIsDrafts = (UiMarkerIsDrafts) adapterView
                    .getItemAtPosition(i);
            // 点击底部加载视图时没有对应数据
            if (uiMarkerIsDrafts == null) {
                return;
            }
            // Both branches store the marker in MapModule before starting the screen; only the
            // detail screen is started for a result.
            if (!uiMarkerIsDrafts.isDrafts) {
                MapModule.getInstance().setClickedMarker(uiMarkerIsDrafts.uiMarker);
                Intent intent = new Intent(getActivity(), MapDetailsActivity.class);
                startActivityForResult(intent, 10);
            } else {
                MapModule.getInstance().setClickedMarker(uiMarkerIsDrafts.uiMarker);
                startActivity(new Intent(getActivity(), PublishMarkerActivity.class));
            }
        }
    };

    private AdapterView.OnItemLongClickListener onMarkerLongClickListener = new AdapterView
            .OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            UiMarkerIsDrafts uiMarkerIsDrafts = (UiMarkerIsDrafts) adapterView.getItemAtPosition(i);
            // Header and footer rows have no data; returning false leaves the long press
            // unhandled.
            if (uiMarkerIsDrafts == null) {
                return false;
            }
            showDeleteDraftsDialog(uiMarkerIsDrafts);
            return true;
        }
    };


    /**
     * Only draft rows get a dialog; for published markers the long press is consumed without any
     * effect.
     */
    private void showDeleteDraftsDialog(final UiMarkerIsDrafts uiMarkerIsDrafts) {
        if (uiMarkerIsDrafts.isDrafts) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("是否删除草稿？");
            builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The draft is deleted through MapModule and removed from the adapter at once;
                    // initMarkers then rebuilds the list and updates mDraftsSize.
                    MapModule.getInstance().deleteDrafts(uiMarkerIsDrafts.uiMarker.getId());
                    mAdapter.removeData(uiMarkerIsDrafts);
                    initMarkers();
                }
            });
            builder.setNegativeButton("不删除", null);
            builder.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 from MapDetailsActivity is handled, and only with RESULT_OK; data
        // must then carry INTENT_ID.
        if (10 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                String id = data.getStringExtra("INTENT_ID");
                // Fetches the marker again by id, then asks CommentModule for comments with 0 and
                // 0 just to read totalCount and store it as the marker's review sum.
                MapModule.getInstance().getMarkerById(UserModule.getInstance().getUser().getUsername(), id, new MapModule.OnGetMarkerByIdListener() {
                    @Override
                    public void onGetSuccess(final UiMarker uiMarker) {
                        CommentModule module = new CommentModule(getActivity(), "marker");
                        module.getComment(uiMarker.getId(), 0, 0, new CommentModule.OnCommentListener<List<Comment>>() {
                            @Override
                            public void onSuccess(List<Comment> commentList, int totalCount) {
                                uiMarker.setReviewSum(totalCount);
                                // The fetched marker replaces the matching entries in place, so
                                // the row keeps its position and draft flag.
                                mAdapter.set(uiMarker);
                            }

                            @Override
                            public void onFail(String s) {

                            }
                        });
                    }

                    @Override
                    public void onGetFailed(String s) {

                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header reminder whenever the fragment resumes, for example after returning
        // from NewCommentActivity.
        checkNewComment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
