// Stand-in for xUtils 2's ResponseInfo (library not served): carries the result of a request (the body String, or the downloaded File).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    /**
     * xUtils 2 also exposes statusCode and headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
