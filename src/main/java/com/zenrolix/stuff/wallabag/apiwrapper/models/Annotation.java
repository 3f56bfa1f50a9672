/*
 * Moshi binds annotation JSON to these public fields; @Json maps snake_case keys such as
 * created_at onto camelCase fields.
 */
package com.zenrolix.stuff.wallabag.apiwrapper.models;

import com.squareup.moshi.Json;

import java.util.Date;
import java.util.List;

public class Annotation {
    public int id;
    public String text;
    public String quote;
    @Json(name = "annotator_schema_version")
    public String annotatorSchemaVersion;
    @Json(name = "created_at")
    public Date createdAt;
    @Json(name = "updated_at")
    public Date updatedAt;
    public List<Range> ranges;

    /**
     * One annotated span: start and end are strings, with numeric offsets alongside.
     */
    public static class Range {
        public String start;
        public String end;
        public long startOffset;
        public long endOffset;
    }
}
