/*
 * Shows the app's pushed notification messages in a list, cached across visits. onCreate first
 * fills the adapter from the JSON cache kept by SPManager, then requests fresh messages on an io
 * thread and handles the result on the main thread. getPullContent unpacks each pulled item,
 * merges items whose ids are not yet cached into the cache, and returns only those new items. The
 * adapter therefore shows each id once. The cache string and the adapter's list are the shared
 * state: the delete menu empties both together, and the "no message" layout is shown exactly when
 * they hold nothing.
 */
package com.valnofen.AigoPm25Map.air.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.air.R;
import com.valnofen.AigoPm25Map.air.business.GoodAirModule;
import com.valnofen.AigoPm25Map.air.business.db.SPManager;
import com.valnofen.AigoPm25Map.air.business.obj.pull.ContentList;
import com.valnofen.AigoPm25Map.air.business.obj.pull.ContentObject;
import com.valnofen.AigoPm25Map.air.business.obj.pull.MessageObject;
import com.valnofen.AigoPm25Map.air.business.obj.pull.PullObject;
import com.valnofen.AigoPm25Map.air.ui.utils.DialogUtil;
import com.valnofen.AigoPm25Map.air.ui.utils.TimeUtils;
import com.valnofen.usermodule.ui.util.ToastUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 消息通知页
 */
public class MessageNotifyActivity extends AppCompatActivity {
    private static final String TAG = MessageNotifyActivity.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private MessageNotifyAdapter adapter;
    private RelativeLayout rlNoMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        rlNoMessage = (RelativeLayout) findViewById(R.id.relative_no_message);
        // The adapter wraps an empty list that it then edits in place. Items are added later
        // through addData.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageNotifyAdapter(this, new ArrayList<ContentObject>());
        mRecyclerView.setAdapter(adapter);
        // An empty cache string means nothing has been stored or the user deleted everything, so
        // the "no message" layout is shown. A non-empty string is parsed back into a ContentList.
        if (!TextUtils.isEmpty(SPManager.getInstance(this).getPullContent())) {
            rlNoMessage.setVisibility(View.GONE);
            Gson gson = new Gson();
            ContentList contentList = gson.fromJson(SPManager.getInstance(this).getPullContent(), ContentList.class);
            List<ContentObject> contentObjects = contentList.getContentList();
            if (contentObjects.size() > 0) {
                adapter.addData(contentObjects);
                adapter.notifyDataSetChanged();
            }
        } else {
            rlNoMessage.setVisibility(View.VISIBLE);
        }
        // Three callbacks follow: success, error, and completion. An error is only logged, so the
        // screen keeps showing whatever the cache held.
        GoodAirModule.getInstance().getPullContent(getPackageName()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PullObject>() {
                    @Override
                    public void call(PullObject pullObject) {
                        // A null or empty response leaves the view untouched. If the cache was
                        // empty, the "no message" layout stays visible.
                        if (pullObject != null && pullObject.getData() != null && pullObject.getData().size() != 0) {
                            rlNoMessage.setVisibility(View.GONE);
                            adapter.addData(getPullContent(pullObject));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d(TAG, "error=" + throwable.toString());
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                    }
                });
    }

