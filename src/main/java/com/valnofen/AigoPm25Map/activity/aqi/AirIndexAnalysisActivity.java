/*
 * Shows a detail screen for one air-quality reading: the pollutant's name, symbol, sub-index,
 * measured value and a health note, plus a seven-row table of concentration bands with the band
 * holding the reading highlighted. The reading comes from the static UiConstant.aqiObject, which
 * must already be set when the activity is created. onCreate calls initData to build the header
 * and six level rows, then exactly one pollutant-specific initData method that rewrites their
 * range text and appends them to mAirLevelList. MyAdapter then reads that list and the same
 * AQIObject to draw and highlight rows. The pollutant string is compared without regard to case; a
 * pollutant that matches no branch leaves the list empty and the labels unset.
 */
package com.valnofen.AigoPm25Map.activity.aqi;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.activity.other.BaseBackActivity;
import com.valnofen.AigoPm25Map.util.UiConstant;
import com.valnofen.AigoPm25Map.view.aqi.AirLevel;
import com.valnofen.aigopm25map.native_obj.AQIObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 指数解释界面
 *
 */
public class AirIndexAnalysisActivity extends BaseBackActivity {

    /**
     * Log tag taken from the simple class name, used for the debug dump of the reading in
     * onCreate.
     */
    private static final String TAG = AirIndexAnalysisActivity.class.getSimpleName();

    /**
     * Labels for the pollutant name, symbol, measured value with unit, sub-index value and health
     * note; all are bound once in onCreate.
     */
    private TextView mFineParticles, mAirType, mTestValue, mAirIndexValue, mAirIndexInfo;
    private ListView mListView;

    /**
     * Table rows read by MyAdapter; position 0 is the header row and positions 1 to 6 are the
     * levels in rising order.
     */
    private List<AirLevel> mAirLevelList;
    /**
     * Shared reading from UiConstant.aqiObject; onCreate fills the labels from it, and getView
     * reads it again for every row it draws to pick the highlight.
     */
    private AQIObject mAqiObject;
    /**
     * Header row (airLevel) and the six level rows, reused across the pollutant methods; the list
     * stores these same objects, so a later setValue call changes what the table shows.
     */
    private AirLevel airLevel,airLevel1,airLevel2,airLevel3,airLevel4,airLevel5,airLevel6;

