/*
 * Turns a log message into text through the converter from getConvertor(); without one it falls
 * back to the raw message text followed by the line separator.
 */
package com.nd.hy.android.logger.core.layout;

import com.nd.hy.android.logger.core.LogMessage;
import com.nd.hy.android.logger.core.converter.PatternConverter;
import com.nd.hy.android.logger.core.util.LogConstants;

/**
 * 日志布局器实现类
 *
 */
public class PatternLayout extends AbstractLayout {


    @Override
    public String format( LogMessage message ) {

        PatternConverter converter = getConvertor();
        if( converter == null ){
            return (message.getMessage() + LogConstants.lineSeparator);
        }
        return converter.convert(message);
    }

}
