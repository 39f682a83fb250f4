/*
 * Concrete ADBlockFilter subclass whose only member is a source-retention annotation marker.
 */
package com.uc.nezha.plugin.adblock;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

final class PatternFilter extends ADBlockFilter {
    @Retention(RetentionPolicy.SOURCE)
    public @interface RULES_SET_TYPE {}

}
