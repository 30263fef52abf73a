/*
 * Feeds a grid of UiMarker cells, each showing the owner's nickname, a formatted date, the
 * collection count and a thumbnail of the first photo. The adapter keeps the list reference passed
 * to its constructor, so addItem appends into the caller's own list and then asks the grid to
 * redraw. Each cell caches its views in a holder stored in the cell's tag, so recycled cells skip
 * the view lookups.
 */
package com.valnofen.AigoPm25Map.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiPhoto;
import com.valnofen.AigoPm25Map.util.UiTimeUtil;
import com.valnofen.AigoPm25Map.util.UiUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 4号界面 gridview适配器
 */

public class GridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<UiMarker> mNetMarkers;
    private static final String TAG = GridViewAdapter.class.getSimpleName();

    public GridViewAdapter(Context context, List<UiMarker> listMarkers) {
        this.mContext = context;
        this.mNetMarkers = listMarkers;
    }

    /**
     * 加载更多 刷新数据
     *
     * @param uiMarkers
     */
    public void addItem(List<UiMarker> uiMarkers) {

        // Null or empty input returns early and skips a needless redraw.
        if (uiMarkers == null || uiMarkers.isEmpty()) {
            return;
        }
        {
            mNetMarkers.addAll(uiMarkers);
            notifyDataSetChanged();
        }

    }

    /*
        * 去重复函数
        * */
    private List<UiMarker> removeRepeat(List<UiMarker> list) {
        // Keeps the first occurrence of each marker in its original order, with equality decided
        // by UiMarker's equals and hashCode; the set makes each lookup constant time. Example: [a,
        // b, a, c] yields [a, b, c].
        ArrayList<UiMarker> newList = new ArrayList<UiMarker>();
        HashSet<UiMarker> set = new HashSet<UiMarker>();
        for (UiMarker element : list) {
            if (!set.contains(element)) {
                newList.add(element);
                set.add(element);
            }
        }
        return newList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mNetMarkers != null ? mNetMarkers.size() : 0;
    }

    @Override
    public UiMarker getItem(int position) {
        return mNetMarkers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new cell looks up its four views once and stores them in its tag; a recycled cell
        // reads them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_4_content, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_4_user_name);
            holder.love = (TextView) convertView.findViewById(R.id.tv_4_scene_love);
            holder.publishTime = (TextView) convertView.findViewById(R.id.tv_4_user_publish_time);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_4_image_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        List<UiPhoto> netPhotos = getItem(position).getPhotos();
        holder.title.setText(getItem(position).getUser().getNickname());
        holder.publishTime.setText(UiTimeUtil.getMarkerTime(getItem(position).getDate()));
        // Concatenating with an empty string hands setText a String, whereas setText with an int
        // argument would look the number up as a resource id.
        holder.love.setText("" + getItem(position).getCollection());
        // The placeholder is set first, so a recycled cell never shows the previous marker's
        // photo, and it stays when the marker has no photos.
        holder.image.setImageResource(R.drawable.place_holder_scenery);
        if (netPhotos != null && netPhotos.size() > 0) {
            Log.d(TAG, netPhotos.get(0).getUrl());
            // Only the first photo is loaded, using the URL returned by
            // UiUtil.getResizeSquareImage.
            ImageLoader.getInstance().displayImage(UiUtil.getResizeSquareImage(netPhotos.get(0).getUrl()), holder.image);
        }
        return convertView;
    }


    private class ViewHolder {
        public TextView title;
        public TextView love;
        public TextView publishTime;
        public ImageView image;
    }
}
