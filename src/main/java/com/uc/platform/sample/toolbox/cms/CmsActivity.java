/*
 * A test screen for the CMS service. onCreate reads one parameter config, two data configs and one
 * multi-data config, and logs each one as JSON. It then registers three change listeners: they log
 * each update, and the multi-data listener also loads the first item's icon into imageView. The
 * View-taking handlers open the mock and data-list screens, force an update of all configs with
 * the result shown in msgText, or switch the environment. Switching wipes stored CMS files on a
 * background task and then restarts the process. onDestroy removes the listeners that testCMS
 * registered.
 */
package com.uc.platform.sample.toolbox.cms;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.belnotec.ddlearn.R;
import com.uc.platform.framework.glide.GlideRequestManager;
import com.uc.platform.sample.MainAppLike;
import com.uc.platform.sample.base.AppConfig;
import com.uc.platform.sample.toolbox.cms.bizdata.DataConfigBizData;
import com.uc.platform.sample.toolbox.cms.bizdata.PackBizData;
import com.uc.platform.sample.toolbox.cms.bizdata.TestResourceBizData;
import com.uc.platform.sample.toolbox.cms.tools.CMSDataDetailActivity;
import com.uc.platform.sample.toolbox.cms.tools.CMSMockActivity;
import com.uc.platform.sample.toolbox.cms.tools.TaskRunner;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.uc.sdk.cms.ut.CMSStatHelper;
import com.uc.sdk.cms.utils.Logger;

import java.io.File;

