/*
 * Provides the three UploadDataProvider kinds a request can upload from. Each provider writes into
 * the buffer it is given, advances its own position and reports through the sink, never by a
 * return value. ByteBufferProvider and FileProvider always have a known length and can always
 * rewind. InputStreamProvider can also be chunked, and it rewinds only through mark and reset.
 * FileProvider opens its channel on first use, and close releases it.
 */
package com.uc.base.net.unet.impl;

import com.alibaba.mbg.unet.internal.UploadDataSink;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * The body sources a request can upload: bytes, a file and a stream.
 */
public final class UploadDataProviders {
    private UploadDataProviders() {
    }

    /**
     * Lets FileProvider defer opening the file until a method first needs the channel.
     */
    public interface FileChannelProvider {
        FileChannel getChannel() throws IOException;
    }

    /**
     * The bytes between the buffer's position and limit; rewindable.
     */
    public static final class ByteBufferProvider extends UploadDataProvider {
        private final ByteBuffer data;

        public ByteBufferProvider(ByteBuffer data) {
            // The slice starts at the caller's position, so its limit equals the byte count: a
            // buffer at position 10 with limit 30 yields length 20. The slice also keeps its own
            // index, which later changes to the caller's buffer do not move.
            this.data = data.slice();
        }

        @Override
        public long getLength() {
            return data.limit();
        }

        @Override
        public void readData(UploadDataSink sink, ByteBuffer buffer) {
            // Copies only what fits: with 20 bytes left and 8 free in the target, 8 are copied and
            // 12 remain. With nothing left, n is 0 and the read still reports success.
            int n = Math.min(buffer.remaining(), data.remaining());
            // The duplicate's narrowed limit stops put from overflowing the target buffer; data is
            // then advanced by hand by the same n.
            ByteBuffer chunk = data.duplicate();
            chunk.limit(chunk.position() + n);
            buffer.put(chunk);
            data.position(data.position() + n);
            // lastChunk stays false because a known-length body ends by its length.
            sink.onReadSucceeded(false);
        }

        @Override
        public void rewind(UploadDataSink sink) {
            // Position 0 is the first byte of the slice, not of the caller's original buffer.
            data.position(0);
            sink.onRewindSucceeded();
        }
    }

    /**
     * A file, opened on the first call that needs it; its length is the channel's size.
     */
    public static final class FileProvider extends UploadDataProvider {
        private final FileChannelProvider provider;
        private FileChannel channel;

        public FileProvider(FileChannelProvider provider) {
            this.provider = provider;
        }

        /**
         * Synchronized so that getLength, readData, rewind and close share one channel, opened at
         * most once.
         */
        private synchronized FileChannel channel() throws IOException {
            if (channel == null) {
                channel = provider.getChannel();
            }
            return channel;
        }

        @Override
        public long getLength() throws IOException {
            return channel().size();
        }

        @Override
        public void readData(UploadDataSink sink, ByteBuffer buffer) throws IOException {
            FileChannel ch = channel();
            int n = 0;
            // Repeats while a read returns 0 bytes, until at least one byte arrives, the buffer
            // fills or the file ends. At end of file it still reports success with nothing added.
            while (n == 0 && buffer.hasRemaining()) {
                int read = ch.read(buffer);
                if (read < 0) {
                    break;
                }
                n += read;
            }
            sink.onReadSucceeded(false);
        }

        @Override
        public void rewind(UploadDataSink sink) throws IOException {
            channel().position(0);
            sink.onRewindSucceeded();
        }

        @Override
        public synchronized void close() throws IOException {
            // A provider that is never used never opens the file, and closing it then does
            // nothing.
            if (channel != null) {
                channel.close();
            }
        }
    }

    /**
     * A stream of the given length, or, for a negative length, chunked up to its end. It rewinds
     * only when the stream supports mark and reset.
     */
    public static final class InputStreamProvider extends UploadDataProvider {
        private final InputStream stream;
        private final long length;
        private long position;

        public InputStreamProvider(InputStream stream, long length) {
            this.stream = stream;
            this.length = length;
            // A read limit of Integer.MAX_VALUE asks the stream to keep everything, so reset can
            // return to the start from anywhere in the body.
            if (stream.markSupported()) {
                stream.mark(Integer.MAX_VALUE);
            }
        }

        @Override
        public long getLength() {
            return length;
        }

        @Override
        public void readData(UploadDataSink sink, ByteBuffer buffer) throws IOException {
            // A known length caps the read at what is still owed: with length 100, position 90 and
            // 32 bytes of room, wanted is 10. A chunked body takes as much as fits.
            int wanted = length < 0 ? buffer.remaining() : (int) Math.min(buffer.remaining(), length - position);
            byte[] chunk = new byte[wanted];
            int n = stream.read(chunk, 0, wanted);
            // End of stream marks the last chunk of a chunked body. With a known length it is an
            // error that names how many bytes arrived.
            if (n < 0) {
                if (length < 0) {
                    sink.onReadSucceeded(true);
                } else {
                    sink.onReadError(new IOException("stream ended at " + position + " of " + length + " bytes"));
                }
                return;
            }
            // InputStream reads only into arrays, so the bytes go through chunk. position counts
            // bytes sent so that the next wanted can be measured against length.
            buffer.put(chunk, 0, n);
            position += n;
            sink.onReadSucceeded(false);
        }

        @Override
        public void rewind(UploadDataSink sink) throws IOException {
            if (!stream.markSupported()) {
                sink.onRewindError(new IOException("stream can't be rewound"));
                return;
            }
            // reset returns to the mark set in the constructor, and position goes back to 0 so the
            // length arithmetic starts over.
            stream.reset();
            position = 0;
            sink.onRewindSucceeded();
        }

        @Override
        public void close() throws IOException {
            stream.close();
        }
    }
}
