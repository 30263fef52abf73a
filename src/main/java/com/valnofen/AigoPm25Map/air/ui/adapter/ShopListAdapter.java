/*
 * Shows a plain list of shops with no selection. Each row shows the name, address, air score,
 * distance, coupon mark and banner image. A tap sends a "broadcast_share" broadcast limited to
 * this app's package. The broadcast carries the shop id and a detail-page URL that includes the
 * user's stored longitude and latitude. clear, addData and setData change the caller's list in
 * place without notifying the RecyclerView, so the caller must call notifyDataSetChanged
 * afterward.
 */
package com.valnofen.AigoPm25Map.air.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.air.R;
import com.valnofen.AigoPm25Map.air.business.db.SPManager;
import com.valnofen.AigoPm25Map.air.business.obj.OShops;
import com.valnofen.AigoPm25Map.air.ui.utils.DistanceUtil;
import com.valnofen.AigoPm25Map.air.ui.utils.UIUtils;
import com.valnofen.AigoPm25Map.air.ui.view.RatingBar;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.MyViewHolder> {
    private Activity mContext;
    /**
     * Shared with the caller: the three data methods below change this same list object.
     */
    private List<OShops.ShopsListBean> mOShopsList;

    public ShopListAdapter(Activity context, List<OShops.ShopsListBean> shopsListBeen) {
        mContext = context;
        mOShopsList = shopsListBeen;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.item_recyclerview_shoplist, parent,
                false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final OShops.ShopsListBean oShops = mOShopsList.get(position);
        // The first row hides its divider; the else branch restores it on recycled holders.
        if (position == 0) {
            holder.divideLine.setVisibility(View.INVISIBLE);
        }else {
            holder.divideLine.setVisibility(View.VISIBLE);
        }
        holder.tvShopName.setText(oShops.getName());
        holder.tvAddress.setText(oShops.getAddress());
        // An empty or null score shows zero stars and "--". Otherwise, for example, "3" gives
        // three stars and "空气质量   3", and a score that is not a number throws
        // NumberFormatException.
        if (TextUtils.isEmpty(oShops.getAir_score())) {
            holder.ratingBar.setStar(0.0F);
            holder.tvAirQuality.setText("空气质量   --");
        }else {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setStar(Float.parseFloat(oShops.getAir_score()));
            holder.tvAirQuality.setText("空气质量   " + oShops.getAir_score());
        }
        holder.tvDistance.setText(DistanceUtil.getDistance(oShops.getDistance()));
        holder.ivShopImage.setTag(oShops.getBanner_photos());
        // Only the value 1 shows the coupon button.
        if (oShops.getHaveCoupon() == 1) {
            holder.haveCounpon.setVisibility(View.VISIBLE);
        }else {
            holder.haveCounpon.setVisibility(View.GONE);
        }
        // The banner URL is resized through UIUtils to a 375×375 square, with a placeholder shown
        // while it loads.
        Picasso.with(mContext).load(UIUtils.getResizeSquareImage(oShops.getBanner_photos(), 375, 375)).placeholder(R.drawable.empty_photo).into(holder.ivShopImage);   //显示图片
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentBroadcast = new Intent();
                intentBroadcast.setAction("broadcast_share");
                // setPackage keeps the broadcast inside this app, so only receivers in this
                // package get it.
                intentBroadcast.setPackage(mContext.getPackageName());
                // SPManager is read when the tap happens, not at bind time, so the URL carries the
                // latest stored coordinates.
                intentBroadcast.putExtra("INTENT_POST_URL", "http://api.vendor.example/pm25/IndoorEnvironmentalAssessment.html?shopId=" + oShops.getShopId() + "&user_longitude="+SPManager.getInstance(mContext).getLongitude()+"&user_latitude="+SPManager.getInstance(mContext).getLatitude());
                intentBroadcast.putExtra("INTENT_SHOP_ID", oShops.getShopId());
                mContext.sendBroadcast(intentBroadcast);
            }
        });
    }

    /**
     * Empties the caller's list. It throws if the list is null or unmodifiable.
     */
    public void clear() {
        mOShopsList.clear();// clear list
    }

    public void addData(List<OShops.ShopsListBean> list) {
        mOShopsList.addAll(list);
    }

    /**
     * If the argument is the very list this adapter holds, clear empties it first and addAll then
     * adds nothing, so the adapter ends up empty.
     */
    public void setData(List<OShops.ShopsListBean> list) {
        clear();
        addData(list);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so RecyclerView never calls onBindViewHolder.
        if (mOShopsList == null || mOShopsList.size() == 0) {
            return 0;
        }

        return mOShopsList.size();
    }

    /**
     * Only looks up the row's views once. All data binding and the click listener are set in
     * onBindViewHolder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        ImageView ivShopImage;
        TextView tvShopName;
        TextView tvAirQuality;
        Button haveCounpon;
        RatingBar ratingBar;
        TextView tvAddress;
        TextView tvDistance;
        View divideLine;

        public MyViewHolder(View view) {
            super(view);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.relative_layout);
            ivShopImage = (ImageView) view.findViewById(R.id.iv_shop_image);
            tvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
            tvAirQuality = (TextView) view.findViewById(R.id.tv_air_quality);
            haveCounpon = (Button) view.findViewById(R.id.btn_is_have_counpon);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            tvAddress = (TextView) view.findViewById(R.id.tv_address);
            tvDistance = (TextView) view.findViewById(R.id.tv_distance);
            divideLine = view.findViewById(R.id.divide_line);
        }
    }
}