public class CmsActivity extends AppCompatActivity {
    private TextView envText;
    /**
     * Set from CMS update callbacks through post, so the text always changes on the view's UI
     * thread.
     */
    TextView msgText;
    ImageView imageView;
    // kept so that onDestroy can take them off the CMS service, which outlives this screen
    private ParamConfigListener paramListener;
    private DataConfigListener<DataConfigBizData> dataListener;
    private MultiDataConfigListener<PackBizData> multiDataListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cms);

        envText = findViewById(R.id.tv_evn);
        msgText = findViewById(R.id.tv_info);
        imageView = findViewById(R.id.iv_image);

        envText.setText(AppConfig.isTestEnv() ? "正式环境" : "测试环境");
        testCMS();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each field holds the exact lambda that was passed to the matching add call in testCMS,
        // so the same instance that was registered is the one removed.
        CMSService.getInstance().removeConfigListener(paramListener);
        CMSService.getInstance().removeConfigListener(dataListener);
        CMSService.getInstance().removeConfigListener(multiDataListener);
    }

    private void testCMS() {
        Logger.d("CMSActivity", "testCMS");

        String resCode = "cms_test_paramConfig";
        String extraData = "xx";
        // The value is only logged. The extra data string is passed along with the resource code.
        String paramConfig = CMSService.getInstance().getParamConfig(resCode, extraData);
        Logger.d("CMSActivity", "paramConfig=" + paramConfig);

        String resCode2 = "cms_test_dataconfig";
        CMSData<DataConfigBizData> testCMSData = CMSService.getInstance().getDataConfig(resCode2, DataConfigBizData.class);
        Logger.d("CMSActivity", "testCMSData=" + JSON.toJSONString(testCMSData));
        // Display stats are sent only when a config actually came back. test_resource below is
        // logged but not reported.
        if (testCMSData != null) {
            CMSStatHelper.statDisplay("cms_test_dataconfig", testCMSData, null);
        }

        String resCode3 = "cms_test_MultiDataConfig";
        CMSMultiData<PackBizData> testCMSMultiData = CMSService.getInstance().getMultiDataConfig(resCode3, PackBizData.class);
        Logger.d("CMSActivity", "testCMSMultiData=" + JSON.toJSONString(testCMSMultiData));
        if (testCMSMultiData != null) {
            CMSStatHelper.statDisplay("cms_test_MultiDataConfig", testCMSMultiData, null);
        }

        String resCode4 = "test_resource";
        CMSData<TestResourceBizData> testResourceData = CMSService.getInstance().getDataConfig(resCode4, TestResourceBizData.class);
        Logger.d("CMSActivity", "test_resource=" + JSON.toJSONString(testResourceData));


        // The assignment inside the argument stores the lambda in its field while registering it.
        // The hasUpdated flag is ignored by all three listeners.
        CMSService.getInstance().addParamConfigListener(resCode, paramListener = (resCode1, data, hasUpdated) -> {
            Logger.d("CMSActivity", "onParamChanged resCode=" + resCode1 + ", value=" + data);
        });

        CMSService.getInstance().addDataConfigListener(resCode2, dataListener = (resCode1, data, hasUpdated) -> {
            Logger.d("CMSActivity", "onDataChanged resCode=" + resCode1 + ", dataConfig=" + JSON.toJSONString(data));
        });

        CMSService.getInstance().addMultiDataConfigListener(resCode3, multiDataListener = (resCode1, data, hasUpdated) -> {
            Logger.d("CMSActivity", "onMultiDataChanged resCode=" + resCode1 + ", dataConfig=" + JSON.toJSONString(data));

            // Only the first item's icon is shown. An empty list shows nothing.
            if (data.getBizDataList().isEmpty()) {
                return;
            }
            PackBizData bizData = (PackBizData) data.getBizDataList().get(0);
            // The icon name is resolved against the pack's save directory. For example, a
            // directory "/x/pack" with icon "a.png" gives "/x/pack/a.png", which the next lines
            // load through the app's Glide request manager from that file path.
            File file = new File(data.getImagePackSavePath(), bizData.icon);
            String picPath = file.getAbsolutePath();
            Logger.d("CMSActivity", "onMultiDataChanged picPath=" + picPath);
            ((GlideRequestManager) Glide.with(CmsActivity.this)).loadFromString(picPath).into(imageView);
        });
    }


    /**
     * Uses an explicit intent, so no intent filter is needed for the mock screen.
     */
    public void startMockCMS(View v) {
        Intent intent = new Intent();
        intent.setClass(this, CMSMockActivity.class);
        startActivity(intent);
    }

    public void openCMSDataList(View v) {
        Intent intent = new Intent();
        intent.setClass(this, CMSDataDetailActivity.class);
        startActivity(intent);
    }

    public void forceCheckUpdate(View v) {
        // Refetches every config regardless of cached state, and reports the outcome through one
        // of the two callbacks.
        CMSService.getInstance().forceCheckUpdateAll(new CMSUpdateCallback() {
            @Override
            public void onComplete() {
                // post moves the text change onto the UI thread, since the callback thread is not
                // assumed here.
                msgText.post(() -> {
                    msgText.setText("更新成功");
                });
            }

            @Override
            public void onFail(String code, String msg) {
                msgText.post(() -> {
                    msgText.setText("更新失败: code=" + code + ", msg=" + msg);
                });
            }
        });
    }

    /**
     * Disabling the button stops a second switch from starting. The process is killed later, so
     * the button is never re-enabled.
     */
    public void changeEnv(View v) {
        v.setEnabled(false);

        String msg;
        // The stored environment is flipped right away, before any CMS data is cleared.
        if (AppConfig.isProdEnv()) {
            AppConfig.setTestEnv();
            msg = "正切换到正式环境，CMS数据清除后应用会自动重启";
        } else {
            AppConfig.setProdEnv();
            msg = "正切换到测试环境，CMS数据清除后应用会自动重启";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
        // This local text view belongs to the dialog and hides the activity's msgText field within
        // this method.
        TextView msgText = view.findViewById(R.id.tv_msg);
        msgText.setText(msg);

        // Cancelling is turned off on both the builder and the dialog, so neither back nor an
        // outside tap can dismiss it before the restart.
        Dialog dialog = builder.setView(view).setCancelable(false).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


        // The file deletion runs off the main thread. The toast is posted back to the main thread
        // because Toast needs a Looper thread.
        TaskRunner.getInstance().execute(() -> {
            // Removes a fixed path under the app's files directory, so the new environment starts
            // without the old cached CMS data.
            com.uc.sdk.cms.utils.FileUtils.delete(getFilesDir().getAbsolutePath() + File.separator + ".062d39fef2df6582");

            TaskRunner.getInstance().postToMain(() -> {
                Toast.makeText(getApplicationContext(), "环境切换完成，等待重启请求新数据", Toast.LENGTH_LONG).show();
            });

            // Schedule a relaunch and kill the process so the app restarts in the new environment
            v.postDelayed(() -> {
                // Runs 2000 ms after deletion on the view's thread. The intent targets this screen
                // and needs NEW_TASK because it is launched from outside any activity.
                Intent mStartActivity = new Intent(MainAppLike.context, CmsActivity.class);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                int mPendingIntentId = 0;
                // FLAG_ONE_SHOT lets the pending intent fire only once, so a single relaunch
                // follows the exit; FLAG_IMMUTABLE is required from Android 12 on.
                PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // RTC fires one second after scheduling and does not wake the device. Since the
                // alarm is held by the system, it outlives the process killed next.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
                // Timeline: the deletion ends at t, the process is killed at t+2000 ms, and the
                // alarm relaunches CmsActivity at about t+3000 ms.
                android.os.Process.killProcess(android.os.Process.myPid());
            }, 2000);
        });
    }
}
