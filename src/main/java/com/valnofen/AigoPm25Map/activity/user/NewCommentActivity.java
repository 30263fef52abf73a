package com.valnofen.AigoPm25Map.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.activity.map.MapDetailsActivity;
import com.valnofen.AigoPm25Map.business.core.comment.CommentModule;
import com.valnofen.AigoPm25Map.business.core.comment.obj.CommentMarker;
import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.AigoPm25Map.business.core.weather.WeatherModule;
import com.valnofen.AigoPm25Map.business.net.helper.OnPostListener;
import com.valnofen.AigoPm25Map.business.net.lnh.DbCommentNotify;
import com.velnozo.ln.Ln;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的实景收到的新评论：每条评论连同它的实景，点击标为已读并进入详情
 */
public class NewCommentActivity extends AppCompatActivity {
    private final List<CommentMarker> mComments = new ArrayList<CommentMarker>();
    private final List<String> mCommentIds = new ArrayList<String>();
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        setTitle("新评论");
        ListView listView = (ListView) findViewById(R.id.listView);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mComments.size();
            }

            @Override
            public CommentMarker getItem(int position) {
                return mComments.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
                }
                CommentMarker item = getItem(position);
                String nickname = item.getComment().getUser() == null ? "" : item.getComment().getUser().getNickname();
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(nickname + "：" + item.getComment().getContent());
                ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getMarker().getContent());
                return convertView;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CommentMarker item = mComments.get(position);
                WeatherModule.getInstance().setCommentNotifyRead(mCommentIds.get(position), new OnPostListener<Boolean>() {
                    @Override
                    public void onGet(Boolean result) {
                    }

                    @Override
                    public void onFail(int code, Throwable throwable) {
                        Ln.d("NewCommentActivity:设为已读失败");
                    }
                });
                MapModule.getInstance().setClickedMarker(item.getMarker());
                startActivity(new Intent(NewCommentActivity.this, MapDetailsActivity.class));
            }
        });
        loadComments();
    }

    private void loadComments() {
        final List<DbCommentNotify> notifies = WeatherModule.getInstance().getUnReadCommentNotify();
        final View loading = findViewById(R.id.loading);
        if (notifies == null || notifies.isEmpty()) {
            loading.setVisibility(View.GONE);
            findViewById(R.id.lLError).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvError)).setText("没有新评论");
            return;
        }
        CommentModule commentModule = new CommentModule(this, "marker");
        for (final DbCommentNotify notify : notifies) {
            commentModule.getComment(notify.getCommentId(), new CommentModule.OnCommentListener<CommentMarker>() {
                @Override
                public void onSuccess(CommentMarker result, int totalCount) {
                    loading.setVisibility(View.GONE);
                    mComments.add(result);
                    mCommentIds.add(notify.getCommentId());
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(String reason) {
                    loading.setVisibility(View.GONE);
                }
            });
        }
    }
}
