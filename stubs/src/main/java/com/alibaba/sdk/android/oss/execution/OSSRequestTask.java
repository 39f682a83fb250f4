/*
 * Runs one abort or one multipart upload per task and reports the outcome through the completed
 * callback. Unlike the SDK's task, which handles every request kind and returns a parsed result,
 * it reads nothing from answers but part ETags and error XML, and call() always returns null, so a
 * caller waiting on the submitted future gets no result.
 */
package com.alibaba.sdk.android.oss.execution;

import android.util.Base64;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.adapter.network.HttpHeaders;
import com.alibaba.sdk.android.oss.adapter.network.HttpResponse2;
import com.alibaba.sdk.android.oss.adapter.network.impl.HttpRequestImpl;
import com.alibaba.sdk.android.oss.model.AbortMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the OSS SDK's request task: runs one request of a RequestContext on the client's
 * pool, over the context's HTTP client, each call signed with the OSS header signature (the string
 * to sign goes to the credential provider, which returns the Authorization value), and reports to
 * the completed callback. A multipart upload puts the file part by part (PUT ?partNumber&uploadId)
 * and completes it (POST ?uploadId with the part list); a failed call is tried again up to twice
 * on a network error or a 5xx answer. Cancel is seen between steps: a paused upload just stops, an
 * aborted one is also aborted on the server (DELETE ?uploadId).
 */
public final class OSSRequestTask<T extends OSSResult> implements Callable<T> {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long DEFAULT_PART_SIZE = 256 * 1024;
    private static final int MAX_RETRY = 2;

    private final RequestContext<OSSRequest, T> context;
    private final com.alibaba.sdk.android.oss.common.a.c signer;
    private final com.alibaba.sdk.android.oss.a.a_2 callback;

    public OSSRequestTask(RequestContext<OSSRequest, T> context, com.alibaba.sdk.android.oss.common.a.c signer,
            com.alibaba.sdk.android.oss.a.a_2 callback) {
        this.context = context;
        this.signer = signer;
        this.callback = callback;
        context.canceller.httpClient = context.httpClient;
    }

    @Override
    public T call() {
        OSSRequest request = context.request;
        try {
            if (request instanceof AbortMultipartUploadRequest) {
                AbortMultipartUploadRequest abort = (AbortMultipartUploadRequest) request;
                abort(abort, abort.bucketName, abort.objectKey, abort.uploadId);
            } else {
                // Any request that is not an abort is cast to a multipart upload, whereas the
                // SDK's task takes every request kind. Another kind fails the cast, and the
                // catch-all below reports that as a ClientException.
                upload((MultipartUploadRequest) request);
            }
            if (callback != null) {
                callback.a(request);
            }
        } catch (ClientException e) {
            if (callback != null) {
                callback.a(request, e, null);
            }
        } catch (ServiceException e) {
            if (callback != null) {
                callback.a(request, null, e);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.a(request, new ClientException(e.getMessage(), e), null);
            }
        } finally {
            context.httpClient.close();
        }
        return null;
    }

    private void upload(MultipartUploadRequest request) throws Exception {
        request.canceller = context.canceller;
        try {
            checkCancel();
            if (request.prepare()) {
                putParts(request);
            }
        } catch (Exception e) {
            if (context.canceller.isCancelled) {
                boolean aborted = !context.canceller.paused;
                if (aborted && request.uploadId != null && request.uploadId.length() > 0) {
                    try {
                        abort(request, request.bucketName, request.objectKey, request.uploadId);
                    } catch (Exception abortError) {
                        abortError.printStackTrace();
                    }
                }
                request.onCanceled(aborted);
                throw new ClientException("multipart upload is canceled", e, true);
            }
            throw e;
        }
    }

