/*
 * Lets the user pick a living index to add for the area whose id arrives in the launching Intent.
 * onCreate gives the list an empty adapter, asks WeatherModule for the area's indexes, and passes
 * the sorted result to the adapter when the listener fires. A failure or an empty result hides the
 * spinner and shows the error panel instead. Tapping a row not yet added stores it through
 * WeatherModule, returns RESULT_OK with the same area id, and closes the screen; tapping an added
 * row only shows a toast.
 */
package com.valnofen.AigoPm25Map.activity.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.business.core.weather.OnLivingIndexLoadListener;
import com.valnofen.AigoPm25Map.business.core.weather.WeatherModule;
import com.valnofen.AigoPm25Map.business.core.weather.obj.DbLivingIndexObj;
import com.valnofen.AigoPm25Map.business.core.weather.obj.LivingIndex;
import com.google.gson.Gson;
import com.velnozo.ln.Ln;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddLivingIndexActivity extends Activity {
    public static final String INTENT_AREA_ID = "INTENT_AREA_ID";
    public static final int INTENT_LIVING_INDEX_ADD = 18;
    private String mAreaId;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
        setContentView(R.layout.activity_living_index);
        mAreaId = getIntent().getStringExtra(INTENT_AREA_ID);
        if (mAreaId == null || mAreaId.isEmpty())
            onBackPressed();
        mListView = (ListView) findViewById(R.id.listView);
        // The adapter starts with no data, so the list shows zero rows until onLoaded calls
        // setData.
        ListViewAdapter adapter = new ListViewAdapter();
        mListView.setAdapter(adapter);
        //Living Indexes
        WeatherModule.getInstance().getLivingIndexesByAreaId(mAreaId, new OnLivingIndexLoadListener() {
            @Override
            public void onLoaded(String areaId, List<LivingIndex> livingIndexes) {
                // Both callbacks hide the loading indicator, so the spinner never stays up after a
                // response of either kind.
                findViewById(R.id.loading).setVisibility(View.GONE);
                // A null list and an empty list are handled alike: the error panel appears with a
                // fixed message and the adapter stays empty.
                if (livingIndexes == null || livingIndexes.isEmpty()) {
                    findViewById(R.id.lLError).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textViewErr)).setText("该城市没有生活指数");
                    return;
                }
                // Boolean.compare orders false before true, so indexes not yet added come first,
                // and Collections.sort is stable, so each group keeps the order the module
                // returned; for example [A added, B, C added, D] becomes [B, D, A, C].
                Collections.sort(livingIndexes, new Comparator<LivingIndex>() {
                    @Override
                    public int compare(LivingIndex lhs, LivingIndex rhs) {
                        return Boolean.compare(lhs.isAdded(), rhs.isAdded());
                    }
                });
                adapter.setData(livingIndexes);
            }

            @Override
            public void onError(String areaId) {
                // Unlike the empty case, no message text is set here, so the error text view keeps
                // whatever text it already holds.
                findViewById(R.id.loading).setVisibility(View.GONE);
                findViewById(R.id.lLError).setVisibility(View.VISIBLE);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, so the tapped row maps to
                // the same object in the sorted list.
                LivingIndex livingIndex = (LivingIndex) parent.getItemAtPosition(position);
                if (livingIndex.isAdded()) {
                    Toast.makeText(AddLivingIndexActivity.this, "已添加该指数", Toast.LENGTH_SHORT).show();
                } else {
                    // The new entry carries the index id and the current time in milliseconds.
                    DbLivingIndexObj dbLivingIndexObj = new DbLivingIndexObj(livingIndex.getId(), System.currentTimeMillis());
                    WeatherModule.getInstance().addLivingIndex(mAreaId, dbLivingIndexObj);
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_AREA_ID, mAreaId);
                    // The result has to be set before onBackPressed finishes the activity, because
                    // the result is delivered at finish; the area id goes back so the caller knows
                    // which area changed.
                    setResult(Activity.RESULT_OK, intent);
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_living_index, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button goes back like the back key.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is applied right after the finish that super.onBackPressed triggers; the
        // Up button and the item click also exit through this method, so every exit uses the same
        // animation.
        overridePendingTransition(R.anim.scale_out_in, R.anim.scale_in_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause pair with the page start and resume in onResume, under the same page
        // name.
        MobclickAgent.onPageEnd("添加生活指数");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加生活指数");
        MobclickAgent.onResume(this);
    }

    private class ListViewAdapter extends BaseAdapter {
        private List<LivingIndex> mLivingIndexes;

        public void setData(List<LivingIndex> livingIndexes) {
            this.mLivingIndexes = livingIndexes;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            // Returns 0 until setData runs, so getItem is never reached while the list is still
            // null.
            return mLivingIndexes == null ? 0 : mLivingIndexes.size();
        }

        @Override
        public LivingIndex getItem(int position) {
            return mLivingIndexes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids do not stay with an item across setData calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when possible, and because no holder is kept, the child views are
            // looked up again on every call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.sub_2_living_index_item, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            TextView tvIsAdd = (TextView) convertView.findViewById(R.id.tv_isAdd);
            LivingIndex livingIndex = getItem(position);
            ImageLoader.getInstance().displayImage(livingIndex.getIconUrl(), imageView);
            tvName.setText(livingIndex.getName() + " " + livingIndex.getValue());
            tvContent.setText(livingIndex.getContent());
            // Both branches set visibility, so a recycled row never keeps the added marker of the
            // item it showed before; INVISIBLE keeps the marker's space in the layout.
            if (livingIndex.isAdded())
                tvIsAdd.setVisibility(View.VISIBLE);
            else
                tvIsAdd.setVisibility(View.INVISIBLE);
            Ln.d("IconUrl:" + new Gson().toJson(livingIndex));
            return convertView;
        }
    }
}
