/* Stand-in for the Facebook SDK's GraphResponse: the answer of a Graph request, or its error. */
package com.facebook;

import org.json.JSONArray;

public class GraphResponse {
    public final JSONArray array;
    public final String error;

    public GraphResponse(JSONArray array, String error) {
        this.array = array;
        this.error = error;
    }
}
