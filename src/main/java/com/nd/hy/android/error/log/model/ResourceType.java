/*
 * Tells video resources from document resources; getTypeName returns the name of its argument, not
 * of the constant it is called on.
 */
package com.nd.hy.android.error.log.model;

public enum ResourceType {
    VIDEO,          // 视频
    DOCUMENT;         // 文档

    public String getTypeName(ResourceType resourceType) {
        switch (resourceType) {
            case VIDEO:
                return "VIDEO";
            case DOCUMENT:
                return "DOCUMENT";
        }
        return "";
    }
}
