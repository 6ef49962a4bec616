/*
 * Mutable pair of a source URL and a destination URL with getters and setters. Neither value is
 * checked, so either can be null, and toString lists the destination first, followed by the
 * source.
 */
package com.nd.smartcan.appfactory.vm;

public final class RouteBean {

    private String mSourceUrl;
    private String mDestinationUrl;

    public RouteBean(final String sourceUrl, final String destinationUrl) {
        mSourceUrl = sourceUrl;
        mDestinationUrl = destinationUrl;
    }

    @Override
    public String toString() {
        return "RouteBean{" +
                "mDestinationUrl='" + mDestinationUrl + '\'' +
                ", mSourceUrl='" + mSourceUrl + '\'' +
                '}';
    }

    public String getDestinationUrl() {
        return mDestinationUrl;
    }

    public void setDestinationUrl(final String destinationUrl) {
        mDestinationUrl = destinationUrl;
    }

    public String getSourceUrl() {
        return mSourceUrl;
    }

    public void setSourceUrl(final String sourceUrl) {
        mSourceUrl = sourceUrl;
    }
}
