/*
 * Lists the user's coupons in one RecyclerView, usable ones first, then used, then overdue, or
 * shows an empty-coupon text. The list is reloaded on every resume through GoodAirModule, and the
 * last reply is cached in mCouponObject so an unchanged reply does not rebuild the list. When
 * coupons exist, a header is added. Its checkbox hides or restores the used and overdue rows, and
 * its text deletes overdue coupons after a confirmation dialog. The cache is cleared in onDestroy,
 * while the static instance from newInstance survives.
 */
package com.valnofen.AigoPm25Map.air.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.air.R;
import com.valnofen.AigoPm25Map.air.business.GoodAirModule;
import com.valnofen.AigoPm25Map.air.business.obj.CouponObject;
import com.valnofen.AigoPm25Map.air.ui.adapter.CouponAdapter;
import com.valnofen.AigoPm25Map.air.ui.utils.DialogUtil;
import com.valnofen.AigoPm25Map.air.ui.view.HeaderAndFooterRecyclerViewAdapter;
import com.valnofen.AigoPm25Map.air.ui.view.RecyclerViewUtils;
import com.valnofen.usermodule.ui.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CouponFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView linearNoCoupon;
    private CouponAdapter shopAdapter;
    private CheckBox checkBox;
    private CouponObject mCouponObject;
    /**
     * Shared by every caller of newInstance; the first call creates it and later calls reuse it.
     */
    private static CouponFragment couponFragment;
    private static final String TAG = CouponFragment.class.getSimpleName();
    /**
     * Merged list that initAdapter passes to CouponAdapter, rebuilt from scratch whenever the data
     * changes.
     */
    private ArrayList<CouponObject.CouponListBean> couponListBeanList;

    public static CouponFragment newInstance() {
        if (couponFragment == null) {
            couponFragment = new CouponFragment();
        }
        return couponFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        linearNoCoupon = (TextView) view.findViewById(R.id.tv_no_coupon);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的优惠券");
        // The coupon list is refetched on every resume, so changes made elsewhere appear when the
        // user returns.
        initData();
    }

    public void initData() {
        GoodAirModule.getInstance().getUserCouponList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CouponObject>() {
                    @Override
                    public void call(CouponObject couponObject) {
                        Log.d(TAG, String.valueOf(couponObject));
                        // A null reply, or all three lists empty, only shows the empty text; the
                        // adapter is not touched.
                        if (couponObject == null || (couponObject.getOverdue_couponList().size() == 0
                                && couponObject.getUsable_couponList().size() == 0
                                && couponObject.getUsed_couponList().size() == 0)) {
                            linearNoCoupon.setVisibility(View.VISIBLE);
                        } else {
                            if (couponObject != null) {
                                Log.d(TAG, "isEqual=" + couponObject.equals(mCouponObject));
                                // The result is compared with the cached one via equals. An equal
                                // result leaves the adapter and header untouched, so resuming with
                                // unchanged data does not rebuild the list, unless the view is new
                                // and has no adapter yet.
                                if (mCouponObject == null || !couponObject.equals(mCouponObject) || recyclerView.getAdapter() == null) {
                                    mCouponObject = couponObject;
                                    // A fresh list keeps the merge order fixed: with 2 usable, 1
                                    // used and 3 overdue coupons, rows 0–1 are usable, row 2 is
                                    // used and rows 3–5 are overdue.
                                    couponListBeanList = new ArrayList<CouponObject.CouponListBean>();
                                    couponListBeanList.addAll(couponObject.getUsable_couponList());
                                    couponListBeanList.addAll(couponObject.getUsed_couponList());
                                    couponListBeanList.addAll(couponObject.getOverdue_couponList());
                                    initAdapter();
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d(TAG, throwable.toString());
                    }
                }, new Action0() {
                    @Override
                    public void call() {

                    }
                });
    }

    /**
     * 如果数据等于0  删除按钮消失
     */
    public void initAdapter() {
        // Each call builds a new adapter and a new header, so the checkbox starts unchecked again
        // after every rebuild.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        shopAdapter = new CouponAdapter(getActivity(), couponListBeanList);
        recyclerView.setAdapter(new HeaderAndFooterRecyclerViewAdapter(shopAdapter));
        // The header, and with it checkBox and the delete text, is only created when there is at
        // least one coupon.
        if (couponListBeanList.size() == 0) {
            linearNoCoupon.setVisibility(View.VISIBLE);
        } else {
            linearNoCoupon.setVisibility(View.GONE);
            View header = getActivity().getLayoutInflater().inflate(R.layout.header_coupon_personal_center, null);
            RecyclerViewUtils.setHeaderView(recyclerView, header);
            checkBox = (CheckBox) header.findViewById(R.id.checkBox);
            TextView deleteCoupon = (TextView) header.findViewById(R.id.text_view);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Checking removes the overdue and used lists, leaving only usable
                        // coupons; unchecking adds the used and then the overdue coupons back, in
                        // the same order as the first merge.
                        shopAdapter.removeData(mCouponObject.getOverdue_couponList());
                        shopAdapter.removeData(mCouponObject.getUsed_couponList());
                    } else {
                        shopAdapter.addData(mCouponObject.getUsed_couponList());
                        shopAdapter.addData(mCouponObject.getOverdue_couponList());
                    }
                    shopAdapter.notifyDataSetChanged();
                }
            });
            deleteCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check reads the cached reply, so an empty overdue list shows a toast and
                    // no dialog.
                    if (mCouponObject.getOverdue_couponList().size() == 0) {
                        ToastUtil.showToast(getActivity(), "暂无过期优惠券");
                    } else {
                        deleteOverDateCoupon();
                    }
                }
            });
        }
    }

    public void deleteOverDateCoupon() {
        // The request is sent only when the listener reports confirmation; cancelling changes
        // nothing.
        DialogUtil.getInstance().showConfirmDialog(getActivity(), "确认提示", "删除后数据将无法恢复,请确认是否需要删除", "确定", "取消", true, true, new DialogUtil.OnGetListener() {
            @Override
            public void onResult(boolean confirmed) {
                if (confirmed) {
                    GoodAirModule.getInstance().deleteOverdueCoupon()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<CouponObject>() {
                                @Override
                                public void call(CouponObject couponObject) {
                                    // The reply replaces the cache, and the list is rebuilt from
                                    // its usable coupons, and its used ones unless they are hidden.
                                    mCouponObject = couponObject;
                                    shopAdapter.clear();
                                    shopAdapter.addData(couponObject.getUsable_couponList());
                                    // The checkbox state is honoured here, so hidden used coupons
                                    // stay hidden after the refresh.
                                    if (!checkBox.isChecked()) {
                                        shopAdapter.addData(couponObject.getUsed_couponList());
                                    }
                                    shopAdapter.notifyDataSetChanged();
                                }
                            }, new Action1<Throwable>() {
                                // Deletion errors are silently ignored: no toast, and the list
                                // keeps its current rows.
                                @Override
                                public void call(Throwable throwable) {

                                }
                            }, new Action0() {
                                @Override
                                public void call() {
                                    // The success toast is shown on completion, after the reply
                                    // has rebuilt the list.
                                    ToastUtil.showToast(getActivity(), "删除成功");
                                }
                            });
                }

            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page tracking started in onResume under the same page name.
        MobclickAgent.onPageEnd("我的优惠券");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the cache makes the next load rebuild the list even if the data is equal,
        // because the reused static instance would otherwise keep the old reply.
        mCouponObject = null;

    }
}
