package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.ShellTestSupport;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.HistoryRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * SH24: the history record action reads the question history and keeps the study-record count.
 */
@RunWith(RobolectricTestRunner.class)
public class GetHistoryRecordActionTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    @Test
    public void historyIsFetchedAndItsCountBecomesTheStudyRecordCount() throws Exception {
        assertEquals(0, UserStudyRecord.getRecordCount());
        HistoryRecord record = (HistoryRecord) new GetHistoryRecordAction(0, 20).execute();
        assertEquals(2, record.getTotalCount());
        assertEquals("资金时间价值", record.getItems().get(0).getTitle());
        assertEquals(2, UserStudyRecord.getRecordCount());
    }
}