    /**
     * Order matters here: initData must create the row objects before any pollutant method calls
     * setValue on them, and the list must be filled before the adapter is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.showBackTitle("指数解读");

        setContentView(R.layout.activity_air_index_analysis);
        initData();

        // Reads the reading shared through UiConstant; a null value would make the toString call
        // below throw.
        mAqiObject = UiConstant.aqiObject;
        // Concatenating with "" makes the log message a String.
        Log.d(TAG, "" + mAqiObject.toString());

        mFineParticles = (TextView) findViewById(R.id.tv_fine_particles);
        mAirType = (TextView) findViewById(R.id.tv_air_type);
        mTestValue = (TextView) findViewById(R.id.tv_test_value);
        mAirIndexValue = (TextView) findViewById(R.id.tv_air_index_value);
        mAirIndexInfo = (TextView) findViewById(R.id.tv_air_index_info);

        //获取检测的类型
        if (mAqiObject.getPollutant().toLowerCase().equals(("SO2").toLowerCase())) {
            // Only the matching branch runs, so the list gets exactly one set of seven rows; a
            // second call would append another seven rows that point to the same objects.
            initDataSo2();
            mFineParticles.setText("二氧化硫");
            mAirType.setText("SO₂");
            // Concatenating with "" builds a String, so the CharSequence overload of setText is
            // used whatever type the getter returns.
            mAirIndexValue.setText("" + mAqiObject.getSubso2());
            mAirIndexInfo.setText("      在大气中，二氧化硫会氧化而成硫酸雾，是环境酸化的重要前驱物。二氧化硫与大气中的烟尘有协同作用，当大气中二氧化硫浓度为0.21ppm，烟尘浓度大于0.3mg/L，可使呼吸道疾病发病率增高，慢性病患者的病情迅速恶化。");
        } else if (mAqiObject.getPollutant().toLowerCase().equals(("PM2.5").toLowerCase())) {
            initDataPm25();
            mFineParticles.setText("细颗粒物");
            mAirType.setText("PM2.5");
            mAirIndexValue.setText("" + mAqiObject.getSubpm25());
            mAirIndexInfo.setText("      直径≤2.5微米的颗粒物。PM2.5由于个体大小，难以被鼻腔口腔阻留，而深入到细支气管和肺泡中，同时PM2.5中富集各种重金属元素，多为致癌物质和基因毒性诱变物质危害极大。PM2.5是近年来导致人类死亡率上升的主要空气杀手。");
        } else if (mAqiObject.getPollutant().toLowerCase().equals(("PM10").toLowerCase())) {
            initDataPM10();
            mFineParticles.setText("可吸入颗粒物");
            mAirType.setText("PM10");
            mAirIndexValue.setText("" + mAqiObject.getSubpm10());
            mAirIndexInfo.setText("      直径≤10微米的颗粒物。颗粒物的粒径和状态与其在呼吸道内沉着滞留和消除有关，PM10中粗粒子主要是人为源产生的原生粒子及自然界尘粒，易沉降，而且容易被阻留在鼻腔和口腔内，会有一小部分进入到上呼吸道中。");
        } else if (mAqiObject.getPollutant().toLowerCase().equals(("NO2").toLowerCase())) {
            initDataNo2();
            mFineParticles.setText("二氧化氮");
            mAirType.setText("NO₂");
            mAirIndexValue.setText("" + mAqiObject.getSubno2());
            mAirIndexInfo.setText("      氮氧化物主要损害呼吸道，吸入气体初期仅有轻微的眼及上呼吸道刺激症状，如咽部不适、干咳等。常经数小时至十几小时或更长时间潜伏期后发生迟发性肺水肿、成人呼吸窘迫综合征，出现胸闷、呼吸窘迫、咳嗽、咯泡沫痰、紫绀等");
        } else if (mAqiObject.getPollutant().toLowerCase().equals(("O3").toLowerCase())) {
            initDataO3();
            mFineParticles.setText("臭氧");
            mAirType.setText("O₃");
            mAirIndexValue.setText("" + mAqiObject.getSubo3());
            mAirIndexInfo.setText("      超标的臭氧它强烈刺激人的呼吸道，造成咽喉肿痛、胸闷咳嗽、引发支气管炎和肺气肿；臭氧会造成人的神经中毒，头晕头痛、视力下降、记忆力衰退；臭氧会对人体皮肤中的维生素E起到破坏作用，致使人的皮肤起皱、出现黑斑。");
        } else if (mAqiObject.getPollutant().toLowerCase().equals(("CO").toLowerCase())) {
            initDataCo();
            mFineParticles.setText("一氧化碳");
            mAirType.setText("CO");
            mAirIndexValue.setText("" + mAqiObject.getSubco());
            mAirIndexInfo.setText("      人体内正常水平的HbCO含量为0.5%左右，安全阈值约为10%。当血液中的HbCO含量达到30%～40%时，血液呈现樱红色，皮肤、指甲、粘膜及口唇部均有显示。同时，还出现头痛、恶心、呕吐、心悸等症状，甚至突然昏倒。");
        }


        // Shows the raw pollution value directly followed by its unit string, for example "80" and
        // "ug/m3" give "80ug/m3".
        mTestValue.setText(mAqiObject.getPollutionValue() + "" + mAqiObject.getUnite());

        mListView = (ListView) findViewById(R.id.list_view);
        // The adapter reads mAirLevelList when it draws rows, so attaching it after the pollutant
        // method has run means all seven rows are present.
        mListView.setAdapter(new MyAdapter());
    }

    /**
     * 公共部分数据
     */
    public void initData() {
        // Creates a fresh list and the seven row objects with level names and default range text;
        // nothing is added to the list here, so the pollutant methods decide which rows appear.
        mAirLevelList = new ArrayList<>();
        airLevel = new AirLevel();
        airLevel.setLevel("等级");
        // Default header and ranges; each pollutant method overwrites all seven values, so these
        // defaults only matter if no method runs.
        airLevel.setValue("1小时均值(ug/m3)");

        airLevel1 = new AirLevel();
        airLevel1.setLevel("优");
        airLevel1.setValue("0-35");
        airLevel2 = new AirLevel();
        airLevel2.setLevel("良");
        airLevel2.setValue("36-75");
        airLevel3 = new AirLevel();
        airLevel3.setLevel("轻度污染");
        airLevel3.setValue("76-115");
        airLevel4 = new AirLevel();
        airLevel4.setLevel("中度污染");
        airLevel4.setValue("116-150");
        airLevel5 = new AirLevel();
        airLevel5.setLevel("重度污染");
        airLevel5.setValue("151-250");
        airLevel6 = new AirLevel();
        airLevel6.setLevel("严重污染");
        airLevel6.setValue(">250");
    }

