/*
 * Checks the AQI screens against data fetched through the AqiTestCase helpers. The index-analysis
 * activity reads UiConstant.aqiObject and shows the primary pollutant, its measured value, and a
 * seven-row band table whose background colours mark the pollutant's band. The two ranking
 * fragments put the top three cities in a header and tint the row of the city in
 * UiConstant.areaIdQuality. The station fragment lists each station's PM2.5, and the hardware
 * manual finishes when its up arrow is pressed. Fragments are shown in a bare Activity, and
 * colours are read back with fill.
 */
package com.valnofen.AigoPm25Map.aqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.activity.aqi.AirIndexAnalysisActivity;
import com.valnofen.AigoPm25Map.activity.other.HardwareExplanation;
import com.valnofen.AigoPm25Map.fragment.aqi.AQIFragment;
import com.valnofen.AigoPm25Map.fragment.aqi.AirPollutionRankingFragment;
import com.valnofen.AigoPm25Map.fragment.aqi.AirQualityRankingFragment;
import com.valnofen.AigoPm25Map.util.UiConstant;
import com.valnofen.aigopm25map.native_obj.AQIObject;
import com.valnofen.aigopm25map.utill.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AqiScreensTest extends AqiTestCase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads a view's background colour whatever the drawable is: the default colour of a
     * GradientDrawable, the colour of a ColorDrawable, or 0 when there is no background; any other
     * drawable type throws ClassCastException.
     */
    private static int fill(View view) {
        if (view.getBackground() instanceof GradientDrawable) {
            return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
        }
        return view.getBackground() == null ? 0 : ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Builds the row straight from the adapter with no recycled view, so a row can be checked
     * whether or not the ListView has laid it out.
     */
    private static View row(View root, int position) {
        ListView list = (ListView) root.findViewById(R.id.list_view);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Hosts the fragment in a plain Activity under android.R.id.content.
     * executePendingTransactions runs the commit at once so getView is no longer null, and idling
     * then runs anything posted while the view was created.
     */
    private static View show(Fragment fragment) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    @Test
    public void indexAnalysisExplainsThePrimaryPollutantAndMarksItsBand() throws Exception {
        // as the AQI screen opens it: the city's IAQI object first
        UiConstant.aqiObject = (AQIObject) ((Object[]) iaqi(BEIJING))[0];
        AirIndexAnalysisActivity screen = Robolectric.buildActivity(AirIndexAnalysisActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals("指数解读", screen.getSupportActionBar().getTitle());
        assertEquals("细颗粒物", text(root, R.id.tv_fine_particles));
        assertEquals("PM2.5", text(root, R.id.tv_air_type));
        // Beijing's primary pollutant is PM2.5 at 63 ug/m³ with an AQI of 85; 63 lies in 36-75,
        // the band of row 2 labelled 良.
        assertEquals("63ug/m³", text(root, R.id.tv_test_value));
        assertEquals("85", text(root, R.id.tv_air_index_value));
        assertEquals(7, ((ListView) screen.findViewById(R.id.list_view)).getCount());
        View band = row(root, 2);
        assertEquals("良", text(band, R.id.tv_air_level));
        assertEquals("36-75", text(band, R.id.tv_air_level_value));
        // The matching band's level cell is filled 0xfffee2dd, while row 1's value cell stays
        // 0xffcccccc and row 0's level cell keeps 0xffddeff6.
        assertEquals(0xfffee2dd, fill(band.findViewById(R.id.tv_air_level)));
        assertEquals(0xffcccccc, fill(row(root, 1).findViewById(R.id.tv_air_level_value)));
        assertEquals(0xffddeff6, fill(row(root, 0).findViewById(R.id.tv_air_level)));
    }

    @Test
    public void coIsGivenInMilligramsAndBandedAsAFraction() throws Exception {
        UiConstant.aqiObject = (AQIObject) ((Object[]) iaqi(HARBIN))[0];
        AirIndexAnalysisActivity screen = Robolectric.buildActivity(AirIndexAnalysisActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals("一氧化碳", text(root, R.id.tv_fine_particles));
        // Harbin's primary pollutant is CO at 16.5 mg/m³, in milligrams rather than micrograms,
        // and row 3, whose range reads "11-35", is filled as its band.
        assertEquals("16.5mg/m³", text(root, R.id.tv_test_value));
        assertEquals("113", text(root, R.id.tv_air_index_value));
        assertEquals("11-35", text(row(root, 3), R.id.tv_air_level_value));
        assertEquals(0xfffee2dd, fill(row(root, 3).findViewById(R.id.tv_air_level_value)));
    }

    @Test
    public void rankingsPutTheTopThreeInTheHeaderAndMarkTheCurrentCity() throws Exception {
        allCities(BEIJING);
        // Chengdu must be the current city before the fragment binds its rows, so that its row
        // gets the highlight.
        UiConstant.areaIdQuality = CHENGDU;
        AirQualityRankingFragment best = AirQualityRankingFragment.newInstance();
        best.setData(MODULE.getCityAQIList(Constant.POSITIVE_FLAG).getCityAQIList());
        View root = show(best);
        assertEquals("厦门", text(root, R.id.tv_air_ranking_city_one));
        assertEquals("北京", text(root, R.id.tv_air_ranking_city_three));
        assertEquals("85", text(root, R.id.tv_air_ranking_value_three));
        // List rows start after the three header cities. In the order 厦门, 上海, 北京, 广州, 哈尔滨, 成都,
        // position 0 is rank 4, so position 2 is rank 6, Chengdu; row 0 is not the current city
        // and has no background.
        View chengdu = row(root, 2);
        assertEquals("6", text(chengdu, R.id.tv_air_ranking));
        assertEquals("成都", text(chengdu, R.id.tv_air_ranking_city));
        assertEquals(0xffe7f8cc, fill(chengdu.findViewById(R.id.rl_aqi_ranking)));
        assertNull(row(root, 0).findViewById(R.id.rl_aqi_ranking).getBackground());

        UiConstant.areaIdQuality = BEIJING;
        AirPollutionRankingFragment worst = AirPollutionRankingFragment.newInstance();
        worst.setData(MODULE.getCityAQIList(Constant.INVERTED_FLAG).getCityAQIList());
        root = show(worst);
        assertEquals("西安", text(root, R.id.tv_air_ranking_city_one));
        assertEquals("230", text(root, R.id.tv_air_ranking_value_one));
        assertEquals(0xff5b785b, fill(root.findViewById(R.id.rl_air_ranking_one)));
        // In worst-first order Beijing is rank 5, so it sits at list position 1 after the header,
        // tinted as Chengdu's row was.
        assertEquals("5", text(row(root, 1), R.id.tv_air_ranking));
        assertEquals(0xffe7f8cc, fill(row(root, 1).findViewById(R.id.rl_aqi_ranking)));
    }

    @Test
    public void stationListShowsEachStationsPm25() throws Exception {
        stations(BEIJING);
        AQIFragment fragment = new AQIFragment();
        fragment.setData(MODULE.getPollutionStation(Constant.POLLUTANT_PM25));
        RecyclerView list = (RecyclerView) show(fragment).findViewById(R.id.rv_recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("东四", text(first, R.id.tv_check_point));
        assertEquals("70", text(first, R.id.tv_check_value));
    }

    @Test
    public void hardwareManualOpensUnderItsTitleAndTheUpArrowClosesIt() {
        HardwareExplanation manual = Robolectric.buildActivity(HardwareExplanation.class).setup().get();
        assertEquals("硬件说明书", manual.getSupportActionBar().getTitle());
        ViewGroup page = (ViewGroup) ((ViewGroup) manual.findViewById(android.R.id.content)).getChildAt(0);
        // A positive intrinsic height shows that the page's first image has a drawable loaded.
        assertTrue(((ImageView) page.getChildAt(0)).getDrawable().getIntrinsicHeight() > 0);
        // android.R.id.home is the action bar's up arrow; clicking it must finish the screen.
        shadowOf(manual).clickMenuItem(android.R.id.home);
        assertTrue(manual.isFinishing());
    }
}
