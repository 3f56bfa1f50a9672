/*
 * Holds a total count together with a list of Annotation rows.
 */
package com.zenrolix.stuff.wallabag.apiwrapper.models;

import java.util.List;

public class Annotations {
    public int total;
    public List<Annotation> rows;
}