    /**
     * PM2.5数据
     */
    public void initDataPm25() {
        // Rewrites every range and then appends the header and six levels in order, header first;
        // the highlight thresholds in getView match the upper bounds 35, 75, 115, 150, 250.
        airLevel.setValue("24小时均值(ug/m3)");
        airLevel1.setValue("0-35");
        airLevel2.setValue("36-75");
        airLevel3.setValue("76-115");
        airLevel4.setValue("116-150");
        airLevel5.setValue("151-250");
        airLevel6.setValue(">250");

        // The add order fixes the list positions that getView compares against: header at 0, the
        // lowest level at 1, up to the highest at 6.
        mAirLevelList.add(airLevel);
        mAirLevelList.add(airLevel1);
        mAirLevelList.add(airLevel2);
        mAirLevelList.add(airLevel3);
        mAirLevelList.add(airLevel4);
        mAirLevelList.add(airLevel5);
        mAirLevelList.add(airLevel6);

    }

    /**
     * NO2数据
     */
    public void initDataNo2() {
        // NO2 bands; getView highlights with the matching upper bounds 100, 200, 700, 1200, 2340,
        // and values above 2340 go to row 6.
        airLevel.setValue("1小时均值(ug/m3)");
        airLevel1.setValue("0-100");
        airLevel2.setValue("101-200");
        airLevel3.setValue("201-700");
        airLevel4.setValue("701-1200");
        airLevel5.setValue("1201-2340");
        airLevel6.setValue(">2340");

        mAirLevelList.add(airLevel);
        mAirLevelList.add(airLevel1);
        mAirLevelList.add(airLevel2);
        mAirLevelList.add(airLevel3);
        mAirLevelList.add(airLevel4);
        mAirLevelList.add(airLevel5);
        mAirLevelList.add(airLevel6);

    }

    /**
     * SO2数据
     */
    public void initDataSo2() {
        // SO2 bands; getView highlights with the upper bounds 50, 150, 475, 800, 1600.
        airLevel.setValue("24小时均值(ug/m3)");
        airLevel1.setValue("0-50");
        airLevel2.setValue("51-150");
        airLevel3.setValue("151-475");
        airLevel4.setValue("476-800");
        airLevel5.setValue("801-1600");
        airLevel6.setValue(">1600");

        mAirLevelList.add(airLevel);
        mAirLevelList.add(airLevel1);
        mAirLevelList.add(airLevel2);
        mAirLevelList.add(airLevel3);
        mAirLevelList.add(airLevel4);
        mAirLevelList.add(airLevel5);
        mAirLevelList.add(airLevel6);

    }

