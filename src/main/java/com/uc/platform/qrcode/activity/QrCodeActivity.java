/*
 * A screen built in code with two buttons that obtain a QR code's text and post it as a
 * "msg_load_url" event, carrying the text under "url". The scan button asks for the camera
 * permission and then launches CaptureActivity with request 1001, whose result extra holds the
 * decoded text. The local button opens the system image chooser with request 300. For that result,
 * onActivityResult downsamples the picked image with decodeSampledBitmap and decodes it with ZXing
 * in scanQrCode. Both paths finish only in onActivityResult, matched by these request codes.
 */
package com.uc.platform.qrcode.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.uc.platform.framework.base.BaseActivity;
import com.uc.platform.framework.events.EventBus;
import com.uc.platform.qrcode.zxing.CaptureActivity;
import com.uc.util.base.display.DisplayUtil;
import com.uc.platform.sample.base.permission.PermissionManager;
import com.uc.platform.sample.base.permission.callback.PermissionListener;

import java.io.IOException;
import java.io.InputStream;

public class QrCodeActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FrameLayout rootView = new FrameLayout(getContext());

    Button scanQrCodeBtn = new Button(getContext());
    scanQrCodeBtn.setText("扫描二维码");
    FrameLayout.LayoutParams scanParams =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            (int)(DisplayUtil.density * 50.0F));
    // Sizes are in dp scaled by DisplayUtil.density. At density 2.0 the button is 100px tall with
    // 40px margins.
    int margin = (int)(DisplayUtil.density * 20.0F);
    scanParams.setMargins(margin, margin, margin, margin);
    scanQrCodeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Scanning starts only in onPermissionGranted. The denied, error and rationale callbacks
        // do nothing, so the tap then has no visible effect.
        PermissionManager.getInstance().requestPermissions(new String[]{
            Manifest.permission.CAMERA
        }, new PermissionListener() {
          @Override
          public void onPermissionGranted() {
            boolean localImage = Boolean.FALSE;
            if(localImage){
              Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
              innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
              Intent wrapperIntent = Intent.createChooser(innerIntent, "选择二维码图片");
              startActivityForResult(wrapperIntent, 300);
            } else {
              // Request code 1001 routes the capture result to the first branch of
              // onActivityResult.
              Intent scanIntent = new Intent(QrCodeActivity.this, CaptureActivity.class);
              startActivityForResult(scanIntent, 1001);
            }
          }

          @Override
          public void onPermissionDenied() {
          }

          @Override
          public void onPermissionError() {

          }

          @Override
          public void onPermissionRationale() {
          }
        });
      }
    });
    rootView.addView(scanQrCodeBtn, scanParams);


    // 本地图片
    Button ocalQrCodeBtn = new Button(getContext());
    ocalQrCodeBtn.setText("本地二维码");
    FrameLayout.LayoutParams localImageParams =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            (int)(DisplayUtil.density * 50.0F));
    // Both buttons sit in one FrameLayout, so stacking relies on margins: a 20dp top margin plus
    // 50dp height ends at 70dp, and a 100dp top margin leaves a 30dp gap.
    localImageParams.setMargins(margin, (int)(DisplayUtil.density * 100.0F), margin, margin);
    ocalQrCodeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The system picker needs no permission, so this button opens it at once.
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        Intent wrapperIntent = Intent.createChooser(innerIntent, "选择二维码图片");
        startActivityForResult(wrapperIntent, 300);
      }
    });
    rootView.addView(ocalQrCodeBtn, localImageParams);

    this.setContentView(rootView);
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK is handled, so a cancelled scan or chooser is ignored. The scanned text is
    // forwarded as "url" without any check.
    if (requestCode == 1001  && resultCode == Activity.RESULT_OK) {
      String resultCodeStr = data.getStringExtra(CaptureActivity.KEY_DATA);
      Bundle paramsBundle = new Bundle();
      paramsBundle.putString("url", resultCodeStr);

      EventBus.getInstance().postEvent("msg_load_url", paramsBundle);
    } else if(requestCode == 300 && resultCode == Activity.RESULT_OK){
      Uri uri = data.getData();
      Bitmap bitmap = decodeSampledBitmap(getContext(), uri);
      Result result = scanQrCode(bitmap);
      if (result != null) {
        Toast.makeText(getContext(), "二维码识别成功", Toast.LENGTH_LONG).show();
        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("url", result.getText());

        EventBus.getInstance().postEvent("msg_load_url", paramsBundle);
      }
    }
  }

  /**
   * 对二维码的图片进行识别
   */
  private static Result scanQrCode(Bitmap bitmap) {
    // Converts the ARGB pixels to luminance, binarises them with HybridBinarizer and decodes with
    // QRCodeReader using no hints. A NotFound, Checksum or Format exception leaves the result
    // null, as does a null bitmap.
    Result result = null;
    if (bitmap != null) {
      int imgWidth = bitmap.getWidth();
      int imgHeight = bitmap.getHeight();
      // The pixel array holds width × height ints; 800x800 needs 640,000 ints, about 2.5 MB. The
      // downsampling in decodeSampledBitmap bounds this size.
      int[] data = new int[imgWidth * imgHeight];
      bitmap.getPixels(data, 0, imgWidth, 0, 0, imgWidth, imgHeight);
      RGBLuminanceSource source = new RGBLuminanceSource(imgWidth, imgHeight, data);
      BinaryBitmap bBitmap = new BinaryBitmap(new HybridBinarizer(source));
      QRCodeReader reader = new QRCodeReader();
      try {
        result = reader.decode(bBitmap, null);
      } catch (NotFoundException e) {
        e.printStackTrace();
      } catch (ChecksumException e) {
        e.printStackTrace();
      } catch (FormatException e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * 处理二维码图片, 防止图片过大
   */
  private static Bitmap decodeSampledBitmap(Context context, Uri uri) {

    // Since 800 × 1.4 = 1120 exceeds 800, each side counts as too large only when it is over
    // 1120px after sampling.
    final int maxReqWidth = 800;
    final int maxReqHeight = 800;
    final double minScale = 1.4d;
    final int maxTry = Integer.MAX_VALUE;
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // first pass only reads the image bounds
    InputStream is = null;
    // Bounds are read only for content and file uris. For other schemes, or a null uri, the
    // options carry no measured size.
    if (uri != null) {
      String scheme = uri.getScheme();
      if (ContentResolver.SCHEME_CONTENT.equals(scheme) ||
          ContentResolver.SCHEME_FILE.equals(scheme)) {
        try {
          is = context.getContentResolver().openInputStream(uri);
          BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
          new StringBuilder("Unable to open content: ").append(uri);
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException e) {
              new StringBuilder("Unable to close content: ").append(uri);
            }
          }
        }
      } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
        new StringBuilder("Unable to close content: ").append(uri);
      } else {
        new StringBuilder("Unable to close content: ").append(uri);
      }
    }

    // Raises sampleSize by one until both sides divided by it are at most 1120px. For a 4000x3000
    // image, sizes 1 to 3 fail (4000/3 = 1333), and size 4 gives 1000x750, so sampleSize is 4.
    int sampleSize = 1;
    for (int i = 0; i < maxTry; i++) {
      boolean sizeEnough = true;
      if ((options.outWidth / sampleSize) > maxReqWidth
          && (options.outWidth / sampleSize) > maxReqWidth * minScale) {
        sizeEnough = false;
      }
      if ((options.outHeight / sampleSize) > maxReqHeight
          && (options.outHeight / sampleSize) > maxReqHeight * minScale) {
        sizeEnough = false;
      }
      if (sizeEnough) {
        break;
      }
      sampleSize++;
    }
    options.inSampleSize = sampleSize;
    options.inJustDecodeBounds = false;
    // RGB_565 takes 2 bytes per pixel instead of 4; getPixels still returns ARGB ints for
    // scanQrCode.
    options.inPreferredConfig = Bitmap.Config.RGB_565;

    // The uri is opened again because the bounds pass already closed its stream. Any Throwable
    // from the real decode, such as OutOfMemoryError, returns null.
    try {
      return decodeBitmapFromUri(context, uri, options);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Opens the uri through the ContentResolver and decodes it with the given options. A null uri, a
   * scheme other than content or file, or an open or decode failure returns null.
   */
  private static Bitmap decodeBitmapFromUri(Context context, Uri uri, BitmapFactory.Options options) {
    Bitmap bitmap = null;
    if (uri == null) {
      return null;
    }
    String scheme = uri.getScheme();
    if (ContentResolver.SCHEME_CONTENT.equals(scheme) ||
        ContentResolver.SCHEME_FILE.equals(scheme)) {
      InputStream is = null;
      try {
        is = context.getContentResolver().openInputStream(uri);
        bitmap = BitmapFactory.decodeStream(is, null, options);
      } catch (Exception e) {
        new StringBuilder("Unable to open content: ").append(uri);
      } finally {
        if (is != null) {
          try {
            is.close();

          } catch (IOException e) {
            new StringBuilder("Unable to close content: ").append(uri);
          }
        }
      }
    } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
      new StringBuilder("Unable to close content: ").append(uri);
    } else {
      new StringBuilder("Unable to close content: ").append(uri);
    }

    return bitmap;
  }


}
