/*
 * Immutable pair of a body and a status that InstagramHttpClient returns; that client stores a
 * missing body as an empty string.
 */
package com.dalnera.followcop.client.core;

/**
 * Raw result of an HTTP call: the body as text and the status code.
 */
public class StringResponse {

    private final String responseString;
    private final int statusCode;

    public StringResponse(String responseString, int statusCode) {
        this.responseString = responseString;
        this.statusCode = statusCode;
    }

    public String getResponseString() {
        return responseString;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
