/*
 * Holds the Dentry list that Jackson binds to the "items" JSON key; the list starts empty, not
 * null.
 */
package com.nd.smartcan.content.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class DentryList {
    @JsonProperty("items")
    private List<Dentry> mDentries;

    public DentryList() {
        mDentries = new ArrayList<Dentry>();
    }

    @JsonProperty("items")
    public final List<Dentry> getDentries() {
        return mDentries;
    }

}
