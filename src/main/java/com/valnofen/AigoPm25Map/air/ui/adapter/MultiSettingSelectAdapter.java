/*
 * Shows a shop list in which rows can be picked several at a time. The selection itself
 * (isSelectedEnable, isSelected, addSelectPosition, removeSelectPosition, clearAllSelect) lives in
 * BaseMultiSelectAdapter, and subclasses supply the rows through getItem. Each view holder keeps a
 * reference to this adapter and reads isActionModeShow on every bind and every click. Outside
 * multi-select mode, a tap sends a "broadcast_share" broadcast for the shop. A long press asks the
 * host, through OnActionModeCallBack, to start multi-select mode, and the host then switches the
 * mode on through setIsActionModeShow.
 */
package com.valnofen.AigoPm25Map.air.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.air.R;
import com.valnofen.AigoPm25Map.air.business.obj.OShops;
import com.valnofen.AigoPm25Map.air.ui.utils.DistanceUtil;
import com.valnofen.AigoPm25Map.air.ui.utils.UIUtils;
import com.valnofen.AigoPm25Map.air.ui.view.RatingBar;
import com.squareup.picasso.Picasso;

/**
 * Subclasses own the data. This class only decides how a row looks and what a tap or long press
 * does.
 */
public abstract class MultiSettingSelectAdapter<T> extends BaseMultiSelectAdapter<T> {
    private static final String TAG = MultiSettingSelectAdapter.class.getSimpleName();
    private OnActionModeCallBack onActionModeCallBack;//长按屏幕进入多选模式
    /**
     * Starts false. The adapter never sets it on its own; only setIsActionModeShow changes it.
     */
    private boolean isActionModeShow = false;

    /**
     * Passed to every view holder, which uses it to load images with Picasso and to send the
     * broadcast.
     */
    public Context mContext;

    public MultiSettingSelectAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setOnActionModeCallBack(OnActionModeCallBack onActionModeCallBack) {
        this.onActionModeCallBack = onActionModeCallBack;
    }

