// Stand-in for OkGo 3.x's PostRequest (the library is not served by the Maven registry):
// a POST sending a JSON string, a multipart form (when files are added) or a url-encoded form.
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Builds the POST body from the first case that applies: the JSON text set by upJson, then a
 * multipart form when any file was added (string params first, each file typed by its name or else
 * octet-stream), then a url-encoded form of the params. Only the multipart body is wrapped to
 * report upload progress, at most once per 100 ms while writing, plus a final report after the
 * flush.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /** File params in the order given; the same name may appear more than once. */
    private final List<Map.Entry<String, File>> files = new ArrayList<>();
    private String json;

    public PostRequest(String url) {
        super(url);
    }

    /** Adds a file param; the body becomes multipart/form-data. A null file is left out. */
    public PostRequest<T> params(String name, File file) {
        if (file != null) {
            files.add(new AbstractMap.SimpleImmutableEntry<>(name, file));
        }
        return this;
    }

    /** Sends this JSON text as the whole body; params are then not sent. */
    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    protected RequestBody buildBody(Callback<T> callback) {
        if (json != null) {
            return RequestBody.create(JSON, json);
        }
        if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Map.Entry<String, File> entry : files) {
                File file = entry.getValue();
                multipart.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(contentTypeOf(file), file));
            }
            return new ProgressBody<>(multipart.build(), callback);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params) {
            form.add(param.getKey(), param.getValue());
        }
        return form.build();
    }

    private static MediaType contentTypeOf(File file) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(file.getName());
        MediaType parsed = type == null ? null : MediaType.parse(type);
        return parsed == null ? OCTET_STREAM : parsed;
    }

    /** Wraps a body and reports the bytes written to callback.uploadProgress on the main thread. */
    private static final class ProgressBody<T> extends RequestBody {

        private static final long REPORT_INTERVAL_MS = 100;

        private final RequestBody delegate;
        private final Callback<T> callback;

        ProgressBody(RequestBody delegate, Callback<T> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            final long[] written = {0};
            final long[] lastReport = {0};
            ForwardingSink counting = new ForwardingSink(sink) {
                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written[0] += byteCount;
                    long now = System.currentTimeMillis();
                    if (now - lastReport[0] >= REPORT_INTERVAL_MS && written[0] < total) {
                        lastReport[0] = now;
                        report(written[0], total);
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
            report(written[0], total < 0 ? written[0] : total);
        }

        private void report(long current, long total) {
            float fraction = total > 0 ? Math.min(1f, (float) current / total) : 1f;
            final Progress progress = new Progress(current, total, fraction);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.uploadProgress(progress);
                }
            });
        }
    }
}
