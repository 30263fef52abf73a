/*
 * Supplies a four-part filter drop-down menu: the titles come from the caller, and each panel is a
 * single-choice text list built from one fixed string array. The menu library asks for the count,
 * titles, bottom margin and panel view per position. A tap on a list item is passed to the
 * listener given at construction as its index in that array plus the item text.
 */
package com.valnofen.AigoPm25Map.air.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;
import com.baiiu.filter.typeview.SingleListView;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;

import java.util.Arrays;
import java.util.List;

public class DropMenuAdapter implements MenuAdapter {

    private final Context mContext;
    /**
     * The menu count is taken from this array, while getView builds panels for positions 0 to 3
     * only.
     */
    private String titles[];
    private String  airRankings[] ={"实时空气质量排行", "实时PM2.5排行" ,"实时甲醛排行", "实时VOC排行" };
    private String  sortOptions[] ={"距离最近", "收藏最多" ,"优惠"};
    private String  shopTypes[] ={"餐饮", "亲子", "儿童教育", "休闲", "酒店", "健身"};
    private String  businessAreas[] ={"上地", "国贸","五道口","三里屯", "望京","王府井","东单","中关村"};

    private OnFilterDoneListener onFilterDoneListener;





    public DropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        mContext = context;
        this.titles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // The last panel, business areas, fills down to the bottom; every other panel leaves a 140
        // dp gap.
        if (position == 3) {
            return 0;
        }

        return UIUtil.dp(mContext, 140);

    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // Kept only as the fallback return: positions 0 to 3 replace it with a freshly built list,
        // while any other position returns the container's existing child, or null if there is
        // none.
        View view = parentContainer.getChildAt(position);

        switch (position) {
            case 0:
                view = createSingleListView(Arrays.asList(airRankings));
                break;
            case 1:
                view = createSingleListView(Arrays.asList(sortOptions));
                break;
            case 2:
                view = createSingleListView(Arrays.asList(shopTypes));
                break;
            case 3:
                view = createSingleListView(Arrays.asList(businessAreas));
                break;
        }

        return view;
    }


    /**
     * Builds a new list view on every call, so nothing is cached between menu openings.
     */
    private View createSingleListView(final List nammes) {
        SingleListView<String> singleListView = new SingleListView<String>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {
                    @Override
                    public String provideText(String string) {
                        return string;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int padding = UIUtil.dp(mContext, 15);
                        // 15 dp on left, top and bottom, no right padding.
                        checkedTextView.setPadding(padding, padding, 0, padding);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String item) {
                        if (onFilterDoneListener != null) {
                            // indexOf returns the first match, which is unique because no array
                            // here repeats an entry. The item text is sent as both the second and
                            // the third argument.
                            onFilterDoneListener.onFilterDone(nammes.indexOf(item), item, item);
                        }
                    }
                });

        // Fills the list with the array's items; -1 is passed as the checked position.
        singleListView.setList(nammes, -1);


        return singleListView;
    }

}
