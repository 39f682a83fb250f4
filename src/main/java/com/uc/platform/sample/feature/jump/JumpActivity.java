/*
 * The caller first sets a single static callback with setCallback, then starts this activity with
 * a "type" extra and an optional "requestCode" extra. onCreate launches the system content picker.
 * onActivityResult, or a failed launch, passes the chosen Uri or a reason string through deliver,
 * and the activity finishes.
 */
package com.uc.platform.sample.feature.jump;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.ValueCallback;

/**
 * 透明的中转页: 以 extra "type" 的 MIME 类型打开系统文件选择, 选中文件的 Uri 交给 setCallback
 * 设置的回调; 取消或失败时交给回调一个说明原因的字符串
 */
public class JumpActivity extends Activity {

    private static ValueCallback<Object> sCallback;

    public static void setCallback(ValueCallback<Object> callback) {
        sCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the first onCreate has already launched the picker, so it is not started
        // again; its result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(getIntent().getStringExtra("type"));
        try {
            // requestCode defaults to 1 when the extra is missing, and onActivityResult does not
            // compare it.
            startActivityForResult(intent, getIntent().getIntExtra("requestCode", 1));
        } catch (ActivityNotFoundException e) {
            deliver("no file picker");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            deliver(data.getData());
        } else {
            deliver("cancel: resultCode=" + resultCode);
        }
        finish();
    }

    /**
     * 回调只用一次
     */
    private static void deliver(Object value) {
        // The field is cleared before the call, so a callback that calls setCallback again keeps
        // its new callback.
        ValueCallback<Object> callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }
}
