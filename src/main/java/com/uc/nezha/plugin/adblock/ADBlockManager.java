/*
 * Tracks ad-block switches by listening for property changes. onChanged either updates one switch
 * from the changed key's value or marks one of three rule blocks enabled. Changes to the ad-block,
 * separate and important switches call recomputeFlags, which derives whether important rules and
 * ordinary rules are active. isAlive always returns true.
 */
package com.uc.nezha.plugin.adblock;

import com.uc.nezha.property.Properties;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.LinkedList;

final class ADBlockManager implements Properties.Listener {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ADType {}

    private boolean enablePowerful;
    private boolean enableAdBlock;
    private boolean enableImportant;
    private boolean enableSeparate;
    /**
     * Three slots start out null and are matched by key in onChanged: 0 is important rules, 1 is
     * rules and 2 is app rules. While a slot is null, its key matches no branch and the change
     * does nothing.
     */
    private LinkedList<ADBlock> blocks = new LinkedList<ADBlock>(Arrays.asList((ADBlock) null, (ADBlock) null, (ADBlock) null));

    private boolean importantActive;
    private boolean ruleActive;

    /**
     * Only the important switch opens the cases. Neither separate nor ad-block leaves only
     * important rules active, ad-block without separate leaves only ordinary rules, separate
     * without ad-block leaves only important rules, and both leave both. Example: important=true,
     * separate=false, adblock=true gives importantActive false and ruleActive true.
     */
    private void recomputeFlags() {
        this.importantActive = this.enableImportant;
        this.ruleActive = true;
        if (this.enableImportant) {
            if (!this.enableSeparate && !this.enableAdBlock) {
                this.ruleActive = false;
            } else if (!this.enableSeparate) {
                this.importantActive = false;
            } else if (!this.enableAdBlock) {
                this.ruleActive = false;
            }
        }
    }

    @Override
    public final boolean isAlive() {
        return true;
    }

    @Override
    public final void onChanged(String key) {
        // switchOn starts false, so any value other than exactly "1" turns the switch off.
        boolean switchOn = false;
        if ("EnableAdBlock".equals(key)) {
            // Reads the shared property bundle with default false, while the other switches
            // compare their string value with "1".
            this.enableAdBlock = Properties.Holder.getInstance().bundle.getBoolean(key, false);
            recomputeFlags();
        } else if (this.blocks.get(0) != null && "adblock_important_rule".equals(key)) {
            this.blocks.get(0).enabled = true;
        } else if (this.blocks.get(1) != null && "adblock_rule".equals(key)) {
            this.blocks.get(1).enabled = true;
        } else if (this.blocks.get(2) != null && "adblock_app_rule".equals(key)) {
            this.blocks.get(2).enabled = true;
        } else if ("EnablePowerFulADBlock".equals(key)) {
            if ("1".equals(Properties.getString(key))) {
                switchOn = true;
            }
            this.enablePowerful = switchOn;
        } else if ("enable_adblock_seperate".equals(key)) {
            if ("1".equals(Properties.getString(key))) {
                switchOn = true;
            }
            this.enableSeparate = switchOn;
            recomputeFlags();
        } else if ("enable_adblock_important".equals(key)) {
            if ("1".equals(Properties.getString(key))) {
                switchOn = true;
            }
            this.enableImportant = switchOn;
            recomputeFlags();
        }
    }
}
