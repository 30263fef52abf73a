/*
 * Shows the hardware manual screen under a back-button title, and reports this page and the
 * activity session to Umeng analytics as it resumes and pauses.
 */
package com.valnofen.AigoPm25Map.activity.other;

import android.os.Bundle;

import com.valnofen.AigoPm25Map.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 硬件说明书
 */
public class HardwareExplanation extends BaseBackActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.showBackTitle("硬件说明书");
        setContentView(R.layout.activity_hardware_explanation);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page end is reported before the session pause, the reverse of the start-then-resume
        // order in onResume.
        MobclickAgent.onPageEnd("硬件说明");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("硬件说明");
        MobclickAgent.onResume(this);
    }
}
