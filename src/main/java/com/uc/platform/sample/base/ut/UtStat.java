/*
 * Fluent builder for analytics events sent through ViewTracker. UtStatBuilderBase collects string
 * properties and uses the self-typed parameter and self() to return the concrete builder from put
 * and putAll, so calls chain. UtStatBuilder adds the event id and args, and sends with send() or
 * sendLogged().
 */
package com.uc.platform.sample.base.ut;

import com.uc.platform.sample.base.ut.viewtracker.ViewTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class UtStat {

  public interface UtLogger {

    void log(String name, String msg);
  }

  public static UtLogger defaultLogger;

  /**
   * The private constructor means only classes nested in UtStat can extend this.
   */
  public abstract static class UtStatBuilderBase<UTStatBuilderImpl extends UtStatBuilderBase> {
    Map<String, String> params;

    protected abstract UTStatBuilderImpl self();

    private UtStatBuilderBase() {
      params = new HashMap<>();
    }

    public final UTStatBuilderImpl put(String key, String value) {
      // Null or empty keys are skipped, a null value is stored as "", and a repeated key replaces
      // the earlier value.
      if (key != null && key.length() > 0) {
        params.put(key, nonNull(value));
      }
      return self();
    }

    public final UTStatBuilderImpl putAll(Map<String, String> map) {
      // A null or empty map changes nothing.
      if (map != null && !map.isEmpty()) {
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
          Map.Entry<String, String> entry = iterator.next();
          put(entry.getKey(), entry.getValue());
        }
        return self();
      }
      return self();
    }

    static String nonNull(String input) {
      return input == null ? "" : input;
    }
  }

  public static final class UtStatBuilder extends UtStatBuilderBase<UtStatBuilder> {

    private String mPageName;
    private int eventId;
    private String arg1;
    private String arg2;
    private String arg3;

    @Override
    protected final UtStatBuilder self() {
      return this;
    }

    public UtStatBuilder() {
      // The event id stays -1 until useDefaultEventId sets 19999, and the page name and args start
      // as empty strings.
      eventId = -1;
      mPageName = "";
      arg1 = "";
      arg2 = "";
      arg3 = "";
    }

    public final UtStatBuilder useDefaultEventId() {
      this.eventId = 19999;
      return this;
    }

    public final UtStatBuilder arg1(String arg1) {
      this.arg1 = nonNull(arg1);
      return this;
    }

    public final void send() {
      // ViewTrackerConfig.init() runs before each track call, as in UtJsApiHandler.
      ViewTracker.ViewTrackerConfig.init();
      ViewTracker.track(mPageName, eventId, arg1, arg2, arg3, params);
    }

    public final void sendLogged(UtLogger logger) {
      if (logger != null) {
        StringBuffer sb = new StringBuffer();
        // The logged line joins fields with backticks, e.g.
        // page=`event_id=-1`arg1=x`arg2=`arg3=`ext={k=v}. A null logger skips logging but the
        // event is still sent.
        sb.append("page=").append(nonNull(mPageName)).append("`").append("event_id=").append(eventId).append("`")
            .append("arg1=").append(nonNull(arg1)).append("`")
            .append("arg2=").append(nonNull(arg2)).append("`")
            .append("arg3=").append(nonNull(arg3)).append("`")
            .append("ext=").append(params);
        logger.log("UTStatSender", sb.toString());
      }
      send();
    }
  }
}
