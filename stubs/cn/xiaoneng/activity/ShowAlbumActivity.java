package cn.xiaoneng.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK (cn.xiaoneng.activity.ShowAlbumActivity): the SDK screen that picks a picture from the album. No chat service is here to take the
 * result: the screen closes at once without a result.
 */
public class ShowAlbumActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
