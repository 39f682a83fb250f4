// Stand-in for the llvo media transcoder (not served): with no codec engine here it copies the
// input file to the output path on a worker thread, reporting progress (total, done bytes) and then
// completion or the error; stop() ends the copy, which then reports an error.
package com.llvo.media.api;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LVTranscoder {
    public enum TranscoderType {
        HARDWARE, SOFTWARE
    }

    public interface OnTranscodeListener {
        void onProgress(double total, double done);

        void onComplete(String outputPath);

        void onError(Exception e);
    }

    public static class Builder {
        String inputPath;
        String outputPath;
        TranscoderType type = TranscoderType.SOFTWARE;
        /**
         * Stored but never read by copy(), which also ignores the transcoder type, so the output
         * is the input unchanged byte for byte.
         */
        int bitrate;
        int width;
        int height;

        public Builder setInputPath(String path) {
            inputPath = path;
            return this;
        }

        public Builder setOutputPath(String path) {
            outputPath = path;
            return this;
        }

        public Builder setTranscoderType(TranscoderType type) {
            this.type = type;
            return this;
        }

        public Builder setOutputBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Builder setOutputSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public LVTranscoder create() {
            return new LVTranscoder(this);
        }
    }

    private final Builder config;
    private OnTranscodeListener listener;
    private volatile boolean stopped;

    LVTranscoder(Builder config) {
        this.config = config;
    }

    public void setOnTranscodeListener(OnTranscodeListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(this::copy, "LVTranscoder").start();
    }

    public void stop() {
        stopped = true;
    }

    private void copy() {
        try (InputStream in = new FileInputStream(config.inputPath);
             OutputStream out = new FileOutputStream(config.outputPath)) {
            double total = in.available();
            double done = 0;
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (stopped) {
                    throw new IOException("transcode stopped");
                }
                out.write(buffer, 0, read);
                done += read;
                listener.onProgress(total, done);
            }
        } catch (IOException e) {
            listener.onError(e);
            return;
        }
        listener.onComplete(config.outputPath);
    }
}
