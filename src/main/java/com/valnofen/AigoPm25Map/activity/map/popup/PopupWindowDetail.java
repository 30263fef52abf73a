/*
 * Builds the text-only popup for one map marker. setUp inflates the layout and fills the avatar,
 * nickname, time, PM2.5 reading, indoor/outdoor flag, content, place and comment count from the
 * UiMarker, then sets the view as the popup's content. The comment count first comes from the
 * marker's review total and is then replaced by the total that CommentModule returns. The close
 * icon dismisses the popup, and a tap elsewhere stores the marker in MapModule and opens
 * MapDetailsActivity. The constructor only stores the context and marker, so the popup has no
 * content until setUp has run.
 */
package com.valnofen.AigoPm25Map.activity.map.popup;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.activity.map.MapDetailsActivity;
import com.valnofen.AigoPm25Map.business.core.comment.CommentModule;
import com.valnofen.AigoPm25Map.business.core.comment.obj.Comment;
import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.valnofen.AigoPm25Map.util.UiTimeUtil;
import com.google.gson.Gson;
import com.velnozo.ln.Ln;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 纯文本布局的PopupWindow
 */
public class PopupWindowDetail extends PopupWindowMap {

    private Context mContext;
    private UiMarker mUiMarker;

    public PopupWindowDetail(Context context, UiMarker uiMarker) {
        // The popup fills the screen width and wraps its content height; PopupWindowMap also
        // applies the popup animation.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        mUiMarker = uiMarker;
    }

    public void setUp() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_4_marker_text, null);

        final CircleImageView userIcon = (CircleImageView) view.findViewById(R.id.iv_4_image_view_icon);
        ImageView hide = (ImageView) view.findViewById(R.id.iv_4_home_hide);
        TextView nickname = (TextView) view.findViewById(R.id.tv_4_home_nickname);
        TextView publishTime = (TextView) view.findViewById(R.id.tv_4_home_publish_time);
        TextView pm25 = (TextView) view.findViewById(R.id.tv_4_home_pm25);
        TextView testPlace = (TextView) view.findViewById(R.id.tv_4_home_test_place);
        ImageView testPlaceImage = (ImageView) view.findViewById(R.id.iv_4_home_test_place);
        TextView content = (TextView) view.findViewById(R.id.tv_4_home_content);
        TextView location = (TextView) view.findViewById(R.id.tv_4_home_location);
        ImageView locationImage = (ImageView) view.findViewById(R.id.iv_4_home_location);
        final TextView commentCount = (TextView) view.findViewById(R.id.tv_4_home_comment_count);

        // A null or blank avatar URL skips loading and shows the default face. Otherwise the
        // default face is shown while the image loads and is put back if the load is cancelled or
        // fails.
        if (mUiMarker.getUser().getAvatarUrl() != null && !mUiMarker.getUser().getAvatarUrl().trim().isEmpty()) {

            ImageLoader.getInstance().displayImage(mUiMarker.getUser().getAvatarUrl(), userIcon, new SimpleImageLoadingListener() {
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

        nickname.setText(mUiMarker.getUser().getNickname());
        // Time formatting is left to UiTimeUtil.getMarkerTime.
        publishTime.setText(UiTimeUtil.getMarkerTime(mUiMarker.getDate()));
        pm25.setText(mUiMarker.getPm25() + "");
        testPlace.setText(mUiMarker.isIndoor() ? "室内测试" : "室外测试");
        testPlaceImage.setImageResource(mUiMarker.isIndoor() ? R.drawable.drw_4_indoor : R.drawable.drw_4_outdoor);
        content.setText(mUiMarker.getContent());
        location.setText(mUiMarker.getArea().getPoi().getDescription());
        // The place row's pin icon is removed (GONE) when the place text is empty, so no bare icon
        // remains.
        if (location.getText().toString().isEmpty()) {
            locationImage.setVisibility(View.GONE);
        } else {
            locationImage.setVisibility(View.VISIBLE);
        }
        View pm25Root = view.findViewById(R.id.ll_4_pm25);
        // Readings below 1, such as 0, hide the PM2.5 row. INVISIBLE keeps its space in the
        // layout.
        if (mUiMarker.getPm25() < 1) {
            pm25Root.setVisibility(View.INVISIBLE);
        } else {
            pm25Root.setVisibility(View.VISIBLE);
        }

        // With a review total of 0 the count is hidden. Otherwise only the text is set, and the
        // view keeps the visibility the layout gives it.
        if (mUiMarker.getReviewSum() == 0)
            commentCount.setVisibility(View.INVISIBLE);
        else
            commentCount.setText(String.valueOf(mUiMarker.getReviewSum()));

        // Fetches the marker's comments with the arguments 0 and 100. The list is only logged as
        // JSON; totalCount decides whether the count is shown again or hidden. On failure the
        // count from getReviewSum stays as it is.
        new CommentModule(mContext, "marker").getComment(mUiMarker.getId(), 0, 100, new CommentModule.OnCommentListener<List<Comment>>() {
            @Override
            public void onSuccess(List<Comment> comments, int totalCount) {
                Ln.d("GetComment:" + new Gson().toJson(comments));
                if (totalCount == 0)
                    commentCount.setVisibility(View.INVISIBLE);
                else {
                    commentCount.setVisibility(View.VISIBLE);
                    commentCount.setText(totalCount + "");
                }
            }

            @Override
            public void onFail(String error) {

            }
        });


        // The close icon only dismisses the popup, and its click does not reach the body's click
        // listener set below.
        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);

        // Like the image popup, the tap sets this popup's marker as the clicked one for the details
        // screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapModule.getInstance().setClickedMarker(mUiMarker);
                Intent intent = new Intent(mContext, MapDetailsActivity.class);
                intent.putExtra("INTENT_FROM_MAP", true);
                mContext.startActivity(intent);
            }
        });
    }
}
