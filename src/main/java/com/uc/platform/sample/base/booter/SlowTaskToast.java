/*
 * Main-thread runnable posted by TaskTimeRecorder that shows a short toast about a slow task,
 * filling in the message with String.format when arguments are given.
 */
package com.uc.platform.sample.base.booter;

import android.widget.Toast;

final class SlowTaskToast implements Runnable {
    final TaskTimeRecorder recorder;
    final Object[] args;
    final String msg;

    SlowTaskToast(TaskTimeRecorder recorder, Object[] args, String msg) {
        this.recorder = recorder;
        this.args = args;
        this.msg = msg;
    }

    @Override
    public final void run() {
        String m = (args == null ? msg : String.format(msg, args));
        Toast.makeText(AppRuntime.getContext(), m, Toast.LENGTH_SHORT).show();
    }
}
