/*
 * Passes messages whose level lies in the inclusive range [levelMin, levelMax], with both bounds
 * set from level names through Level.getLevel; if either bound is null, the filter allows
 * everything.
 */
package com.nd.hy.android.logger.core.filter;

import com.nd.hy.android.logger.core.Level;
import com.nd.hy.android.logger.core.LogMessage;

/**
 * 日志级别范围过滤器
 * <p>
 *     根据给定的日志界别范围[levelMin, levelMax]过滤日志消息
 * </p>
 */
public class LevelRangeFilter extends AbstractFilter {

    private Level levelMax;
    private Level levelMin;

    @Override
    public int decide(LogMessage message) {
        int decidedLevel = ALLOW;

        if( levelMin == null || levelMax == null ){
            return decidedLevel;
        }

        Level level = message.getLevel();
        // A level below levelMin or above levelMax by Level.compare is denied, while a level equal
        // to either bound passes.
        if( level.compare(levelMin) < 0 || level.compare(levelMax) > 0 ){
            decidedLevel = DENY;
        }

        return decidedLevel;
    }


    public Level getLevelMin() {
        return levelMin;
    }

    public void setLevelMin( String levelMin ) {
        this.levelMin = Level.getLevel(levelMin);
    }

    public Level getLevelMax() {
        return levelMax;
    }

    public void setLevelMax( String levelMax ) {
        this.levelMax = Level.getLevel(levelMax);
    }

}
