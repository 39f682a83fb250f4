/*
 * Drives a blocking request for UnetHttpRequest.executeSync. That method takes the single
 * responseLock permit and then blocks on a second acquire. notifyResponse releases the permit once
 * headers arrive, a redirect is not followed, or an error hits before the body is being read, so
 * the caller wakes holding a response whose body is a ResponseStream. Body bytes then arrive
 * through handleRead into that stream, and later errors fail the stream instead of touching the
 * lock. When headers arrive, a TimeoutChecker is posted on the executor's handler thread; it
 * releases the native request if the stream is still unfinished three minutes later.
 */
package com.uc.base.net.unet.impl;

import android.os.Handler;
import android.os.HandlerThread;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.ResponseBody;
import com.uc.base.net.unet.UnetLog;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;

public final class SyncRequestCallback
  extends BaseRequestCallback
{
  /**
   * The pending delayed check; cancelTimeout removes it from the handler and clears it.
   */
  TimeoutChecker timeoutTask;
  /**
   * Single permit, so executeSync's second acquire blocks until notifyResponse or notifyError
   * releases it.
   */
  final Semaphore responseLock = new Semaphore(1);
  /**
   * Set by executeSync after its wait returns; handleError uses it to send errors to the stream
   * rather than release the lock a second time.
   */
  boolean reading = false;
  /**
   * True only after handleSucceeded, so handleCancel reports no abort once the whole body has been
   * received; handleResponseStarted resets it.
   */
  private boolean succeeded = false;
  private ResponseStream stream;
  UnetHttpRequest request;
  
  public SyncRequestCallback(TaskExecutor taskExecutor, UnetHttpRequest request)
  {
    super(taskExecutor);
    this.request = request;
  }
  
  /**
   * A null exception keeps whatever exception is already stored; releasing the permit is what
   * wakes the blocked executeSync.
   */
  private void notifyResponse(HttpException exception)
  {
    if (exception != null) {
      this.request.response.exception = exception;
    }
    UnetLog.debug("new_unet", "SyncHandler notifyResponse", new Object[0]);
    this.request.notifyListeners();
    this.responseLock.release();
  }
  
  @Override
  public final void prepareRedirect()
  {
    this.request.fillMetricInfo();
  }
  
  /**
   * With mFollowRedirect set, the native request continues to the new URL and the caller stays
   * blocked; otherwise the native request is released and the caller wakes with the redirect
   * status, URL and headers as its response.
   */
  @Override
  public final void handleRedirect(String redirectUrl, int statusCode, String[] headers, boolean fromCache, String protocol, String proxy)
  {
    this.request.response.mRedirectUrl = redirectUrl;
    this.request.response.mStatusCode = statusCode;
    HeaderUtils.applyHeaders(headers, this.request.response);
    this.request.response.mProtocol = protocol;
    this.request.response.requestId = proxy;
    this.request.response.fromCache = fromCache;
    if (this.request.config.mFollowRedirect)
    {
      UnetLog.debug("new_unet", "Sync handleRedirect auto follow, redirectTo: %s, code: %d, original: %s", new Object[] { redirectUrl, Integer.valueOf(statusCode), this.request.config.urlString() });
      this.request.followRedirect();
      return;
    }
    UnetLog.debug("new_unet", "Sync handleRedirect abort, autoFollow disabled, redirectTo: %s, code: %d, original: %s", new Object[] { redirectUrl, Integer.valueOf(statusCode), this.request.config.urlString() });
    this.request.releaseNativeRequest(false);
    notifyResponse(null);
  }
  
  @Override
  public final void prepareResponse()
  {
    this.request.fillMetricInfo();
  }
  
  @Override
  public final void handleResponseStarted(int statusCode, String statusLine, String[] headers, boolean fromCache, String protocol, String proxy)
  {
    UnetLog.debug("new_unet", "Sync handleResponseStarted code: %d statusText: %s wasCached: %b negotiatedProtocol: %s, proxy: %s tid: %s", new Object[] { Integer.valueOf(statusCode), statusLine, Boolean.valueOf(fromCache), protocol, proxy, Thread.currentThread().getName() });
    this.succeeded = false;
    this.request.response.mStatusCode = statusCode;
    this.request.response.mStatusLine = statusLine;
    HeaderUtils.applyHeaders(headers, this.request.response);
    this.request.response.mProtocol = protocol;
    this.request.response.requestId = proxy;
    this.request.response.fromCache = fromCache;
    UnetLog.debug("new_unet", "Sync Response Headers: %s", new Object[] { this.request.response.headers.toString() });
    // Wrapping the stream in the body before notifyResponse lets the caller wake on headers alone
    // and read data as it arrives.
    this.stream = new ResponseStream(this.request);
    this.request.response.body = new ResponseBody(this.stream);
    notifyResponse(null);
    // Only a weak reference is held, so the delayed post does not keep an otherwise unreachable
    // callback alive.
    this.timeoutTask = new TimeoutChecker(new WeakReference<>(this));
    TaskExecutor taskExecutor = this.executor;
    TimeoutChecker timeoutChecker = this.timeoutTask;
    // The handler thread is created lazily on first use
    if (taskExecutor.mHandler == null) {
      // A second null check under the executor's monitor makes racing first callers create a
      // single handler thread.
      synchronized (taskExecutor)
      {
        if (taskExecutor.mHandler == null)
        {
          taskExecutor.mHandlerThread = new HandlerThread("UnetSdkHandlerThread");
          taskExecutor.mHandlerThread.start();
          taskExecutor.mHandler = new Handler(taskExecutor.mHandlerThread.getLooper());
        }
      }
    }
    // 180000 ms is three minutes from the moment headers arrive.
    taskExecutor.mHandler.postDelayed(timeoutChecker, 180000L);
  }
  
  /**
   * Native code writes between the position and limit that readData passed. If either bound has
   * moved in the meantime, the read fails with -1001. Otherwise position advances by bytesRead and
   * flip makes only the new bytes readable: position 0, limit 8192 and bytesRead 100 leave a
   * readable range of 0 to 100.
   */
  @Override
  public final void handleRead(ByteBuffer buffer, int bytesRead, int position, int limit)
  {
    if ((buffer.position() == position) && (buffer.limit() == limit))
    {
      buffer.position(position + bytesRead);
      buffer.flip();
      this.stream.onDataReceived(bytesRead);
      return;
    }
    notifyError(new HttpException(-1001, "sync read, buffer modified", new Throwable()));
  }
  
  @Override
  public final void handleSucceeded(long receivedBytes)
  {
    UnetLog.debug("new_unet", "Sync handleSucceeded received: %d url: %s", new Object[] { Long.valueOf(receivedBytes), this.request.config.urlString() });
    this.succeeded = true;
    // -1 signals end of data to the stream.
    this.stream.onDataReceived(-1);
  }
  
  @Override
  public final void handleError(int errorCode, int internalErrorCode, String message, long receivedBytes)
  {
    UnetLog.error("new_unet", "Sync handleError code: %d, message: %s, receivedBytes: %d url: %s", new Object[] { Integer.valueOf(errorCode), message, Long.valueOf(receivedBytes), this.request.config.urlString() });
    synchronized (this)
    {
      // Before the caller is reading, the error becomes the response exception and wakes the
      // caller. Once reading, it fails the stream, so a pending read sees it.
      if ((!this.reading) || (this.stream == null))
      {
        notifyResponse(new HttpException(errorCode, message, new Throwable()));
        this.request.releaseNativeRequest(false);
        return;
      }
      UnetLog.error("new_unet", "sync handleError reading code:" + errorCode, new Object[0]);
      notifyError(new HttpException(errorCode, message, new Throwable()));
      return;
    }
  }
  
  @Override
  public final void handleCancel()
  {
    UnetLog.debug("new_unet", "Sync handleCancel url: %s", new Object[] { this.request.config.urlString() + " is read succeed:" + this.succeeded });
    // A cancel after a complete read is ignored; otherwise it surfaces as an abort error.
    if (!this.succeeded) {
      notifyError(HttpException.newAbortError("user canceled", new Throwable()));
    }
  }
  
  @Override
  public final void handleUploadFailure(Throwable error)
  {
    UnetLog.error("new_unet", "Sync upload failed: %s, detail: %s", new Object[] { this.request.config.urlString(), error });
    // -1003 marks upload failures and wakes the waiting caller.
    notifyResponse(new HttpException(-1003, "upload error:" + error, error));
  }
  
  /**
   * The error reaches the caller through the stream once one exists; before that (a cancel while
   * executeSync waits) the permit is released, so the waiting caller returns with the error.
   */
  private void notifyError(HttpException exception)
  {
    this.request.response.exception = exception;
    if (this.stream != null) {
      this.stream.fail(exception);
    } else {
      this.responseLock.release();
    }
    this.request.releaseNativeRequest(false);
  }
  
  /**
   * Repeated calls do nothing once timeoutTask has been nulled.
   */
  final void cancelTimeout()
  {
    if (this.timeoutTask != null)
    {
      TaskExecutor taskExecutor = this.executor;
      TimeoutChecker timeoutChecker = this.timeoutTask;
      if (taskExecutor.mHandler != null) {
        taskExecutor.mHandler.removeCallbacks(timeoutChecker);
      }
      this.timeoutTask = null;
    }
  }
  
  /**
   * Fires once on the executor's handler thread; it skips when the callback has been collected or
   * its stream has finished.
   */
  static final class TimeoutChecker
    implements Runnable
  {
    WeakReference<SyncRequestCallback> responseRef;
    
    TimeoutChecker(WeakReference<SyncRequestCallback> responseRef)
    {
      this.responseRef = responseRef;
    }
    
    @Override
    public final void run()
    {
      SyncRequestCallback callback = this.responseRef.get();
      if (callback == null) {
        return;
      }
      if ((callback.stream != null) && (callback.stream.finished)) {
        return;
      }
      UnetLog.error("new_unet", "stream is not read after timeout, close, url: %s", new Object[] { callback.request.config.urlString() });
      // -1005 is only recorded on the response; this path releases neither the permit nor the
      // stream, it only releases the native request.
      callback.request.response.exception = new HttpException(-1005, "sync stream not read, close", new Throwable());
      callback.request.releaseNativeRequest(false);
    }
  }
}
