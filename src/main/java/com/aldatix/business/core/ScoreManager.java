/*
 * Defines the scoring operations and keeps one shared implementation: init builds a ScoreModule on
 * its first call and stores it in a static field, and getInstance hands that field back
 * afterwards.
 */
package com.aldatix.business.core;

import android.content.Context;

import com.aldatix.business.db.obj.DbBehaviour;
import com.aldatix.business.db.obj.DbStrategy;

import java.util.List;

public abstract class ScoreManager {
    private static ScoreManager mScoreManager;

    public abstract void download(String uId, String token);

    public abstract boolean behaviour(String strategyId, String uId, String token);

    public abstract void upload(String uId, String token);

    public abstract DbStrategy getStrategyById(String strategyId);

    public abstract List<DbStrategy> getStrategyList();

    public abstract List<DbBehaviour> getBehaviourList();

    public abstract void checkDatabase();

    public abstract void clean();

    public static ScoreManager init(Context context) {
        if (mScoreManager == null) {
            mScoreManager = new ScoreModule(context);
        }
        return mScoreManager;
    }

    /**
     * Throws if init has not run yet. Later init calls return the existing instance and ignore
     * their context.
     */
    public static ScoreManager getInstance() {
        if (mScoreManager == null) {
            throw new NullPointerException("IntegralManager is not init");
        }
        return mScoreManager;
    }
}