    private void putParts(MultipartUploadRequest request) throws Exception {
        String query = "uploadId=" + request.uploadId;
        File file = new File(request.uploadFilePath);
        long total = file.length();
        long partSize = request.partSize > 0 ? request.partSize : DEFAULT_PART_SIZE;
        StringBuilder parts = new StringBuilder("<CompleteMultipartUpload>");
        RandomAccessFile input = new RandomAccessFile(file, "r");
        try {
            long offset = 0;
            for (int partNumber = 1; offset < total; partNumber++) {
                checkCancel();
                byte[] part = new byte[(int) Math.min(partSize, total - offset)];
                input.readFully(part);
                HttpResponse2 response = send(request, "PUT", request.bucketName, request.objectKey,
                        "partNumber=" + partNumber + "&" + query, "application/octet-stream", null, part);
                parts.append("<Part><PartNumber>").append(partNumber).append("</PartNumber><ETag>")
                        .append(header(response, "ETag")).append("</ETag></Part>");
                offset += part.length;
                request.onProgress(offset, total);
            }
        } finally {
            input.close();
        }
        checkCancel();
        Map<String, String> ossHeaders = new TreeMap<>();
        if (request.callbackParam != null && request.callbackParam.length() > 0) {
            ossHeaders.put("x-oss-callback", Base64.encodeToString(request.callbackParam.getBytes(UTF8), Base64.NO_WRAP));
        }
        send(request, "POST", request.bucketName, request.objectKey, query, "application/xml", ossHeaders,
                parts.append("</CompleteMultipartUpload>").toString().getBytes(UTF8));
    }

    private void abort(OSSRequest request, String bucket, String key, String uploadId) throws Exception {
        send(request, "DELETE", bucket, key, "uploadId=" + uploadId, null, null, null);
    }

    private void checkCancel() throws ClientException {
        if (context.canceller.isCancelled) {
            throw new ClientException("canceled", null, true);
        }
    }

    /** One signed call, tried again on a network error or a 5xx answer; the body is read. */
    private HttpResponse2 send(OSSRequest request, String method, String bucket, String key, String query,
            String contentType, Map<String, String> ossHeaders, byte[] body) throws Exception {
        URI endpoint = request.LP;
        String authority = endpoint.getHost() + (endpoint.getPort() > 0 ? ":" + endpoint.getPort() : "");
        // An IP endpoint takes the bucket in the path, a domain as its first label.
        boolean pathStyle = endpoint.getHost().matches("[0-9.]+|.*:.*") || "localhost".equals(endpoint.getHost());
        String path = URLEncoder.encode(key, "UTF-8").replace("+", "%20").replace("%2F", "/");
        String url = endpoint.getScheme() + "://" + (pathStyle ? authority + "/" + bucket : bucket + "." + authority)
                + "/" + path + "?" + query;
        for (int attempt = 0; ; attempt++) {
            HttpRequestImpl http = new HttpRequestImpl();
            http.setUrl(url);
            http.setMethod(method);
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = format.format(new Date());
            StringBuilder content = new StringBuilder(method).append("\n\n")
                    .append(contentType != null ? contentType : "").append('\n').append(date).append('\n');
            if (contentType != null) {
                http.addHeader("Content-Type", contentType);
            }
            http.addHeader("Date", date);
            if (ossHeaders != null) {
                for (Map.Entry<String, String> header : ossHeaders.entrySet()) {
                    content.append(header.getKey()).append(':').append(header.getValue()).append('\n');
                    http.addHeader(header.getKey(), header.getValue());
                }
            }
            content.append('/').append(bucket).append('/').append(key).append('?').append(query);
            String authorization = signer != null ? signer.a(request, content.toString()) : null;
            if (authorization != null) {
                http.addHeader("Authorization", authorization);
            }
            if (body != null) {
                http.setBytes(body);
            }
            HttpResponse2 response = context.httpClient.send(http);
            Exception error;
            if (response == null) {
                error = new ClientException("network error: " + method + " " + url);
            } else {
                String text = response.getBody().value();
                if (response.code() >= 200 && response.code() < 300) {
                    return response;
                }
                String requestId = header(response, "x-oss-request-id");
                error = new ServiceException(response.code(), tag(text, "Message"), tag(text, "Code"),
                        requestId != null ? requestId : tag(text, "RequestId"));
            }
            if (attempt >= MAX_RETRY || context.canceller.isCancelled || (response != null && response.code() < 500)) {
                throw error;
            }
        }
    }

    private static String header(HttpResponse2 response, String name) {
        for (HttpHeaders.HttpHeader header : response.getHeaders().entries()) {
            if (name.equalsIgnoreCase(header.name())) {
                return header.value();
            }
        }
        return null;
    }

    private static String tag(String xml, String name) {
        Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml != null ? xml : "");
        return matcher.find() ? matcher.group(1) : null;
    }
}
