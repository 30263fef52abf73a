/*
 * Shows the shops the user has collected near the location saved in SPManager, or an
 * empty-collection text when the list is null or empty. The list is fetched through GoodAirModule
 * on an IO thread, and the result arrives on the main thread, where it builds a multi-select
 * adapter. When the adapter asks for action mode, the fragment starts a delete action mode. Its
 * delete item removes the selected rows locally, then asks GoodAirModule to delete those shop ids
 * and uses the reply to toggle the empty text. The adapter field is created in the load callback
 * and shared by the action-mode callback and the delete routine.
 */
package com.valnofen.AigoPm25Map.air.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.air.R;
import com.valnofen.AigoPm25Map.air.business.GoodAirModule;
import com.valnofen.AigoPm25Map.air.business.db.SPManager;
import com.valnofen.AigoPm25Map.air.business.obj.OShops;
import com.valnofen.AigoPm25Map.air.ui.adapter.DefaultMultipleAdapter;
import com.valnofen.AigoPm25Map.air.ui.adapter.MultiSettingSelectAdapter;
import com.valnofen.usermodule.ui.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CollectionFragment extends Fragment {
    private static final String TAG = CouponFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private TextView noCollect;
    private List<OShops.ShopsListBean> data;
    private DefaultMultipleAdapter mDefaultMultipleAdapter;
    /**
     * Holds the one instance that newInstance hands out; nothing here resets it.
     */
    private static CollectionFragment collectionFragment;

    /**
     * The first call creates the fragment, and every later call returns that same object.
     */
    public static CollectionFragment newInstance() {
        if (collectionFragment == null){
            collectionFragment = new CollectionFragment();
        }
        return collectionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, null, true);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        noCollect = (TextView) view.findViewById(R.id.tv_no_collection);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Coordinates are read once, when the activity is created, so a location saved later does
        // not affect this load.
        float latitude = SPManager.getInstance(getActivity()).getLatitude();
        float longitude = SPManager.getInstance(getActivity()).getLongitude();
        // Work runs on an IO thread and results are observed on the main thread, which the view
        // updates in the callbacks require.
        GoodAirModule.getInstance().getCollectList(latitude,longitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OShops>() {
                    @Override
                    public void call(OShops oShops) {
                        data = oShops.getShopsList();
                        // The layout manager, adapter and action-mode hook are only set up when
                        // the reply has at least one shop; otherwise only the empty text is shown.
                        if (data != null && data.size()!=0){
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(linearLayoutManager);
                            mDefaultMultipleAdapter = new DefaultMultipleAdapter(getActivity());
                            mDefaultMultipleAdapter.addItems(data);
                            recyclerView.setAdapter(mDefaultMultipleAdapter);
                            // This callback is the only place the delete action mode starts, so
                            // mDefaultMultipleAdapter always exists while that mode is open.
                            mDefaultMultipleAdapter.setOnActionModeCallBack(new MultiSettingSelectAdapter.OnActionModeCallBack() {
                                @Override
                                public void showActionMode() {
                                    // The flag is set and every row is redrawn before the mode
                                    // starts, so rows can show their selection state; the cast
                                    // requires the host activity to be an AppCompatActivity.
                                    mDefaultMultipleAdapter.setIsActionModeShow(true);
                                    mDefaultMultipleAdapter.notifyDataSetChanged();
                                    AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
                                    appCompatActivity.startSupportActionMode(mDeleteMode);
                                }
                            });
                        } else {
                            noCollect.setVisibility(View.VISIBLE);
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Load errors are only logged, so the list stays empty and the empty text
                        // stays hidden.
                        Log.d(TAG, throwable.toString());
                    }
                }, new Action0() {
                    @Override
                    public void call() {

                    }
                });


    }

    private ActionMode.Callback mDeleteMode = new ActionMode.Callback() {


        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getActivity().getMenuInflater().inflate(R.menu.message_notify_delete_menu, menu);
            mode.setTitle("用户中心");
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            boolean result = false;

            // Only the delete item is handled and returns true; any other id returns false and
            // leaves the mode open.
            switch (item.getItemId()) {
                //删除
                case R.id.action_message_notify_delete:
                    //删除选中item
                    onDeleteItems();
                    // Finishing the mode triggers onDestroyActionMode, which clears the adapter's
                    // action-mode flag.
                    mode.finish();
                    result = true;
                    break;
            }

            return result;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // This runs both after a delete and when the user dismisses the mode without deleting.
            mDefaultMultipleAdapter.setIsActionModeShow(false);

        }
    };

    /**
     * 删除item
     */
    private void onDeleteItems() {

        // Positions are turned into items before anything is removed, so every index still points
        // into the unchanged list; for example, positions [0, 2] of [A, B, C] give [A, C], and
        // removeAll then leaves [B].
        List<Integer> multiSelectList = mDefaultMultipleAdapter.getMultiSelectPositions();

        ArrayList<OShops.ShopsListBean> delList = new ArrayList<>();

        for (Integer position : multiSelectList) {
            delList.add(mDefaultMultipleAdapter.getItemData(position));
        }
        // Rows are removed locally before the server request, so they vanish at once whatever the
        // request's outcome.
        if (delList.size() > 0) {
            mDefaultMultipleAdapter.getDataList().removeAll(delList);
            mDefaultMultipleAdapter.notifyDataSetChanged();
        }
        ArrayList<String> shopId = new ArrayList<>();
        if (delList != null) {
            for (int i = 0; i < delList.size(); i++) {
                shopId.add(delList.get(i).getShopId());
            }
            // With no selection, no request is sent and a toast asks the user to choose something.
            if (shopId!=null && shopId.size()!=0){
                GoodAirModule.getInstance().deleteShopsInCollect(shopId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<OShops>() {
                            @Override
                            public void call(OShops oShops) {
                                // The reply's shop list decides the empty text: any shops hide it,
                                // while a null reply or empty list shows it.
                                if (oShops != null && oShops.getShopsList()!= null && oShops.getShopsList().size()!= 0){
                                    noCollect.setVisibility(View.GONE);
                                } else {
                                    noCollect.setVisibility(View.VISIBLE);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On error only a failure toast is shown; the rows already removed
                                // locally are not put back.
                                ToastUtil.showToast(getActivity(),"删除失败");
                            }
                        }, new Action0() {
                            @Override
                            public void call() {
                                // The success toast comes on completion, after the reply has been
                                // handled.
                                ToastUtil.showToast(getActivity(),"删除成功");
                            }
                        });
            } else {
                ToastUtil.showToast(getActivity(),"请选择需要删除的内容");
            }



        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same page name, so each visible
        // period is counted once.
        MobclickAgent.onPageStart("收藏夹");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("收藏夹");

    }
}
