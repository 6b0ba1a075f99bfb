// Stand-in for xUtils 2's RequestParams (library not served): the body parameters of a request, in the order added (String or File values).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private final List<Map.Entry<String, Object>> bodyParams = new ArrayList<Map.Entry<String, Object>>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, value));
    }

    /**
     * xUtils 2 keeps files in a name-keyed map, so a repeated name replaces the file there.
     */
    public void addBodyParameter(String name, File file) {
        bodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, file));
    }

    /** Read by HttpUtils. */
    public List<Map.Entry<String, Object>> getBodyParams() {
        return bodyParams;
    }
}
