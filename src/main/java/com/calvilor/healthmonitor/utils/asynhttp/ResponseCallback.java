package com.calvilor.healthmonitor.utils.asynhttp;

public interface ResponseCallback {
    /**
     * This method is called if the specified {@code URI} is successfully
     * processed.
     *
     * @param uri  the URI that is processed.
     * @param statusCode the status code as given in the HTTP response.
     * @param content the retrieved content.
     */
    void onSuccess(String uri, int statusCode, HALObject content);

    /**
     * This method is called if an error occurred while processing
     * the specified {@code URI}.
     *
     * @param uri  the URI that is processed.
     * @param statusCode an error code indicating what went wrong.
     * @param error   an exception describing the error in more detail.
     */
    void onError(String uri, int statusCode, Exception error);
}
