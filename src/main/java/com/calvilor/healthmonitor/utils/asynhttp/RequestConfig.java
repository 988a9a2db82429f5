/*
 * Holds the connection settings that ApiClient passes to HttpRequester: connect and read timeouts,
 * a cache flag and a content type. All four are set in the constructor and have no setters, so a
 * config cannot change after creation.
 */
package com.calvilor.healthmonitor.utils.asynhttp;

public class RequestConfig {
    private int connectTimeout;
    private int readTimeout;
    private boolean cache;
    private String contentType;

    public RequestConfig(int connectTimeout, int readTimeout, boolean cache, String contentType) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.cache = cache;
        this.contentType = contentType;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean isCache() {
        return cache;
    }

    public String getContentType() {
        return contentType;
    }
}
