/*
 * A header view, a RelativeLayout rather than a list adapter, that inflates a fixed layout with
 * six shop-type tiles and six poster images. init wires each tile to open the shop list with a
 * type code, shows or hides the "no shop" notice from the shop data, and starts an asynchronous
 * poster request. When the poster reply arrives on the main thread, each image gets loaded and
 * made clickable to open its web page. The shop data affects only the empty notice, and it can be
 * swapped later through setData or refreshData.
 */
package com.valnofen.AigoPm25Map.air.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valnofen.AigoPm25Map.air.R;
import com.valnofen.AigoPm25Map.air.business.GoodAirModule;
import com.valnofen.AigoPm25Map.air.business.obj.OShops;
import com.valnofen.AigoPm25Map.air.business.obj.PosterList;
import com.valnofen.AigoPm25Map.air.ui.activity.ShopListActivity;
import com.valnofen.AigoPm25Map.air.ui.activity.WebPosterActivity;
import com.valnofen.AigoPm25Map.air.ui.utils.UIUtils;
import com.squareup.picasso.Picasso;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MapHeaderViewAdapter extends RelativeLayout {
    private final static String TAG = MapHeaderViewAdapter.class.getSimpleName();
    /**
     * Index i of each array matches index i of the matching id array below; both hold exactly six
     * entries.
     */
    private LinearLayout[] shopTypeList = new LinearLayout[6];
    private ImageView[] imageAdvertise = new ImageView[6];
    private int[] shopTypeListId = {R.id.linear_layout_1, R.id.linear_layout_2, R.id.linear_layout_3, R.id.linear_layout_4, R.id.linear_layout_5, R.id.linear_layout_6,};
    private int[] imageAdvertiseId = {R.id.image_advertise_1, R.id.image_advertise_2, R.id.image_advertise_3, R.id.image_advertise_4, R.id.image_advertise_5, R.id.image_advertise_6};
    private LinearLayout linearNoShop;
    /**
     * Null under the two attribute constructors, so the empty notice starts visible until data is
     * set.
     */
    private OShops mOShopsList;
    private Activity mActivity;

    public MapHeaderViewAdapter(Activity context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapHeaderViewAdapter(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MapHeaderViewAdapter(Activity activity, OShops list) {
        super(activity);
        // Assigned before init so init's empty check sees this list.
        mOShopsList = list;
        init(activity);
    }

    /**
     * setData stores the list and updates only the empty notice, the same as refreshData; the
     * header is inflated and the posters are requested once, in init.
     */
    public void setData(OShops list) {
        refreshData(list);
    }

    public void refreshData(OShops list){
        mOShopsList = list;
        // Any of null data, a null inner list or an empty inner list counts as having no shops.
        if (mOShopsList == null || mOShopsList.getShopsList() == null || mOShopsList.getShopsList().size() == 0) {
            linearNoShop.setVisibility(VISIBLE);
        } else {
            linearNoShop.setVisibility(GONE);
        }
    }

    public void init(Activity context) {
        mActivity = context;
        // Attaches the layout to this view, so the lookups below search the inflated children.
        View view = inflate(context, R.layout.layout_header_second_air_quality, this);
        linearNoShop = (LinearLayout) view.findViewById(R.id.linear_no_shop);
        // Runs before the visibility check and the listener loop, which both need these fields
        // filled.
        for (int i = 0; i < 6; i++) {
            shopTypeList[i] = (LinearLayout) view.findViewById(shopTypeListId[i]);
            imageAdvertise[i] = (ImageView) view.findViewById(imageAdvertiseId[i]);

        }
        if (mOShopsList == null|| mOShopsList.getShopsList() == null||mOShopsList.getShopsList().size() == 0) {
            linearNoShop.setVisibility(VISIBLE);
        } else {
            linearNoShop.setVisibility(GONE);
        }
        for (int i = 0; i < shopTypeList.length; i++) {
            toShopListActivity(i);
        }
        initAdvertise();

    }

    public void initAdvertise() {
        // Fetches on the io scheduler and delivers on the main thread, since the loads and click
        // listeners below touch views.
        GoodAirModule.getInstance().getPosterList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PosterList>() {
                    @Override
                    public void call(PosterList posterList) {
                        int reSizeWidth = 0;
                        int reSizeHeight = 0;
                        // The reply is used only when it has exactly six posters, one per image
                        // slot; any other count leaves all images untouched.
                        if (posterList == null || posterList.getPoster().size() != 6) {
                            return;
                        }
                        for (int i = 0; i < posterList.getPoster().size(); i++) {

                            // first poster is the wide banner, the next three are square, the rest are wide tiles
                            if (i == 0) {
                                // Size sent to the image-resize helper for the first slot; slots 1
                                // to 3 ask for 340 by 340 and slots 4 and 5 for 520 by 340.
                                reSizeWidth = 1080;
                                reSizeHeight = 375;
                            } else if (i > 0 && i < 4) {
                                reSizeWidth = 340;
                                reSizeHeight = 340;
                            } else {
                                reSizeWidth = 520;
                                reSizeHeight = 340;
                            }

                            Picasso.with(mActivity).load(UIUtils.getResizeSquareImage(posterList.getPoster().get(i).getBanner(), reSizeWidth, reSizeHeight)).placeholder(R.drawable.empty_photo).into(imageAdvertise[i]);
                            toWebActivity(imageAdvertise[i], posterList.getPoster().get(i).getUrl());
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request is only logged; the images stay as laid out.
                        Log.d(TAG, "error=" + throwable.toString());
                    }
                }, new Action0() {
                    @Override
                    public void call() {

                    }
                });
    }


    public void toWebActivity(final ImageView imageAdvertise, final String url) {
        // Replaces any earlier listener on this image with one that opens the poster page at the
        // given url.
        imageAdvertise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, WebPosterActivity.class);
                intent.putExtra("INTENT_POST_URL", url);
                mActivity.startActivity(intent);
            }
        });
    }

    public void toShopListActivity(final int type) {
        shopTypeList[type].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ShopListActivity.class);
                // The type code counts down from the last tile and is sent as a string: tile 0
                // sends "6" and tile 5 sends "1".
                intent.putExtra("SHOP_TYPE", "" + (6 - type));
                mActivity.startActivity(intent);
            }
        });

    }

}
