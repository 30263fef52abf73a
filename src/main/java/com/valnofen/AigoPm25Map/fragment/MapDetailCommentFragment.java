/*
 * Shows one map marker's details and its comment thread, and lets a logged-in user post a new
 * comment. onCreateView reads the clicked marker from MapModule and builds a header view from it.
 * It then loads the marker's comments through CommentModule into the inner ListAdapter and wires
 * the input bar to onSendClick. Posting first fetches a token from UserModule, then sends a
 * Comment; on success it inserts that comment at the top of the list and updates the header's
 * count label. The hosting MapDetailsActivity's getType value decides whether rows are listed,
 * what the pull icon does and whether the dark background is used, while header clicks go to the
 * OnHeaderClickListener set by the host.
 */
package com.valnofen.AigoPm25Map.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.activity.map.MapDetailsActivity;
import com.valnofen.AigoPm25Map.activity.user.UserHomeActivityNew;
import com.valnofen.AigoPm25Map.business.core.comment.CommentModule;
import com.valnofen.AigoPm25Map.business.core.comment.obj.Comment;
import com.valnofen.AigoPm25Map.business.net.obj.NetArea;
import com.valnofen.AigoPm25Map.business.net.obj.NetPoi;
import com.valnofen.AigoPm25Map.business.core.comment.obj.NetUser;
import com.valnofen.AigoPm25Map.business.core.map.MapAdapter;
import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.valnofen.AigoPm25Map.util.ErrorReason;
import com.valnofen.AigoPm25Map.util.ToastUtil;
import com.valnofen.AigoPm25Map.util.UiTimeUtil;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.dao.User;
import com.google.gson.Gson;
import com.velnozo.ln.Ln;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MapDetailCommentFragment extends Fragment {
    private View header;
    private ListView mCommentListView;
    private ListAdapter mListAdapter;
    private View mRootView;
    private EditText mEtComment;
    private Button mSendButton;
    private CommentModule mCommentModule;
    /**
     * Marker whose details and comments are shown. It is read once in onCreateView from
     * MapModule's clicked marker and used again when a comment is sent.
     */
    private UiMarker mMarker;
    /**
     * Count label inside the header. onSendClick reads its text back to work out the new review
     * sum.
     */
    private TextView mCommentCount;
    private ImageView mPullView;
    private TextView mContent;
    /**
     * Comment input bar. It starts hidden when the marker has photos and is shown again after a
     * header click.
     */
    private View mChartBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.scrollview_4_discuss, null);
        // mMarker must be set before initListViewHeader runs, because that method reads the field
        // directly as well as its argument.
        mMarker = MapModule.getInstance().getClickedMarker();
        header = initListViewHeader(mMarker);
        mCommentListView = (ListView) mRootView.findViewById(R.id.lv_plan_discuss);
        mChartBox = mRootView.findViewById(R.id.chat_input_bar);
        // Returning true consumes every touch on the input bar, so no view behind it handles those
        // touches.
        mChartBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mEtComment = (EditText) mRootView.findViewById(R.id.et_discuss_input);
        mSendButton = (Button) mRootView.findViewById(R.id.btn_discuss_send);
        mEtComment.addTextChangedListener(mTextWatcher);
        // Logged-out users get a hint and a disabled input. No text can be typed, so onSendClick
        // stops at its empty check.
        if (!UserModule.getInstance().isLogin()) {
            mEtComment.setHint("登录才能发布评论 :-)");
            mEtComment.setEnabled(false);
        }


        // Any change of scroll state, including the start of a drag, hides the soft keyboard.
        mCommentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mListAdapter = new ListAdapter();
        // The header is added before setAdapter and marked not selectable. It takes position 0 in
        // the ListView but is not part of the adapter's data.
        mCommentListView.addHeaderView(header, null, false);
        mCommentListView.setAdapter(mListAdapter);
        // Comments are loaded with the target type "marker", the same type set on each outgoing
        // Comment.
        mCommentModule = new CommentModule(getActivity(), "marker");

        // The callback uses mCommentCount, which initListViewHeader has already set. A totalCount
        // of 0 hides the label, and 12 shows "12". On failure nothing changes, so the list stays
        // empty.
        mCommentModule.getComment(mMarker.getId(), 0, 100, new CommentModule.OnCommentListener<List<Comment>>() {
            @Override
            public void onSuccess(List<Comment> data, int totalCount) {
                Ln.d("GetComment:" + new Gson().toJson(data));
                if (totalCount == 0) mCommentCount.setVisibility(View.INVISIBLE);
                else {
                    mCommentCount.setVisibility(View.VISIBLE);
                    mCommentCount.setText("" + totalCount);
                }
                mListAdapter.setComments(data);
            }

            @Override
            public void onFail(String result) {

            }
        });

        // With photos present, the input bar starts hidden. A header click tells the host through
        // onHeaderClick, refreshes the adapter so getCount reads the activity type again, and
        // shows the bar. setHeaderClickListener must have been called before such a click.
        if (mMarker.getPhotos() != null && mMarker.getPhotos().size() > 0) {
            mChartBox.setVisibility(View.GONE);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    headerClickListener.onHeaderClick(view);
                    mListAdapter.notifyDataSetChanged();
                    mChartBox.setVisibility(View.VISIBLE);
                }
            });
        }

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick();
            }
        });
        // Type 4 gets the dark background and lets the content text grow to 100 lines. This works
        // because mContent was set earlier by initListViewHeader.
        if (((MapDetailsActivity) getActivity()).getType() == 4) {
            setMapDetailBackgroundColor(getResources().getColor(R.color.light_dark));
            setTextLines(100);
        }
        return mRootView;
    }

    /**
     * Only valid after onCreateView has set mRootView.
     */
    public void setMapDetailBackgroundColor(int color) {
        mRootView.setBackgroundColor(color);
    }

    /**
     * Lets the host refresh the list, for example after its type changes, since getCount uses that
     * type to decide whether rows are shown. Calls made before onCreateView do nothing.
     */
    public void notifyAdapter() {
        if (mListAdapter != null){
            mListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Caps the header's content text. mContent exists only after initListViewHeader has run.
     */
    public void setTextLines(int count) {
        mContent.setMaxLines(count);
    }

    /**
     * Enforces a 140-character limit. Pasting 150 characters keeps the first 140, moves the cursor
     * to the end and shows a toast. The setText call fires this watcher again, but the text is
     * then exactly 140 long, so the cut does not repeat.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s.toString().length() > 140) {
                mEtComment.setText(s.subSequence(0, 140));
                mEtComment.setSelection(140);
                ToastUtil.showToast(getActivity(), "你输入的字数已经超过了140字的限制");
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Inflates the header and fills it from the marker's user, content, time, place, indoor flag
     * and PM2.5 value. It also stores mContent, mCommentCount and mPullView in fields for later
     * use.
     */
    public View initListViewHeader(UiMarker uiMarker) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sub_4_detail_header, null);
        //pm2.5区域
        View pm25Root = view.findViewById(R.id.ll_4_pm25);
        CircleImageView userIcon = (CircleImageView) view.findViewById(R.id.civ_4_detail_user_icon);
        TextView username = (TextView) view.findViewById(R.id.tv_4_detail_username);
        TextView pm25 = (TextView) view.findViewById(R.id.tv_4_discuss_pm25_numerical);
        TextView outOrInDoor = (TextView) view.findViewById(R.id.tv_4_discuss_home);
        ImageView outOrInDoorImage = (ImageView) view.findViewById(R.id.iv_4_discuss_home);
        mContent = (TextView) view.findViewById(R.id.tv_4_detail_content);
        TextView publishTime = (TextView) view.findViewById(R.id.tv_4_detail_publish_time);
        TextView location = (TextView) view.findViewById(R.id.tv_4_detail_location);
        ImageView locationImage = (ImageView) view.findViewById(R.id.iv_4_detail_location);
        mCommentCount = (TextView) view.findViewById(R.id.tv_4_detail_comment_count);

        mPullView = (ImageView) view.findViewById(R.id.iv_pull_icon);
        // What the icon does depends on the host type: 3 calls onHeaderClick, 1 calls
        // onHideHeaderClick, and any other type only logs.
        mPullView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int type = ((MapDetailsActivity) getActivity()).getType();
                if (type == 3) {
                    headerClickListener.onHeaderClick(view);
                } else if (type == 1) {
                    headerClickListener.onHideHeaderClick(view);
                }
                Log.d("type", "type=" + type);
            }
        });


        // The pull icon is shown only when the marker has at least one photo. INVISIBLE keeps its
        // space in the layout.
        if (mMarker.getPhotos() == null || mMarker.getPhotos().isEmpty()) {
            mPullView.setVisibility(View.INVISIBLE);
        } else {
            mPullView.setVisibility(View.VISIBLE);
        }

        // A missing marker or user closes the screen. The view is still returned, so
        // the caller goes on with an unfilled header.
        if (uiMarker == null || uiMarker.getUser() == null) {
            Toast.makeText(getActivity(), "获取详情异常", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else {

            if (uiMarker.getUser().getAvatarUrl() != null && !uiMarker.getUser().getAvatarUrl().trim().isEmpty()) {
                // The default face is shown while the image loads and stays if loading is
                // cancelled or fails. A null or blank URL sets it directly.
                ImageLoader.getInstance().displayImage(uiMarker.getUser().getAvatarUrl(), userIcon, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        userIcon.setImageResource(R.drawable.user_face_icon);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        userIcon.setImageResource(R.drawable.user_face_icon);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        userIcon.setImageResource(R.drawable.user_face_icon);
                    }
                });
            } else {
                userIcon.setImageResource(R.drawable.user_face_icon);
            }
            username.setText(uiMarker.getUser().getNickname());
            // A null content becomes an empty string rather than leaving the layout's text in
            // place.
            if (uiMarker.getContent() == null) {
                mContent.setText("");
            } else
                mContent.setText(uiMarker.getContent());
            publishTime.setText(UiTimeUtil.getMarkerTime(uiMarker.getDate()));
            location.setText(uiMarker.getArea().getPoi().getDescription());
            // The location icon is hidden when the place description is empty, so no icon appears
            // next to an empty label.
            if (location.getText().toString().isEmpty()) locationImage.setVisibility(View.GONE);
            else locationImage.setVisibility(View.VISIBLE);
            outOrInDoor.setText(uiMarker.isIndoor() ? "室内测试" : "室外测试");
            outOrInDoorImage.setImageResource(uiMarker.isIndoor() ? R.drawable.drw_4_indoor : R.drawable.drw_4_outdoor);
            pm25.setText(uiMarker.getPm25() + "");
            // A PM2.5 value below 1, such as 0, hides the whole PM2.5 area instead of showing the
            // number.
            if (uiMarker.getPm25() < 1) {
                pm25Root.setVisibility(View.INVISIBLE);
            } else {
                pm25Root.setVisibility(View.VISIBLE);
            }

            // Tapping the avatar converts the marker's user with MapAdapter.getUser and opens that
            // user's home page.
            userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toUserHomeActivity(MapAdapter.getUser(uiMarker.getUser()));
                }
            });
        }


        return view;
    }

    /**
     * Opens the user's home page (the shown user is MapModule's clicked user).
     */
    private void toUserHomeActivity(User user) {
        // A null user is only logged, and no screen opens.
        if (user != null) {
            Ln.d("MapDetailCommentFragment:user:" + user.getUsername());
            Ln.d("MapDetailCommentFragment:user:" + user.getNickname());
            Ln.d("MapDetailCommentFragment:user:" + user.getAvatarUrl());
            // setClickedUser comes before startActivity, so the user is already stored when the
            // new screen starts.
            MapModule.getInstance().setClickedUser(user);
            startActivity(new Intent(getActivity(), UserHomeActivityNew.class));
        } else {
            Ln.d("MapDetailCommentFragment:user == null");
        }
    }

    /**
     * Receives header and pull icon clicks. It is set by the host through setHeaderClickListener.
     */
    private OnHeaderClickListener headerClickListener;

    public interface OnHeaderClickListener {
        void onHeaderClick(View view);

        void onHideHeaderClick(View view);
    }

    public void setHeaderClickListener(OnHeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    /**
     * Null until onCreateView has built the header.
     */
    public View getPullView() {
        return mPullView;
    }

    /**
     * Hides the keyboard, then returns early if the trimmed text is empty, leaving the input
     * untouched. Otherwise the input is cleared at once. Both failure paths below put the text
     * back with the cursor at its end, so a failed post loses nothing typed.
     */
    public void onSendClick() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtComment.getWindowToken(), 0);
        final String text = mEtComment.getText().toString().trim();
        if (text == null) return;
        if (text.isEmpty()) return;
        mEtComment.setText("");

        // Sending waits for a token. onReceive builds and sends the comment, and onError reports
        // the mapped reason.
        UserModule.getInstance().getToken(new UserModule.OnReceiveTokenListener() {
            @Override
            public void onReceive(String token, String loginMode) {
                Gson gson = new Gson();

                final Comment commentSend = new Comment();

                User user = UserModule.getInstance().getUser();

                // The logged-in User becomes a NetUser through a JSON round trip, which carries
                // over the fields whose JSON names match.
                NetUser netUser = gson.fromJson(gson.toJson(user), NetUser.class);
                commentSend.setUser(netUser);
                commentSend.setTargetType("marker");
                // The date is the device's current time in milliseconds.
                commentSend.setDate(System.currentTimeMillis());

                // The area attached to the comment is built from fixed values, not from the
                // marker, and is stored on the comment as a JSON string.
                NetArea area = new NetArea();
                area.setId("110100");
                area.setParentId("110000");
                area.setRootId("110000");
                area.setName("北京市");
                area.setLevel("di");
                area.setPinyin("['bei','jing','shi']");


                NetPoi poi = new NetPoi();
                poi.setLatitude((float) 39.904987);
                poi.setLongitude((float) 116.405288);

                area.setPoi(poi);
                commentSend.setArea(gson.toJson(area));
                commentSend.setContent(text);
                // The target id ties the comment to the marker shown in the header.
                commentSend.setTargetId(mMarker.getId());

                Ln.d("Comment:" + gson.toJson(commentSend));

                // The first argument is the marker owner's username and the second is the token
                // from the token callback.
                mCommentModule.sendComment(mMarker.getUser().getUsername(), token, commentSend, new CommentModule.OnCommentListener<Comment>() {
                    @Override
                    public void onSuccess(Comment data, int totalCount) {
                        Log.d("totalCount", "totalCount" + totalCount);
                        mListAdapter.addComment(commentSend);
                        if (TextUtils.isEmpty(mCommentCount.getText().toString()))
                            mMarker.setReviewSum(totalCount);
                        else
                            mMarker.setReviewSum(Integer.parseInt(mCommentCount.getText().toString()) + totalCount);
                        mCommentCount.setText(mMarker.getReviewSum() + "");

                        if (totalCount > 0) {
                            mCommentCount.setVisibility(View.VISIBLE);
                        }

                        // getActivity returns null once the fragment is detached, so the toasts
                        // and the refresh broadcast are skipped if the reply arrives late.
                        Context context = getActivity();
                        if (context != null)
                            Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                        // A true result from behaviourSendComment adds a second, reward toast
                        // after the success toast.
                        if (mCommentModule.behaviourSendComment() && context != null) {
                            Toast.makeText(context, "获得1金币", Toast.LENGTH_SHORT).show();
                        }
                        // Receivers registered for this action are told to refresh.
                        if (context != null)
                            context.sendBroadcast(new Intent("com.valnofen.AigoPm25Map.refresh.ui"));
                    }

                    @Override
                    public void onFail(String result) {
                        // The failure toast uses ErrorReason to turn the result into a message,
                        // then the typed text is put back.
                        Context context = getActivity();
                        if (context != null)
                            Toast.makeText(context, "评论失败：" + ErrorReason.reason(result), Toast.LENGTH_SHORT).show();
                        mEtComment.setText(text);
                        mEtComment.setSelection(text.length());
                    }
                });
            }

            @Override
            public void onError(String result) {
                Toast.makeText(getActivity(), "评论失败：" + ErrorReason.reason(result), Toast.LENGTH_SHORT).show();
                mEtComment.setText(text);
                mEtComment.setSelection(text.length());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume clears focus and selection from the input.
        mEtComment.clearFocus();
        mEtComment.setSelected(false);
    }

    /**
     * Adapter over the loaded comments. Rows appear only when the host type is 1 or 4; for any
     * other type the list shows only the header.
     */
    private class ListAdapter extends BaseAdapter {


        /**
         * The list from setComments is held by reference, so addComment inserts into that same
         * list object.
         */
        private List<Comment> comments;

        public void setComments(List<Comment> comments) {
            this.comments = comments;
            notifyDataSetChanged();
        }

        /**
         * Creates the list when no load has finished yet, then inserts at index 0 so the newest
         * comment comes first.
         */
        public void addComment(Comment comment) {
            if (comments == null) {
                comments = new ArrayList<Comment>();
            }

            comments.add(0, comment);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list means no load has finished, so the row count is 0.
            if (comments == null) {
                Ln.d("Comment is null");
                return 0;
            } else {
                // The host type is read on every call, so notifyDataSetChanged picks up a type
                // change.
                int type = ((MapDetailsActivity) getActivity()).getType();
                if (type == 1 || type == 4) {
                    Ln.d("Comment size is :" + comments.size());
                    return comments.size();
                } else {
                    Ln.d("Comment type is open:" + type);
                    return 0;
                }
            }
        }

        @Override
        public Comment getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view passed back by the ListView is reused; a new one is inflated only when
            // none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_4_map_detail, null);
            }
            final CircleImageView userIcon = (CircleImageView) convertView.findViewById(R.id.civ_4_detail_user_icon);
            TextView nickname = (TextView) convertView.findViewById(R.id.tv_4_detail_nickname);
            TextView content = (TextView) convertView.findViewById(R.id.tv_4_detail_content);
            TextView publishTime = (TextView) convertView.findViewById(R.id.tv_4_detail_publish_time);
            final Comment comment = getItem(position);
            if (comment != null) {
                if (comment.getUser() != null) {
                    // Same avatar handling as the header: the default face shows while loading and
                    // stays on cancel or failure.
                    if (comment.getUser().getAvatarUrl() != null && !comment.getUser().getAvatarUrl().trim().isEmpty()) {
                        ImageLoader.getInstance().displayImage(comment.getUser().getAvatarUrl(), userIcon, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                                userIcon.setImageResource(R.drawable.user_face_icon);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                super.onLoadingCancelled(imageUri, view);
                                userIcon.setImageResource(R.drawable.user_face_icon);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                userIcon.setImageResource(R.drawable.user_face_icon);
                            }
                        });
                    } else {
                        userIcon.setImageResource(R.drawable.user_face_icon);
                    }
                    nickname.setText(comment.getUser().getNickname());
                    if (comment.getContent() != null)
                        content.setText("" + comment.getContent());
                    publishTime.setText(UiTimeUtil.getMarkerTime(comment.getDate()));
                    // Tapping a commenter's avatar turns the comment's user into a User through a
                    // JSON round trip and opens that user's home page.
                    userIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Gson gson = new Gson();
                            User user = gson.fromJson(gson.toJson(comment.getUser()), User.class);
                            toUserHomeActivity(user);
                        }
                    });
                }
            }


            return convertView;
        }
    }
}
