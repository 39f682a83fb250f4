/*
 * Base type for ad-block rule sets. It carries source-only annotation markers, four metadata key
 * names, six list tag strings and an enabled flag, which ADBlockManager sets for the block in a
 * matching slot.
 */
package com.uc.nezha.plugin.adblock;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

abstract class ADBlock {
    @Retention(RetentionPolicy.SOURCE)
    public @interface ADBlockUrlInCache {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ADExtRulesOption {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ADRulesGroupType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ADRulesVersionType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ADRulesMetaType {}

    private static final String[] METADATA_KEYS = {"checksum", "timestamp", "version", "expires"};
    private static final String[] LIST_TAGS = {"<<<<<cssList>>>>>", "<<<<<jsList>>>>>", "<<<<<sgList>>>>>", "<<<<<whiteList>>>>>", "<<<<<blackList>>>>>", "<<<<<alertList>>>>>"};

    /**
     * Set to true by ADBlockManager.onChanged when this block's slot property changes; no shown
     * code sets it back to false.
     */
    boolean enabled;

}
