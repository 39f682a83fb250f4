/*
 * Maps the JSON of a push notification onto public fields through JsonName keys, for example
 * "text" to content and "url" to openUrl. channel has no key and is set after parsing. toString
 * serializes the message back to JSON.
 */
package com.uc.push.model;

import androidx.annotation.NonNull;

import com.uc.push.util.json.JsonName;
import com.uc.push.util.json.JsonSerializer;

public class PushMessage {

    @JsonName(value = "cmd")
    public String cmd;

    @JsonName(value = "bus")
    public String bus;

    @JsonName(value = "msgId")
    public String msgId;

    @JsonName(value = "text")
    public String content;

    @JsonName(value = "icon")
    public String iconUrl;

    @JsonName(value = "title")
    public String title;

    @JsonName(value = "style")
    public int style;

    @JsonName(value = "url")
    public String openUrl;

    public String channel;

    @NonNull
    @Override
    public String toString() {
        return JsonSerializer.toString(this);
    }
}
