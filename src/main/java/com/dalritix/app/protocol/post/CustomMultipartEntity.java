/*
 * Wraps the output stream of a multipart body in a counter, so the listener hears the running byte
 * total after each write.
 */
package com.dalritix.app.protocol.post;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart form body that reports, while it is written out, how many bytes have gone so far.
 */
@SuppressWarnings("deprecation")
public class CustomMultipartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public CustomMultipartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new counter is made on each call, so writing the same entity a second time counts
        // again from zero.
        super.writeTo(new CountingOutputStream(outstream, listener));
    }

    public interface ProgressListener {
        /** num: bytes of the body written so far */
        void transferred(long num);
    }

    private static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            count(len);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            count(1);
        }

        /**
         * Counts only after the write has succeeded: for writes of 4096 and then 100 bytes the
         * listener gets 4096, then 4196. A null listener only stops the report.
         */
        private void count(int len) {
            transferred += len;
            if (listener != null) {
                listener.transferred(transferred);
            }
        }
    }
}
