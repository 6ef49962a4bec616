/*
 * Starts LocalServer before each test and stops it after. In between, the test sends an
 * AdvertisementRequest through the app's own client and checks the decoded Advertisement. The
 * application contexts are set before the server starts, because the client reads them when it
 * builds its requests.
 */
package localserver;

import com.nd.android.lesson.request.AdvertisementRequest;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.smartcan.frame.util.AppContextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The server stand-in started in the test's process answers the app's own client: the lesson
 * "net" API (Retrofit, {"Code","Message","Data"} envelope) reads the seeded banner.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {

    @Before
    public void setUp() {
        // the contexts the Application sets at start (the HTTP client's user agent reads the SDK's)
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        AppContextUtils.init(RuntimeEnvironment.getApplication());
        LocalServer.start();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void bannerRequestReadsTheSeededAdvertisement() throws Exception {
        // AllLessonFragment: new AdvertisementRequest(category, offset, limit, order, source), source = position
        Advertisement ad = (Advertisement) new AdvertisementRequest(0, 1, 10, true, 1).execute();
        // One ad in total; its first item's title and link must match what the server was seeded
        // with.
        assertEquals(1, ad.getTotalCount());
        assertEquals("课程上新", ad.getItems().get(0).getTitle());
        assertEquals("http://127.0.0.1:18391/lesson/ad/1", ad.getItems().get(0).getLinkUrl());
    }
}