    /**
     * Each pulled item's content is JSON whose messageContent field is itself JSON for one
     * ContentObject, so every item is parsed twice. An item that fails either parse is logged and
     * skipped, and the loop goes on with the rest.
     */
    public List<ContentObject> getPullContent(PullObject pullObject) {
        List<ContentObject> mList = new ArrayList<>();
        for (int i = 0; i < pullObject.getData().size(); i++) {
            Log.d(TAG, pullObject.getData().get(i).getContent());
            try {
                MessageObject messageObject = (new Gson()).fromJson(pullObject.getData().get(i).getContent(), MessageObject.class);
                ContentObject contentObject = (new Gson()).fromJson(messageObject.getMessageContent(), ContentObject.class);
                mList.add(contentObject);
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }
        // With no cache yet, every parsed item is stored as is.
        if (TextUtils.isEmpty(SPManager.getInstance(this).getPullContent())) {
            ContentList contentList = new ContentList();
            contentList.setContentList(mList);
            SPManager.getInstance(this).setPullContent(new Gson().toJson(contentList));
        } else {
            ContentList contentList = new Gson().fromJson(SPManager.getInstance(this).getPullContent(), ContentList.class);
            // Fetched items whose id is already cached are dropped, because onCreate already gave
            // them to the adapter. Example: cache ids 1,2 and fetched 2,3 leave mList as [3]. The
            // cache is saved as 1,2,3 and only 3 is returned for display.
            for (ContentObject cached : contentList.getContentList()) {  // 已缓存的消息不再重复加入
                for (Iterator<ContentObject> it = mList.iterator(); it.hasNext(); ) {
                    if (it.next().getId() == cached.getId()) it.remove();
                }
            }
            contentList.getContentList().addAll(mList);
            SPManager.getInstance(this).setPullContent(new Gson().toJson(contentList));
        }
        return mList;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message_notify_delete_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_message_notify_delete) {
            // With nothing listed, a "no data" toast replaces the confirm dialog.
            if (mRecyclerView.getAdapter() == null || mRecyclerView.getAdapter().getItemCount() == 0) {
                ToastUtil.showToast(getApplicationContext(), "暂无数据");
            } else {
                DialogUtil.getInstance().showConfirmDialog(MessageNotifyActivity.this,
                        "确认提示", "删除后数据将无法恢复,请确认是否需要删除", "确定", "取消", true, true
                        , new DialogUtil.OnGetListener() {
                            @Override
                            public void onResult(boolean flag) {
                                if (flag) {
                                    // Setting the cache to "" makes the next onCreate show the "no
                                    // message" layout. The adapter's list is also cleared in place
                                    // so the screen matches at once.
                                    SPManager.getInstance(getApplicationContext()).setPullContent("");
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                    rlNoMessage.setVisibility(View.VISIBLE);
                                }
                            }
                        });

            }


        } else {
            // Any other item goes to the superclass, and its answer becomes the return value.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and resume calls are paired with the end and pause calls in onPause, so
        // the analytics agent times this page.
        MobclickAgent.onPageStart("消息通知页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("消息通知页");
        MobclickAgent.onPause(this);
    }

    /**
     * Adapter over a list it edits in place. clear, addData and setData do not notify the view, so
     * callers must call notifyDataSetChanged afterwards.
     */
    public class MessageNotifyAdapter extends RecyclerView.Adapter<MessageNotifyAdapter.MyViewHolder> {
        private List<ContentObject> mList;
        private Activity mContext;

        /**
         * create my own adapter
         *
         * @param activity The activity
         * @param list     The data
         */
        public MessageNotifyAdapter(Activity activity, List<ContentObject> list) {
            mContext = activity;
            this.mList = list;
        }

        /**
         * clean the data
         */
        public void clear() {
            this.mList.clear();
        }

        /**
         * add data
         *
         * @param data The data
         */
        public void addData(List<ContentObject> data) {
            this.mList.addAll(data);
        }

        /**
         * Set Data
         *
         * @param data The data
         */
        public void setData(List<ContentObject> data) {
            this.clear();
            this.addData(data);
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder;
            holder = new MyViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_message_notify_recyclerview, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            ContentObject contentObject = mList.get(position);
            holder.tvMessageTitle.setText(contentObject.getTitle());
            holder.tvMessageContent.setText(contentObject.getContent());
            // Multiplying by 1000L makes the product a long, so large values do not overflow int.
            // For example, 1500000000 becomes 1500000000000.
            holder.tvMessageTime.setText(TimeUtils.getMarkerTime(contentObject.getTime() * 1000L));
        }

        @Override
        public int getItemCount() {
            // A null or empty list reports zero rows.
            return mList != null && mList.size() != 0 ? mList.size() : 0;
        }

        /**
         * Holds the three text views of one row, looked up once per inflated row and reused on
         * every bind.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvMessageTitle, tvMessageContent, tvMessageTime;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvMessageTitle = (TextView) itemView.findViewById(R.id.tv_message_title);
                tvMessageContent = (TextView) itemView.findViewById(R.id.tv_message_content);
                tvMessageTime = (TextView) itemView.findViewById(R.id.tv_message_time);

            }
        }
    }
}
