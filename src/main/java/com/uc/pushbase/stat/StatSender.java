/*
 * Contract for delivering one event, named by eventId, with its string parameters.
 */
package com.uc.pushbase.stat;

import java.util.HashMap;

public interface StatSender {

    void send(HashMap<String, String> params, String eventId);

}
