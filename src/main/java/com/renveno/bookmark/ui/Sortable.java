package com.renveno.bookmark.ui;

/**
 * Fragments that implement Sortable can be sorted in ascending and descending order.
 */
public interface Sortable {

    /**
     * DESC has ordinal 0 and ASC has 1; reordering changes both.
     */
    enum SortOrder {DESC, ASC}

    void setSortOrder(SortOrder item);
}
