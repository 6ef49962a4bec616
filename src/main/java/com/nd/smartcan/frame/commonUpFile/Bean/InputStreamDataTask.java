/*
 * BaseWantUpDataTask subtype holding an InputStream field. getInputStream returns the stored
 * stream, the length is reported as 0 and the listener as null.
 */
package com.nd.smartcan.frame.commonUpFile.Bean;

import com.nd.smartcan.frame.commonUpFile.IUpDataProcessListener;

import java.io.InputStream;

public class InputStreamDataTask extends BaseWantUpDataTask {

    private InputStream mInputStream;

    public InputStream getInputStream() {
        return mInputStream;
    }

    public long getInputStreamLength() {
        return 0;
    }

    public IUpDataProcessListener getListener() {
        return null;
    }

}
