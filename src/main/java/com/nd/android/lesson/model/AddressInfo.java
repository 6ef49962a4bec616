/*
 * Jackson model of one shipping address: recipient name, mobile number and four location parts,
 * each mapped from a snake_case key. It also offers a derived display string that is never written
 * back to JSON.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressInfo implements Serializable {

    @JsonProperty("user_name")
    private String userName;

    @JsonProperty("mobile")
    private String mobile;

    @JsonProperty("province")
    private String province;

    @JsonProperty("city")
    private String city;

    @JsonProperty("county")
    private String county;

    @JsonProperty("address")
    private String address;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 省市区加详细地址，用于显示
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public String getDispalyAddress() {
        // JsonIgnore on this getter keeps Jackson from emitting a dispalyAddress property when the
        // object is serialized.
        StringBuilder sb = new StringBuilder();
        // Parts are appended in fixed order with no separator, and null parts are skipped. For
        // example, province A, city null, county C and address D give "ACD". All null gives an
        // empty string.
        for (String part : new String[]{province, city, county, address}) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

}
