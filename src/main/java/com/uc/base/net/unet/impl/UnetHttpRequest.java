/*
 * Wraps one native RequestJni request for synchronous and asynchronous HTTP. executeSync and
 * prepare each pick a callback (SyncRequestCallback or BufferingCallback), create the RequestJni,
 * and post doRequest through the engine onto proxyTaskRunner. doRequest creates and configures the
 * native request, attaches any upload data and starts it. A null requestJni means the request is
 * not yet enqueued or has been released. Every native call holds requestLock and rechecks that
 * field, so release, reads, redirects and metrics cannot interleave with setup. cancel posts the
 * release onto the same runner.
 */
package com.uc.base.net.unet.impl;

import android.text.TextUtils;

import com.alibaba.mbg.unet.internal.RequestJni;
import com.uc.base.net.unet.HeaderList;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest2;
import com.uc.base.net.unet.HttpRequestMode;
import com.uc.base.net.unet.HttpResponse2;
import com.uc.base.net.unet.RequestMetrics;
import com.uc.base.net.unet.RequestConfig;
import com.uc.base.net.unet.UnetLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

public final class UnetHttpRequest
  extends HttpRequest2
{
  /**
   * Never assigned, so it holds 0; a nativeRequestId still equal to it means doRequest has not
   * created the native request.
   */
  private static long INVALID_REQUEST_ID;
  /**
   * Volatile because cancel reads it without holding any lock.
   */
  volatile RequestJni requestJni;
  /**
   * SyncRequestCallback or BufferingCallback depending on the entry point; doRequest also hands it
   * to the upload stream for error reporting.
   */
  BaseRequestCallback callback2;
  /**
   * Written by doRequest and read by every native call after it.
   */
  long nativeRequestId = INVALID_REQUEST_ID;
  private final Object requestLock = new Object();
  private UploadDataStream uploadStream;
  private UnetEngineImpl engine;
  UnetHttpResponse response;
  
  public UnetHttpRequest(RequestConfig config, UnetEngineImpl engine)
  {
    super(config);
    this.engine = engine;
    this.response = new UnetHttpResponse();
  }
  
  @Override
  public final synchronized HttpResponse2 executeSync()
  {
    this.response.mode = HttpRequestMode.SYNC;
    setMode(HttpRequestMode.SYNC);
    // A cancel before execution returns at once with an abort error, and no native work is
    // started.
    if (super.isCanceled())
    {
      UnetLog.debug("new_unet", "execute user canceled url: %s", new Object[] { this.config.urlString() });
      this.response.exception = HttpException.newAbortError("User canceled", new Throwable());
      return this.response;
    }
    // Starting again while a native request is still held throws.
    if (this.requestJni != null) {
      throw new IllegalStateException("already enqueue:" + this.config.urlString());
    }
    SyncRequestCallback syncCallback = new SyncRequestCallback(this.engine.proxyTaskRunner, this);
    this.callback2 = syncCallback;
    try
    {
      // Takes the only permit, so the second acquire below blocks until a callback releases it.
      syncCallback.responseLock.acquire();
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
      UnetLog.debug("new_unet", "lockRequest error:" + e, new Object[0]);
      this.response.exception = new HttpException(-1004, "sync request thread abort", new Throwable());
      return this.response;
    }
    UnetLog.debug("new_unet", "lockRequest success", new Object[0]);
    this.requestJni = new RequestJni(syncCallback);
    // The engine post followed by runOnTaskRunner means doRequest runs on proxyTaskRunner, not on
    // the caller's thread.
    this.engine.post(new Runnable()
    {
      @Override
      public final void run()
      {
        runOnTaskRunner(new Runnable()
        {
          @Override
          public final void run()
          {
            doRequest();
          }
        });
      }
    });
    UnetLog.debug("new_unet", "HtttRequest execute waitResponse url: %s", new Object[] { this.config.urlString() });
    // Blocks until the callback releases the lock once the response has started or failed
    try
    {
      syncCallback.responseLock.acquire();
      // Marks the body phase; from here on, SyncRequestCallback sends errors to the stream.
      syncCallback.reading = true;
    }
    catch (InterruptedException e)
    {
      UnetLog.debug("new_unet", "waitResponse thread interrupted", new Object[0]);
      // The caller returns with -1004 instead of waiting any longer.
      syncCallback.request.response.exception = new HttpException(-1004, "sync request thread abort", new Throwable());
      e.printStackTrace();
    }
    UnetLog.debug("new_unet", "HtttRequest execute response returned url: %s", new Object[] { this.config.urlString() });
    return this.response;
  }
  
  @Override
  public final synchronized HttpRequest2 prepare()
  {
    // prepare needs the callback set beforehand; the async path reports only through it.
    if (this.callback == null) {
      throw new IllegalArgumentException("enqueue with null callback");
    }
    this.response.mode = HttpRequestMode.ASYNC;
    setMode(HttpRequestMode.ASYNC);
    if (super.isCanceled())
    {
      UnetLog.debug("new_unet", "enqueue user canceled url: %s", new Object[] { this.config.urlString() });
      this.response.exception = HttpException.newAbortError("User canceled", new Throwable());
      // The cancel is reported through onComplete, posted only when mCallbackWhenCancel is set.
      // Exceptions it throws are printed and dropped.
      if (this.config.mCallbackWhenCancel) {
        postCallback(new Runnable()
        {
          @Override
          public final void run()
          {
            try
            {
              UnetHttpRequest.this.callback.onComplete();
            }
            catch (Throwable e)
            {
              e.printStackTrace();
            }
          }
        });
      }
      return this;
    }
    if (this.requestJni != null) {
      throw new IllegalStateException("already enqueue:" + this.config.urlString());
    }
    // Unlike executeSync, this path returns immediately; BufferingCallback delivers the results.
    this.callback2 = new BufferingCallback(this.engine.proxyTaskRunner, this);
    this.requestJni = new RequestJni(this.callback2);
    this.engine.post(new Runnable()
    {
      @Override
      public final void run()
      {
        runOnTaskRunner(new Runnable()
        {
          @Override
          public final void run()
          {
            doRequest();
          }
        });
      }
    });
    return this;
  }
  
  @Override
  public final void cancel()
  {
    // Only the first cancel acts.
    if (super.isCanceled()) {
      return;
    }
    super.cancel();
    // Not yet enqueued: the canceled flag alone is enough, because executeSync and prepare check
    // it before starting.
    if (this.requestJni == null)
    {
      UnetLog.debug("new_unet", "UnetHttpRequest cancel, requestJni is null, request is still waiting init or already canceled, cancel later, url: %s", new Object[] { this.config.urlString() });
      return;
    }
    UnetLog.debug("new_unet", "UnetHttpRequest cancel url: %s", new Object[] { this.config != null ? this.config.urlString() : "empty url" });
    this.engine.post(new Runnable()
    {
      @Override
      public final void run()
      {
        runOnTaskRunner(new Runnable()
        {
          @Override
          public final void run()
          {
            // mCallbackWhenCancel decides whether native destruction reports the cancel.
            UnetHttpRequest.this.releaseNativeRequest(UnetHttpRequest.this.config.mCallbackWhenCancel);
          }
        });
      }
    });
  }
  
  /**
   * Destroys the native request only when doRequest has created one, then drops requestJni. Later
   * reads, redirects, metrics and doRequest calls become no-ops, and a second release only logs.
   */
  final void releaseNativeRequest(boolean notifyCancel)
  {
    synchronized (this.requestLock)
    {
      if (this.requestJni == null)
      {
        UnetLog.debug("new_unet", "releaseNativeRequest already released url:%s", new Object[] { this.config.urlString() });
        return;
      }
      UnetLog.debug("new_unet", "releaseNativeRequest url: %s, stack: %s", new Object[] { this.config.urlString(), new Throwable().getStackTrace() });
      if (this.nativeRequestId != INVALID_REQUEST_ID) {
        this.requestJni.nativeDestroy(this.nativeRequestId, notifyCancel);
      }
      this.requestJni = null;
      return;
    }
  }
  
  @Override
  public final boolean isCanceled()
  {
    return super.isCanceled();
  }
  
  private void scanPendingListeners()
  {
    List<Object> extras = this.engine.extras;
    if ((extras != null) && (extras.size() != 0)) {
      for (Object extra : extras) {}
    }
  }
  
  final void notifyListeners()
  {
    List<Object> extras = this.engine.extras;
    if ((extras != null) && (extras.size() != 0)) {
      for (Object extra : extras) {}
    }
  }
  
  /**
   * Asks native code to fill the buffer between its current position and limit;
   * SyncRequestCallback.handleRead later checks that those bounds are unchanged.
   */
  final void readData(ByteBuffer buffer)
  {
    synchronized (this.requestLock)
    {
      if (this.requestJni == null)
      {
        UnetLog.error("new_unet", "doRead no request jni", new Object[0]);
        return;
      }
      this.requestJni.nativeReadData(this.nativeRequestId, buffer, buffer.position(), buffer.limit());
      return;
    }
  }
  
  final void followRedirect()
  {
    synchronized (this.requestLock)
    {
      if (this.requestJni == null) {
        return;
      }
      this.requestJni.nativeFollowDeferredRedirect(this.nativeRequestId);
      return;
    }
  }
  
  final void fillMetricInfo()
  {
    synchronized (this.requestLock)
    {
      if (this.requestJni == null)
      {
        UnetLog.debug("UnetHttpRequest", "fillMetricInfosFromUnet alreasdy released", new Object[0]);
        return;
      }
      String[] metricInfos = this.requestJni.nativeGetMetricInfoArray(this.nativeRequestId);
      // At least 14 entries are needed because index 13 is the highest one read; shorter arrays
      // add nothing. Indices 2 and 3 are never copied.
      if ((metricInfos != null) && (metricInfos.length > 13))
      {
        RequestMetrics metrics = getMetrics();
        metrics.add("sbc", metricInfos[5]);
        metrics.add("rbc", metricInfos[6]);
        metrics.add("ra", metricInfos[10]);
        metrics.add("dpt", metricInfos[0]);
        metrics.add("ct", metricInfos[1]);
        metrics.add("rt", metricInfos[4]);
        metrics.add("ccnt", metricInfos[7]);
        metrics.add("ls", metricInfos[8]);
        metrics.add("le", metricInfos[9]);
        metrics.add("lu", metricInfos[11]);
        metrics.add("umu", metricInfos[12]);
        metrics.add("rp", metricInfos[13]);
      }
      return;
    }
  }
  
  /**
   * Holding requestLock stops a concurrent release from destroying the native request mid-setup. A
   * request released before this runs is skipped entirely.
   */
  private void doRequest()
  {
    synchronized (this.requestLock)
    {
      if (this.requestJni == null)
      {
        UnetLog.debug("new_unet", "doRequest ignore, canceled:" + super.isCanceled(), new Object[0]);
        return;
      }
      UnetLog.debug("new_unet", "UnetHttpRequest doRequest url: %s, isCanceled: %b, tid: %s", new Object[] { this.config.urlString(), Boolean.valueOf(super.isCanceled()), Thread.currentThread().getName() });
      UnetManager manager = this.engine.manager;
      scanPendingListeners();
      // Every setter below takes this id, so it must be created first.
      this.nativeRequestId = this.requestJni.nativeCreateRequestImpl(manager.engineHandle, this.config.urlString());
      int connectTimeout = this.config.mConnectTimeout;
      int readTimeout = this.config.mReadTimeout;
      UnetLog.debug("new_unet", "configRequest connect timeout: %d read_timeout: %d", new Object[] { Integer.valueOf(connectTimeout), Integer.valueOf(readTimeout) });
      this.requestJni.nativeSetTimeout(this.nativeRequestId, connectTimeout, readTimeout);
      this.requestJni.nativeSetCookieEnable(this.nativeRequestId, this.config.enableCookie);
      if (this.config.mDisableHttp2) {
        this.requestJni.nativeDisableHttp2(this.nativeRequestId);
      }
      if (this.config.mIgnoreSSLError) {
        this.requestJni.nativeSetIgnoreSSLError(this.nativeRequestId, true);
      }
      if (this.config.mDisableContentMismatchCheck) {
        this.requestJni.nativeSetDisableContentMismatchCheck(this.nativeRequestId, true);
      }
      if (this.config.disableMutableReferrerPolicy) {
        this.requestJni.nativeSetDisableMutableReferrerPolicy(this.nativeRequestId, true);
      }
      this.requestJni.nativeSetHttpCacheEnable(this.nativeRequestId, this.config.httpCacheEnabled);
      if (this.config.ignoreProxy) {
        this.requestJni.nativeSetDisableProxy(this.nativeRequestId);
      }
      if (!TextUtils.isEmpty(this.config.logTag)) {
        this.requestJni.nativeSetLogTag(this.nativeRequestId, this.config.logTag);
      }
      if (!TextUtils.isEmpty(this.config.traceId)) {
        this.requestJni.nativeSetTraceId(this.nativeRequestId, this.config.traceId);
      }
      // An empty method is written back to the config as GET, so the following non-empty check
      // always passes.
      if (TextUtils.isEmpty(this.config.mMethod)) {
        this.config.mMethod = "GET";
      }
      String method = this.config.mMethod;
      if (!TextUtils.isEmpty(method))
      {
        this.requestJni.nativeSetHttpMethod(this.nativeRequestId, method);
        UnetLog.debug("new_unet", "doRequest method: %s", new Object[] { method });
      }
      this.config.headers.copyTo(new HeaderList.HeaderSink()
      {
        @Override
        public final void header(String name, String value)
        {
          UnetLog.debug("new_unet", "doReqeust header [%s : %s]", new Object[] { name, value });
          UnetHttpRequest.this.requestJni.nativeAddRequestHeader(UnetHttpRequest.this.nativeRequestId, name, value);
        }
      });
      // Counts the upload sources set; a body plus a file gives 2 and throws before anything is
      // attached.
      int uploadTypes;
      if (this.config.mUploadFile != null) {
        uploadTypes = 1;
      } else {
        uploadTypes = 0;
      }
      if (this.config.body != null) {
        uploadTypes++;
      }
      if (this.config.mUploadStream != null) {
        uploadTypes++;
      }
      if (uploadTypes > 1) {
        throw new IllegalArgumentException("support only one upload type, current:" + uploadTypes + " ,check your upload api call");
      }
      UploadDataProvider provider = null;
      // After the count check at most one source is set, so the order of this chain picks nothing.
      if (this.config.body != null)
      {
        byte[] uploadBytes = this.config.body;
        int length = uploadBytes.length;
        provider = new UploadDataProviders.ByteBufferProvider(ByteBuffer.wrap(uploadBytes, 0, length));
      }
      else if (this.config.mUploadFile != null)
      {
        final File file = this.config.mUploadFile;
        provider = new UploadDataProviders.FileProvider(new UploadDataProviders.FileChannelProvider()
        {
          @Override
          public FileChannel getChannel() throws IOException
          {
            // Each getChannel call opens a new FileInputStream on the file.
            return new FileInputStream(file).getChannel();
          }
        });
      }
      else if (this.config.mUploadStream != null)
      {
        long uploadLength = this.config.uploadLength;
        InputStream inputStream = this.config.mUploadStream;
        provider = new UploadDataProviders.InputStreamProvider(inputStream, uploadLength);
      }
      if (provider != null)
      {
        this.uploadStream = new UploadDataStream(provider, this.engine.proxyTaskRunner);
        UploadDataStream dataStream = this.uploadStream;
        BaseRequestCallback requestCallback = this.callback2;
        String url = this.config.urlString();
        UnetLog.debug("new_unet", "UploadDataStream initializeWithRequest urlRequest:" + url, new Object[0]);
        dataStream.mUrl = url;
        synchronized (dataStream.mLock)
        {
          dataStream.errorCallback = requestCallback;
          // Marks the stream as inside the user's getLength callback for the duration of the call.
          dataStream.callbackState = UploadDataStream.UserCallback.GET_LENGTH;
        }
        try
        {
          // The full length is also the starting remaining count for the upload.
          dataStream.contentLength = dataStream.dataSource.getLength();
          dataStream.remainingLength = dataStream.contentLength;
        }
        catch (Throwable e)
        {
          // A failing getLength is reported through onError, which reaches callback2.
          dataStream.onError(e);
        }
        synchronized (dataStream.mLock)
        {
          dataStream.callbackState = UploadDataStream.UserCallback.NOT_IN_CALLBACK;
        }
        // Attach the upload data to the native request before it starts
        synchronized (dataStream.mLock)
        {
          dataStream.nativeHandle = dataStream.jniStream.nativeAttachUploadDataToRequest(this.nativeRequestId, dataStream.contentLength);
        }
      }
      // Started only after all options, headers and upload data are in place.
      this.requestJni.nativeStart(this.nativeRequestId);
      return;
    }
  }
  
  private void runOnTaskRunner(Runnable runnable)
  {
    // Every native step is funnelled through this runner.
    this.engine.proxyTaskRunner.execute(runnable);
  }
}
