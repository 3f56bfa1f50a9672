/*
 * Moshi qualifier for booleans carried as numbers; runtime retention lets Moshi see it through
 * reflection.
 */
package com.zenrolix.stuff.wallabag.apiwrapper.models.adapters;

import com.squareup.moshi.JsonQualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@JsonQualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface NumericBoolean {
}