    /**
     * PM10数据
     */
    public void initDataPM10() {
        // PM10 bands; getView highlights with the upper bounds 50, 150, 250, 350, 420.
        airLevel.setValue("24小时均值(ug/m3)");
        airLevel1.setValue("0-50");
        airLevel2.setValue("51-150");
        airLevel3.setValue("151-250");
        airLevel4.setValue("251-350");
        airLevel5.setValue("351-420");
        airLevel6.setValue(">420");

        mAirLevelList.add(airLevel);
        mAirLevelList.add(airLevel1);
        mAirLevelList.add(airLevel2);
        mAirLevelList.add(airLevel3);
        mAirLevelList.add(airLevel4);
        mAirLevelList.add(airLevel5);
        mAirLevelList.add(airLevel6);

    }

    /**
     * CO数据
     */
    public void initDataCo() {
        // CO bands in a different unit from the others; getView parses CO values as float, so a
        // decimal reading is accepted here.
        airLevel.setValue("1小时均值(mg/m3)");
        airLevel1.setValue("0-5");
        airLevel2.setValue("6-10");
        airLevel3.setValue("11-35");
        airLevel4.setValue("36-60");
        airLevel5.setValue("61-90");
        airLevel6.setValue(">90");

        mAirLevelList.add(airLevel);
        mAirLevelList.add(airLevel1);
        mAirLevelList.add(airLevel2);
        mAirLevelList.add(airLevel3);
        mAirLevelList.add(airLevel4);
        mAirLevelList.add(airLevel5);
        mAirLevelList.add(airLevel6);

    }

    /**
     * O3数据
     */
    public void initDataO3() {
        // O3 bands; getView highlights with the upper bounds 160, 200, 300, 400, 800.
        airLevel.setValue("1小时均值(ug/m3)");
        airLevel1.setValue("0-160");
        airLevel2.setValue("161-200");
        airLevel3.setValue("201-300");
        airLevel4.setValue("301-400");
        airLevel5.setValue("401-800");
        airLevel6.setValue(">800");

        mAirLevelList.add(airLevel);
        mAirLevelList.add(airLevel1);
        mAirLevelList.add(airLevel2);
        mAirLevelList.add(airLevel3);
        mAirLevelList.add(airLevel4);
        mAirLevelList.add(airLevel5);
        mAirLevelList.add(airLevel6);

    }

