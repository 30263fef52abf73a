/*
 * Shows a list of monitoring stations in a vertical RecyclerView with dividers, one row per
 * station giving its station name and value, and reports when the list comes to rest at its top.
 * setData stores the list reference that the inner adapter reads for every count and bind. It does
 * not notify the adapter, so it should be called before the view is built. A scroll listener
 * copies the current vertical offset on each scroll, and once scrolling goes idle at offset zero
 * it calls the registered OnScrollToHeaderListener with true.
 */
package com.valnofen.AigoPm25Map.fragment.aqi;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.view.aqi.BottomScrollView;
import com.valnofen.AigoPm25Map.view.aqi.DividerItemDecoration;
import com.valnofen.aigopm25map.native_obj.MonitoringStation;

import java.util.List;

public class AQIFragment extends Fragment {

    private static final String TAG = AQIFragment.class.getSimpleName();

    private RecyclerView mRecyclerView;

    private List<MonitoringStation> mMonitorStationList;

    /**
     * Latest vertical scroll offset in pixels, copied from the RecyclerView on every onScrolled.
     * It starts at 0, so it reads as being at the top until a scroll moves the list.
     */
    int totalDy;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public AQIFragment() {
    }

    public void setData(List<MonitoringStation> monitorStationList) {
        mMonitorStationList = monitorStationList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_aqi, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(new MyAdapter());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        // setOnScrollListener replaces any earlier listener rather than adding one. This is the
        // only listener the fragment installs.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires only when the list has stopped, sits at offset 0 and a listener is
                // registered. Scrolling away from the top never sends false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && totalDy == 0
                        && onScrollToHeader != null) {
                    onScrollToHeader.onScrollHeaderListener(true);
                    Log.d(TAG, "isHeader=true");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Uses the absolute offset instead of summing dy, so a drag back to the top always
                // gives exactly 0, whatever path the scroll took.
                totalDy = recyclerView.computeVerticalScrollOffset();
            }
        });

        return view;
    }

    /**
     * Optional callback that may stay null, in which case the idle check above skips the
     * notification.
     */
    private OnScrollToHeaderListener onScrollToHeader;

    public void setOnScrollToHeaderListener(OnScrollToHeaderListener onScrollToHeaderListener) {
        this.onScrollToHeader = onScrollToHeaderListener;
    }

    public interface OnScrollToHeaderListener {
        void onScrollHeaderListener(boolean isHeader);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView checkPoint;
        private TextView checkValue;

        public MyViewHolder(View view) {
            super(view);
            checkPoint = (TextView) view.findViewById(R.id.tv_check_point);
            checkValue = (TextView) view.findViewById(R.id.tv_check_value);
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_aqi, parent,
                    false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // A null list makes getItemCount return 0, so binding only happens for a non-empty
            // list.
            if (mMonitorStationList != null && !mMonitorStationList.isEmpty()) {
                holder.checkPoint.setText(mMonitorStationList.get(position).getStation());
                holder.checkValue.setText(mMonitorStationList.get(position).getValue());
            }
        }

        @Override
        public int getItemCount() {
            return mMonitorStationList == null ? 0 : mMonitorStationList.size();
        }
    }
}
