/*
 * BaseWantUpDataTask subtype that exposes a file path, a time section and a broadcast action, each
 * returned as null.
 */
package com.nd.smartcan.frame.commonUpFile.Bean;

/**
 *          wantUpDataTask for file
 */
public class FileDataTask extends BaseWantUpDataTask {

    String getFilePath() {
        return null;
    }
    
    public String getUpFileTimeSection(){
        return null;
    };
    
    public String getBroadcastAction(){
        return null;
    };

}
