/*
 * Receives sync-channel push messages whose bizId holds a JSON command for log handling. Each
 * message is first reported as a UtStat quality event, then handed as the raw string to
 * UlogManager.processPushMessage, which parses it again and acts on it. An empty payload is
 * reported as an error event and goes no further. A single shared instance is reached through
 * SingletonHolder.
 */
package com.uc.platform.sample.base.ulog;

import android.text.TextUtils;

import com.uc.base.net.sync.ChannelInfo;
import com.uc.base.net.sync.MessageListener;
import com.uc.platform.sample.base.ut.UtStat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class PushDataReceiver implements MessageListener {
	@Override
	public void onMessage(ChannelInfo channelInfo) {
		String dataString = channelInfo.bizId;
		// Null or empty payloads are reported under "pushnotifyerror" and return before any
		// parsing, so UlogManager never sees them.
		if (TextUtils.isEmpty(dataString)) {
			Map<String, String> params = new HashMap<>();
			params.put("", "ulog");
			params.put("ev_sub", "quality");
			params.put("type", "");
			params.put("msg", "dataString is Empty");
			new UtStat.UtStatBuilder()
					.arg1("pushnotifyerror")
					.putAll(params)
					.sendLogged(UtStat.defaultLogger);
			return;
		}
		new StringBuilder().append("[onReceivedData] { ").append(channelInfo.bizId).append(" }");
		try {
			JSONObject jsonObject = new JSONObject(dataString);
			// optString returns "" for missing keys, so {"process":"x"} yields start and end as ""
			// and net as "all". These defaults only shape the stat event, because UlogManager
			// re-reads the raw string.
			String process = jsonObject.optString("process", "Main");
			String startTime = jsonObject.optString("begin_time");
			String endTime = jsonObject.optString("to_time");
			String net = jsonObject.optString("net", "all");
			new StringBuilder()
					.append("[onReceivedData]-[Json parse Result] { ")
					.append(process)
					.append(", ")
					.append(startTime)
					.append(", ")
					.append(endTime)
					.append(", ")
					.append(net)
					.append(" }");
			Map<String, String> params = new HashMap<>();
			params.put("level", "");
			params.put("net", net);
			params.put("process", process);
			params.put("start", startTime);
			params.put("end", endTime);
			params.put("type", "");
			params.put("", "ulog");
			params.put("ev_sub", "quality");

			new UtStat.UtStatBuilder()
					.arg1("pushnotify")
					.putAll(params)
					.sendLogged(UtStat.defaultLogger);
			// Reached only after the JSON parsed and the stat event was sent, so malformed input
			// produces no "pushnotify" event and no processing.
			UlogManager.processPushMessage(dataString);
		} catch (Exception e) {
			new StringBuilder().append("[onReceivedData] parse JSONObject Exception { ").append(e.getMessage()).append(" }");
		}
	}

	private PushDataReceiver() {
	}

	/**
	 * The holder class is initialised lazily by the JVM on first access, so the instance is
	 * created once, without explicit locking.
	 */
	public static final class SingletonHolder {
		private static final PushDataReceiver instance = new PushDataReceiver();

		public static PushDataReceiver getInstance() {
			return SingletonHolder.instance;
		}
	}

}
