/*
 * Binds a list of coupon beans to RecyclerView rows, each showing a state-dependent style, a
 * discount line built from the coupon type, the shop and a date range. onBindViewHolder picks one
 * of three looks (expired, used, usable), fills the text, and wires a click that sends a
 * "broadcast_share" broadcast through the held Activity with a page address in "INTENT_POST_URL".
 * The adapter keeps the caller's list by reference, so clear, removeData and addData change that
 * same list. The caller has to notify the adapter after these calls for rows to refresh.
 */
package com.valnofen.AigoPm25Map.air.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.air.R;
import com.valnofen.AigoPm25Map.air.business.obj.CouponObject;

import java.text.SimpleDateFormat;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.MyViewHolder> {
    /**
     * The list passed to the constructor, not a copy; every row reads from it by position.
     */
    private List<CouponObject.CouponListBean> mOShopsList;
    /**
     * Inflates the row layout and sends the click broadcasts, so it must be a live Activity.
     */
    private Activity mContext ;

    public CouponAdapter(Activity context, List<CouponObject.CouponListBean> ShopsListBeen) {
        mContext = context;
        this.mOShopsList = ShopsListBeen;
    }


    @Override
    public CouponAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_coupon, parent, false));
        return holder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Final so the click listener below can read the same bean after binding returns.
        final CouponObject.CouponListBean couponListBean = mOShopsList.get(position);

        Resources resources = holder.itemView.getResources();
        // The expired check comes first, so a coupon that is both expired and used shows the
        // expired icon, not the used one.
        if (couponListBean.getIsDeadline()==1){//超过截止日期
            holder.linearCoupon.setBackgroundResource(R.drawable.drw_1_coupon_useless_background);
            holder.tvCouponTitle.setTextColor(resources.getColor(R.color.color_d4d4d4));
            holder.tvCouponContent.setTextColor(resources.getColor(R.color.color_d4d4d4));
            holder.tvCouponName.setTextColor(resources.getColor(R.color.color_d4d4d4));
            holder.tvShopName.setTextColor(resources.getColor(R.color.color_d4d4d4));
            holder.tvCouponTime.setTextColor(resources.getColor(R.color.color_d4d4d4));
            holder.uselessIcon.setImageResource(R.drawable.drw_1_coupon_date);
            holder.uselessIcon.setVisibility(View.VISIBLE);

        }else  if (couponListBean.getIsUsed()==1){//不可用
            holder.linearCoupon.setBackgroundResource(R.drawable.drw_1_coupon_useless_background);
            holder.tvCouponTitle.setTextColor(resources.getColor(R.color.color_d4d4d4));
            holder.tvCouponContent.setTextColor(resources.getColor(R.color.color_d4d4d4));
            holder.tvCouponName.setTextColor(resources.getColor(R.color.color_d4d4d4));
            holder.tvShopName.setTextColor(resources.getColor(R.color.color_d4d4d4));
            holder.tvCouponTime.setTextColor(resources.getColor(R.color.color_d4d4d4));
            holder.uselessIcon.setImageResource(R.drawable.drw_1_coupon_used);
            holder.uselessIcon.setVisibility(View.VISIBLE);

        }  else {//可用
            // Every view is set in each branch, including hiding the icon, because recycled
            // holders keep the look of whatever row they last showed.
            holder.linearCoupon.setBackgroundResource(R.drawable.drw_1_coupon_background);
            holder.tvCouponTitle.setTextColor(resources.getColor(R.color.color_ff9946));
            holder.tvCouponContent.setTextColor(resources.getColor(R.color.color_ff9946));
            holder.tvCouponName.setTextColor(resources.getColor(R.color.color_333333));
            holder.tvShopName.setTextColor(resources.getColor(R.color.color_999999));
            holder.tvCouponTime.setTextColor(resources.getColor(R.color.color_999999));
            holder.uselessIcon.setVisibility(View.GONE);

        }

        // Reset on each bind so a recycled holder from a type 2 row does not keep its title; only
        // type 2 shows it again.
        holder.tvCouponTitle.setVisibility(View.GONE);
        // 优惠类型（1-折扣券 2-满送 3-满减 4-满抵和 5裸价减）
        if (couponListBean.getType()==1){  //折扣券
            // For types outside 1 to 5 no branch runs, and the content text is left as it was.
            holder.tvCouponContent.setText(couponListBean.getQuota());
        }else if (couponListBean.getType()==2){//满送
            holder.tvCouponTitle.setVisibility(View.VISIBLE);
            holder.tvCouponTitle.setText("满"+couponListBean.getLimit()+"送");
            holder.tvCouponContent.setText(couponListBean.getSend());
        }else if (couponListBean.getType()==3){//满减
            holder.tvCouponContent.setText("满"+couponListBean.getLimit()+"减"+couponListBean.getReduce());
        }else if (couponListBean.getType()==4){//满抵和
            holder.tvCouponContent.setText("满"+couponListBean.getLimit()+"抵"+couponListBean.getReduce());
        }else if (couponListBean.getType()==5){//裸价减
            holder.tvCouponContent.setText("原价"+couponListBean.getLimit()+"现价"+couponListBean.getReduce());
        }

        // Concatenating with an empty string turns a null type name into the text "null" rather
        // than passing null to setText.
        holder.tvCouponName.setText(""+couponListBean.getType_name());
        holder.tvShopName.setText(couponListBean.getShops_name());

        // Uses the device's default locale and time zone, so the shown day can differ by time
        // zone.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
        // The fields hold seconds; the cast to long comes before the multiply, so the milliseconds
        // are computed in long. For example 1500000000 seconds becomes 1500000000000 ms, which
        // would overflow an int.
        String startTime = sdf1.format((long)couponListBean.getPublish_time()*1000);
        String endTime = sdf1.format((long)couponListBean.getDeadline()*1000);
        holder.tvCouponTime.setText("优惠日期: " + startTime + "-" + endTime);


        holder.linearCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isUsed picks the target, so an expired coupon with isUsed 0 still opens the
                // coupon-verification page with its cid. A used coupon opens the shop's assessment
                // page with its shop id.
                if (couponListBean.getIsUsed()==0){
                    Intent intentBroadcast = new Intent();
                    intentBroadcast.setAction("broadcast_share");
                    intentBroadcast.putExtra("INTENT_POST_URL", "http://api.example/pm25/VerifyCoupons.html?cid=" + couponListBean.getCid());
                    mContext.sendBroadcast(intentBroadcast);
                }else {
                    Intent intentBroadcast = new Intent();
                    intentBroadcast.setAction("broadcast_share");
                    intentBroadcast.putExtra("INTENT_POST_URL", "http://api.example/pm25/IndoorEnvironmentalAssessment.html?shopId=" + couponListBean.getShopsId());
                    mContext.sendBroadcast(intentBroadcast);
                }
            }
        });
    }

    public void clear(){
        mOShopsList.clear();
    }

    /**
     * 删除数据
     */
    public void removeData(List<CouponObject.CouponListBean> shopsListBeen){
        // Removes every element equal to one in the given list, so the match depends on the bean's
        // equals.
        mOShopsList.removeAll(shopsListBeen);
    }

    /**
     * 增加数据
     */
    public void addData(List<CouponObject.CouponListBean> shopsListBeen){
        mOShopsList.addAll(shopsListBeen);
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        if (mOShopsList == null || mOShopsList.size() == 0) {
            return 0;
        }
        return mOShopsList.size();
    }

    /**
     * Caches the row's views once per inflated row so binding avoids repeated findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearCoupon;
        TextView tvCouponTitle;
        TextView tvCouponContent;
        TextView tvCouponName;
        TextView tvShopName;
        TextView tvCouponTime;
        ImageView uselessIcon ;



        public MyViewHolder(View itemView) {
            super(itemView);
            linearCoupon = (LinearLayout) itemView.findViewById(R.id.linear_coupon);
            tvCouponTitle = (TextView) itemView.findViewById(R.id.tv_coupon_title);
            tvCouponContent = (TextView) itemView.findViewById(R.id.tv_coupon_content);
            tvCouponName = (TextView) itemView.findViewById(R.id.tv_coupon_name);
            tvShopName = (TextView) itemView.findViewById(R.id.tv_shop_name);
            tvCouponTime = (TextView) itemView.findViewById(R.id.tv_coupon_time);
            uselessIcon = (ImageView) itemView.findViewById(R.id.iv_useless_icon);

        }
    }

}
