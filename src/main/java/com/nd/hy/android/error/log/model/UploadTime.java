/*
 * ActiveAndroid table row holding a single long, the last upload time, which is also mapped to
 * JSON as last_upload_time.
 */
package com.nd.hy.android.error.log.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonProperty;

@Table(name = "UploadTime")
public class UploadTime extends Model {

    @Column(name = "lastUploadTime")
    @JsonProperty("last_upload_time")
    public long lastUploadTime;
}
