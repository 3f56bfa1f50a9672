/*
 * Paged article listing: total, pages, page and limit describe paging, while Moshi reads items
 * from _embedded and links from _links.
 */
package com.zenrolix.stuff.wallabag.apiwrapper.models;

import com.squareup.moshi.Json;

import java.util.List;

public class Articles {

    public int total;
    public int pages;
    public int page;
    public int limit;

    @Json(name = "_embedded")
    public Embedded embedded;

    @Json(name = "_links")
    public Links links;

    public static class Embedded {
        public List<Article> items;
    }
}
