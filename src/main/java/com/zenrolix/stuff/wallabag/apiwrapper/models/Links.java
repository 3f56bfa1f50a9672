/*
 * Paging links for a result, where each link holds only an href string.
 */
package com.zenrolix.stuff.wallabag.apiwrapper.models;

public class Links {
    public Link self;
    public Link next;
    public Link last;
    public Link first;

    public static class Link {
        public String href;
    }
}