    /**
     * Returns true so the options menu is shown; no items are added in this method.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Consumes the share item and does nothing further with it; every other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Returning true marks the event as handled, so the superclass does not see the share
        // item.
        if (id == R.id.action_share) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 数据适配
     */
    class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Row count is the list size: seven after a pollutant method has run, zero if no
            // pollutant matched.
            return mAirLevelList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAirLevelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The list position serves as the row id; the ids are not stable.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the view-holder pattern: new rows inflate the layout and store their two
            // TextViews in the tag, and recycled rows take them back from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the item root's layout_* attributes are not
                // applied by the inflater.
                convertView = getLayoutInflater().inflate(R.layout.item_air_index_analysis_level, null);
                holder.level = (TextView) convertView.findViewById(R.id.tv_air_level);
                holder.value = (TextView) convertView.findViewById(R.id.tv_air_level_value);
                // The holder stored as the tag lets a recycled row skip findViewById.
                convertView.setTag(holder);
            } else {
                // A recycled view still has the background from its last position, so every path
                // below sets the background again before any highlight is added.
                holder = (ViewHolder) convertView.getTag();
            }

            // 高亮当前检测值所在的等级
            if (position == 0) {//首栏为填充色
                // The header row always gets the header background and is never highlighted.
                holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_ddeff6);
                holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_ddeff6);
            } else {
                // Resets level rows to the default background first, so a recycled view that was
                // highlighted earlier does not keep its highlight.
                holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_cccccc);
                holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_cccccc);

                //PM2.5高亮，
                if (mAqiObject.getPollutant().equalsIgnoreCase("pm2.5")) {
                    // The reading is parsed on every call; a value that is not a plain integer,
                    // such as "12.5", makes Integer.parseInt throw NumberFormatException. Example:
                    // a value of 80 fails the tests at or below 35 and 36 to 75, then passes 75 <
                    // 80 <= 115 when position is 3, so only row 3 gets the highlight background.
                    if (Integer.parseInt(mAqiObject.getPollutionValue()) <= 35 && position == 1) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 35 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 75 && position == 2) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 75 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 115 && position == 3) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 115 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 150 && position == 4) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 150 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 250 && position == 5) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 250 && position == 6) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    }
                } else if (mAqiObject.getPollutant().equalsIgnoreCase("so2")) {
                    // SO2 uses the same pattern with bounds 50, 150, 475, 800, 1600; for example,
                    // 500 is above 475 and at most 800, so row 4 is highlighted.
                    if (Integer.parseInt(mAqiObject.getPollutionValue()) <= 50 && position == 1) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 50 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 150 && position == 2) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 150 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 475 && position == 3) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 475 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 800 && position == 4) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 800 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 1600 && position == 5) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 1600 && position == 6) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    }
                } else if (mAqiObject.getPollutant().equalsIgnoreCase("no2")) {
                    // NO2 tests: for example, 2400 is above 2340, so only position 6 matches.
                    if (Integer.parseInt(mAqiObject.getPollutionValue()) <= 100 && position == 1) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 100 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 200 && position == 2) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 200 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 700 && position == 3) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 700 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 1200 && position == 4) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 1200 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 2340 && position == 5) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 2340 && position == 6) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    }

                } else if (mAqiObject.getPollutant().equalsIgnoreCase("pm10")) {
                    // PM10 tests: for example, 150 is above 50 and at most 150, so row 2 is
                    // highlighted, since each upper bound is inclusive.
                    if (Integer.parseInt(mAqiObject.getPollutionValue()) <= 50 && position == 1) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 50 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 150 && position == 2) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 150 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 250 && position == 3) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 250 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 350 && position == 4) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 350 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 420 && position == 5) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 420 && position == 6) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    }
                } else if (mAqiObject.getPollutant().equalsIgnoreCase("co")) {
                    // CO is the only pollutant parsed with Float.parseFloat, so fractional
                    // readings work. Because the tests use strict lower bounds, 5.5 passes 5 < 5.5
                    // <= 10 and highlights row 2.
                    if (Float.parseFloat(mAqiObject.getPollutionValue()) <= 5 && position == 1) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Float.parseFloat(mAqiObject.getPollutionValue()) > 5 && Float.parseFloat(mAqiObject.getPollutionValue()) <= 10 && position == 2) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Float.parseFloat(mAqiObject.getPollutionValue()) > 10 && Float.parseFloat(mAqiObject.getPollutionValue()) <= 35 && position == 3) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Float.parseFloat(mAqiObject.getPollutionValue()) > 35 && Float.parseFloat(mAqiObject.getPollutionValue()) <= 60 && position == 4) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Float.parseFloat(mAqiObject.getPollutionValue()) > 60 && Float.parseFloat(mAqiObject.getPollutionValue()) <= 90 && position == 5) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Float.parseFloat(mAqiObject.getPollutionValue()) > 90 && position == 6) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    }
                } else if (mAqiObject.getPollutant().equalsIgnoreCase("o3")) {
                    // O3 tests: for example, 160 passes the first test (at most 160), so row 1 is
                    // highlighted.
                    if (Integer.parseInt(mAqiObject.getPollutionValue()) <= 160 && position == 1) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 160 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 200 && position == 2) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 200 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 300 && position == 3) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 300 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 400 && position == 4) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 400 && Integer.parseInt(mAqiObject.getPollutionValue()) <= 800 && position == 5) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    } else if (Integer.parseInt(mAqiObject.getPollutionValue()) > 800 && position == 6) {
                        holder.level.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                        holder.value.setBackgroundResource(R.drawable.drw_4_shape_juxing_fee2dd);
                    }
                }
            }

            // Text is set after the background so that every row, recycled or new, shows the level
            // and range of its own position.
            holder.level.setText(mAirLevelList.get(position).getLevel());
            holder.value.setText(mAirLevelList.get(position).getValue());
            return convertView;
        }


    }

    /**
     * Holds the two TextViews of one table row; it is stored as the row view's tag so getView can
     * reuse them.
     */
    class ViewHolder {
        TextView level, value;
    }

}
