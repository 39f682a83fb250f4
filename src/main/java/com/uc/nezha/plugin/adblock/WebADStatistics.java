/*
 * Holds RuleIdMap, a HashMap subclass keyed and valued by Object.
 */
package com.uc.nezha.plugin.adblock;

import java.util.HashMap;

final class WebADStatistics {
    static class RuleIdMap extends HashMap<Object, Object> {
    }
}
