/*
 * Wraps an HTTP entity so its content is read through a GZIPInputStream, and reports its length as
 * -1, unknown, because the inflated size differs from the encoded length.
 */
package com.zalbezo.pidgets.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * A gzip-encoded response body, inflated as it is read.
 */
public class InflatingEntity extends HttpEntityWrapper {

    public InflatingEntity(HttpEntity wrapped) {
        super(wrapped);
    }

    @Override
    public InputStream getContent() throws IOException {
        return new GZIPInputStream(wrappedEntity.getContent());
    }

    @Override
    public long getContentLength() {
        return -1;
    }
}
