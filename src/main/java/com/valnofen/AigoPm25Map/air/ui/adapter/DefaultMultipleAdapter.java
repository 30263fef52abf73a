/*
 * A multi-select settings adapter for shop list beans, which only turns the base class's
 * per-position data lookup into getItem.
 */
package com.valnofen.AigoPm25Map.air.ui.adapter;

import android.content.Context;

import com.valnofen.AigoPm25Map.air.business.obj.OShops;

public class DefaultMultipleAdapter extends MultiSettingSelectAdapter<OShops.ShopsListBean> {
    public DefaultMultipleAdapter(Context context) {
        super(context);

    }

    /**
     * Returns whatever getItemData of the base class yields for this position.
     */
    @Override
    public OShops.ShopsListBean getItem(int position) {
        return getItemData(position);
    }


}
