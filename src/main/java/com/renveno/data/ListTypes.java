/*
 * Integer codes for the unread, favourites and archived article lists.
 */
package com.renveno.data;

public interface ListTypes {
    int LIST_TYPE_UNREAD = 0;
    int LIST_TYPE_FAVORITES = 1;
    int LIST_TYPE_ARCHIVED = 2;
}
