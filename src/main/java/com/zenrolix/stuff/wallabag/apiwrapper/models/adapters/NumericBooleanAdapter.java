/*
 * Moshi adapter pair for @NumericBoolean fields, writing true as 1 and false as 0.
 */
package com.zenrolix.stuff.wallabag.apiwrapper.models.adapters;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

public class NumericBooleanAdapter {

    @ToJson
    int toJson(@NumericBoolean boolean b) {
        return b ? 1 : 0;
    }

    @FromJson
    @NumericBoolean
    boolean fromJson(String s) {
        // Only the exact text "1" reads as true; "0", "true" or anything else gives false.
        return "1".equals(s);
    }
}
