/*
 * Shows a list of photos, each with its description, as squares loaded by Picasso. Tapping a photo
 * opens ImageDetailsActivity with the tapped index and the whole photo list, so that screen can
 * start at that photo.
 */
package com.valnofen.AigoPm25Map.air.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.air.R;
import com.valnofen.AigoPm25Map.air.business.obj.Photos;
import com.valnofen.AigoPm25Map.air.ui.activity.ImageDetailsActivity;
import com.valnofen.AigoPm25Map.air.ui.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShopImageAdapter extends RecyclerView.Adapter<ShopImageAdapter.MyViewHolder> {
    private static final String TAG = ShopImageAdapter.class.getSimpleName();
    private Activity mContext;
    /**
     * The caller's list is kept by reference. Changes made to it later show up once the adapter is
     * notified.
     */
    private List<Photos.PhotoBean> mOShopsList;

    public ShopImageAdapter(Activity context, List<Photos.PhotoBean> oShopses) {
        mContext = context;
        mOShopsList = oShopses;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.photo_layout, parent,
                false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Photos.PhotoBean oShops = mOShopsList.get(position);
        Picasso.with(mContext).load(UIUtils.getResizeSquareImage(oShops.getUrl(), 375, 375)).placeholder(R.drawable.empty_photo).into(holder.ivShopImage);   //显示图片
        // The empty-string concatenation turns a null description into the text "null" rather than
        // failing.
        holder.mContent.setText("" + oShops.getDescribe());
        holder.ivShopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageDetailsActivity.class);
                // This is the position captured when the row was bound.
                intent.putExtra("image_position", position);
                // putParcelableArrayListExtra needs an ArrayList, so the cast throws
                // ClassCastException if the caller passed another List type.
                intent.putParcelableArrayListExtra("PHOTO_LIST", (ArrayList) mOShopsList);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null; there is no guard here.
        return mOShopsList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivShopImage;
        TextView mContent;

        public MyViewHolder(View view) {
            super(view);
            ivShopImage = (ImageView) view.findViewById(R.id.photo);
            mContent = (TextView) view.findViewById(R.id.text_content);
        }
    }
}