    /**
     * Only the flag is stored here. Bound rows pick up the change in checkbox visibility only when
     * bindViewData runs on them again.
     */
    public void setIsActionModeShow(boolean isShow) {
        isActionModeShow = isShow;
        //如果不是多选模式的时候，会清空所有已经选中的ITEM
        if (!isShow) {
            clearAllSelect();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the view type. The holder gets this adapter so
        // its click handlers can read and change the selection.
        return new MultiSettingSelectViewHolder(mLayoutInflater.inflate(R.layout.item_recyclerview_collection_shoplist, parent, false), this, mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder=" + position);
        if (holder instanceof MultiSettingSelectViewHolder) {
            MultiSettingSelectViewHolder multiSettingSelectViewHolder = (MultiSettingSelectViewHolder) holder;
            // The position is passed along so the holder can hide the divider on the first row and
            // look up whether the row is checked.
            multiSettingSelectViewHolder.bindViewData(getItem(position), position);
        }
    }

    /**
     * Used both when a row is bound and when a tap builds the broadcast, so a position must map to
     * the same shop at both times.
     */
    public abstract OShops.ShopsListBean getItem(int position);

    /**
     * Declared static, so it reaches the adapter only through the explicit mAdapter reference.
     */
    static class MultiSettingSelectViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        RadioButton checkBox;
        ImageView ivShopImage;
        TextView tvShopName;
        TextView tvAirQuality;
        Button haveCounpon;
        RatingBar ratingBar;
        TextView tvAddress;
        TextView tvDistance;
        View divideView;
        MultiSettingSelectAdapter mAdapter;
        private Context mContext;

        MultiSettingSelectViewHolder(View itemView, MultiSettingSelectAdapter adapter, Context context) {
            super(itemView);
            mAdapter = adapter;
            mContext = context;

            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative_layout);
            checkBox = (RadioButton) itemView.findViewById(R.id.checkBox);
            ivShopImage = (ImageView) itemView.findViewById(R.id.iv_shop_image);
            tvShopName = (TextView) itemView.findViewById(R.id.tv_shop_name);
            tvAirQuality = (TextView) itemView.findViewById(R.id.tv_air_quality);
            haveCounpon = (Button) itemView.findViewById(R.id.btn_is_have_counpon);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
            divideView = itemView.findViewById(R.id.divide_line);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelected();
                }
            });

            // The listener returns the result of onLongSelected, so the long press is consumed and
            // the tap handler does not also run.
            relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onLongSelected();
                }
            });
        }

        public void bindViewData(final OShops.ShopsListBean oShops, int position) {
            // Row 0 hides its divider, so no line is drawn above the first shop. Every other row
            // shows it again, which matters because holders are recycled.
            if (position == 0) {
                divideView.setVisibility(View.INVISIBLE);
            }else {
                divideView.setVisibility(View.VISIBLE);
            }
            // The checkbox appears only when selection is enabled and multi-select mode is on.
            // When it is hidden, a 30-pixel left padding on the image takes its place.
            if (mAdapter.isSelectedEnable && mAdapter.isActionModeShow) {
                checkBox.setVisibility(View.VISIBLE);
                ivShopImage.setPadding(0,0,0,0);
            } else {
                checkBox.setVisibility(View.GONE);
                ivShopImage.setPadding(30,0,0,0);
            }
            // Reset on every bind, so a recycled holder does not keep the checked state of another
            // position.
            checkBox.setChecked(mAdapter.isSelected(position));
            tvShopName.setText(oShops.getName());
            tvAddress.setText(oShops.getAddress());
            // An empty or null score shows zero stars and "--".
            if (TextUtils.isEmpty(oShops.getAir_score())) {
                ratingBar.setStar(0.0F);
                tvAirQuality.setText("空气质量   --");
            }else {
                ratingBar.setVisibility(View.VISIBLE);
                // For example, "4.5" gives 4.5 stars and the label ends with "4.5". A score that
                // is not a number makes parseFloat throw NumberFormatException.
                ratingBar.setStar(Float.parseFloat(oShops.getAir_score()));
                tvAirQuality.setText("空气质量   " + oShops.getAir_score());
            }
            tvDistance.setText(DistanceUtil.getDistance(oShops.getDistance()));
            ivShopImage.setTag(oShops.getBanner_photos());
            // Only the value 1 shows the coupon button; any other value hides it.
            if (oShops.getHaveCoupon() == 1) {
                haveCounpon.setVisibility(View.VISIBLE);
            }else {
                haveCounpon.setVisibility(View.GONE);
            }
            // The banner URL goes through UIUtils to ask for a 375×375 square. The placeholder
            // shows until the image loads.
            Picasso.with(mContext).load(UIUtils.getResizeSquareImage(oShops.getBanner_photos(), 375, 375)).placeholder(R.drawable.empty_photo).into(ivShopImage);   //显示图片
        }

        public void onSelected() {
            if (mAdapter.isSelectedEnable && mAdapter.isActionModeShow) {
                // In multi-select mode a tap toggles this position. notifyItemChanged then rebinds
                // just this row, so its checkbox updates.
                if (mAdapter.isSelected(getPosition())) {
                    mAdapter.removeSelectPosition(getPosition());
                } else {
                    mAdapter.addSelectPosition(getPosition());
                }
                mAdapter.notifyItemChanged(getPosition());
            } else {
                // Outside multi-select mode the shop id travels both as its own extra and inside
                // the page URL. No target package is set on this broadcast.
                Intent intentBroadcast = new Intent();
                intentBroadcast.setAction("broadcast_share");
                intentBroadcast.putExtra("INTENT_POST_URL", "http://api.vendor.example/pm25/IndoorEnvironmentalAssessment.html?shopId=" + mAdapter.getItem(getPosition()).getShopId());
                intentBroadcast.putExtra("INTENT_SHOP_ID", mAdapter.getItem(getPosition()).getShopId());
                Log.d(TAG, "shopId=" + mAdapter.getItem(getPosition()).getShopId());
                mContext.sendBroadcast(intentBroadcast);
            }
        }

        /**
         * In multi-select mode a long press acts like a tap. Otherwise it asks the callback to
         * show the action mode, and with no callback set it does nothing. It always returns true.
         */
        public boolean onLongSelected() {
            if (mAdapter.isActionModeShow) {
                onSelected();
            } else if (mAdapter.onActionModeCallBack != null) {
                mAdapter.onActionModeCallBack.showActionMode();
            }
            return true;
        }
    }

    /**
     * Called on a long press outside multi-select mode. The host must itself call
     * setIsActionModeShow(true) before taps start toggling selection.
     */
    public interface OnActionModeCallBack {
        void showActionMode();
    }
}
