/*
 * Holds one static, process-wide list of URL strings, which starts empty.
 */
package com.uc.channelsdk.back.core;

import java.util.ArrayList;
import java.util.List;

public final class EventLog {
   public static List<String> urls = new ArrayList<>();
}
