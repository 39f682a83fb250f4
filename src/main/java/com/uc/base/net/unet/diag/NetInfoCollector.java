/*
 * Runs an external command, captures its standard output and extracts the last non-loopback
 * interface name and IPv4 address from it. collect never throws: any failure in starting or
 * reading the process becomes a NetInfo whose error holds the exception message. The process is
 * destroyed in the finally block whenever it was started.
 */
package com.uc.base.net.unet.diag;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NetInfoCollector {

    public static final class NetInfo {

        public String interfaceName;

        public String ipAddress;

        public String error;

        /**
         * Raw command output, kept even when no address matched.
         */
        public String output;
    }

    private static final byte[] COMMAND_BYTES = new byte[]{
            105, 102, 99, 111, 110, 102, 105, 103
    };

    /**
     * 获取网络信息
     */
    public static NetInfo collect() {
        NetInfo info = null;
        Process process = null;
        try {
            // The command text is built from the byte array using the platform default charset.
            process = Runtime.getRuntime().exec(new String(COMMAND_BYTES));
            StringBuilder inputBuffer = new StringBuilder();
            StreamUtils.readAll(inputBuffer, process.getInputStream());
            info = new NetInfo();
            parse(info, inputBuffer.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            info = new NetInfo();
            info.error = e.getMessage();
        } finally {
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable delayThrowable) {
                    delayThrowable.printStackTrace();
                }
            }
        }
        return info;
    }

    private static void parse(NetInfo info, String resultText) {
        info.output = resultText;
        // Matches an interface name on a line containing "Link", followed on the next line by
        // "inet addr:" and a dotted quad. Each match overwrites the previous one, so the last
        // non-loopback match wins.
        Pattern pattern = Pattern.compile(
                "(\\w+)\\s+Link.*\\n.*inet addr:(\\b\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\b)");
        Matcher matcher = pattern.matcher(resultText);
        while (matcher.find()) {
            try {
                String ip = matcher.group(2);
                if (!TextUtils.isEmpty(ip) && !"127.0.0.1".equals(ip)) {
                    info.interfaceName = matcher.group(1);
                    info.ipAddress = matcher.group(2);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
