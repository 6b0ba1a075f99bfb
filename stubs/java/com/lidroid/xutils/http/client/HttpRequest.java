// Stand-in for xUtils 2's HttpRequest (library not served): only its nested HttpMethod is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * xUtils 2 also has PUT, DELETE and others.
         */
        GET, POST
    }
}
