/*
 * Passes only messages whose level is in a list that setLevels() parses from a comma-separated
 * string; an unset or empty list lets every message through.
 */
package com.nd.hy.android.logger.core.filter;

import com.nd.hy.android.logger.core.Level;
import com.nd.hy.android.logger.core.LogMessage;

import java.util.LinkedList;
import java.util.List;

/**
 * 日志级别匹配过滤器
 * <p>
 *     根据给定的日志级别对日志消息进行过滤(只有给定的级别的日志会被过滤器同意)。
 * </p>
 *
 */
public class LevelMatchFilter extends AbstractFilter {

    private Level[] levels;

    @Override
    public int decide(LogMessage message) {

        int decidedLevel = ALLOW;

        // Null or empty levels means no restriction, which also happens when setLevels kept no
        // names.
        if( levels == null || levels.length == 0 ){
            return decidedLevel;
        }

        for( Level level : levels ){
            if( level.equals(message.getLevel()) ){
                return decidedLevel;
            }
        }
        return DENY;
    }


    public Level[] getLevels() {
        return levels;
    }

    public void setLevels( String levelString ) {
        // A null or blank string leaves the existing levels unchanged.
        if( levelString == null || "".equals(levelString.trim()) ){
            return;
        }

        levelString = levelString.trim();
        String[] levelArray = levelString.split(",");

        // A string of only commas such as "," splits into zero pieces and also keeps the previous
        // levels.
        if( levelArray.length ==0 ){
            return;
        }

        int length = levelArray.length;
        List<Level> levelList = new LinkedList<Level>();
        for( int i=0;i<length;i++){
            // Each piece is trimmed, so " a , b " gives "a" and "b"; pieces for which
            // Level.getLevel returns null are dropped.
            Level level = Level.getLevel(levelArray[i].trim());
            if( level != null ){
                levelList.add(level);
            }
        }
        levels = new Level[levelList.size()];
        levelList.toArray(this.levels);
    }

}
