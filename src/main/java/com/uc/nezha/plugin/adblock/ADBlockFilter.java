/*
 * Abstract base for ad-block filters. It declares only four source-retention annotation markers,
 * which leave no trace in compiled classes, and PatternFilter extends it.
 */
package com.uc.nezha.plugin.adblock;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

abstract class ADBlockFilter {

    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface RuleIdType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestContext {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ElementTypes {}

}
