/*
 * Lets a tester send a mocked request profile to the CMS service. UpdateCMS requires a utdid and
 * fills any blank ip, isp, bid, province or city from AppConfig. It then sets the environment from
 * the radio group, installs the built CMSConfig as the mock config, clears A/B test data and
 * forces a full update, with the result shown in msgText. getUtdid fills the utdid field with this
 * device's id.
 */
package com.uc.platform.sample.toolbox.cms.tools;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnotec.ddlearn.R;
import com.uc.platform.sample.base.AppConfig;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.uc.sdk.cms.config.CMSConfig;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.ut.device.UTDevice;

public class CMSMockActivity extends AppCompatActivity {
    TextView msgText;
    private EditText utdidInput;
    private EditText ipInput;
    private EditText ispInput;
    private EditText cityInput;
    private EditText bidInput;
    private EditText provInput;
    private RadioGroup envGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cmsmock);

        msgText = findViewById(R.id.tv_info);
        utdidInput = findViewById(R.id.et_utdid);
        ipInput = findViewById(R.id.et_ip);
        ispInput = findViewById(R.id.et_isp);
        cityInput = findViewById(R.id.et_city);
        bidInput = findViewById(R.id.et_bid);
        provInput = findViewById(R.id.et_prov);
        envGroup = findViewById(R.id.rg_env);
    }

    /**
     * The utdid is the only required field. When it is empty, an error is shown on the field and
     * nothing is sent to the CMS service.
     */
    public void UpdateCMS(View v) {
        // Stays null on the empty-utdid path; the null check after the if/else uses this to stop.
        CMSConfig cmsConfig = null;
        String utdid = utdidInput.getText().toString();
        if (TextUtils.isEmpty(utdid)) {
            utdidInput.setError("utdid不能为空.");
        } else {
            utdidInput.setError(null);
            String ip = ipInput.getText().toString();
            String isp = ispInput.getText().toString();
            String bid = bidInput.getText().toString();
            String prov = provInput.getText().toString();
            String city = cityInput.getText().toString();

            // Only truly empty fields fall back. For example, ip "" becomes
            // AppConfig.getServerIp(), but " " is not empty for TextUtils.isEmpty and is sent as
            // typed.
            if (TextUtils.isEmpty(ip)) ip = AppConfig.getServerIp();
            if (TextUtils.isEmpty(isp)) isp = AppConfig.getOperatorName();
            if (TextUtils.isEmpty(bid)) bid = AppConfig.getBid();
            if (TextUtils.isEmpty(prov)) prov = AppConfig.getProv();
            if (TextUtils.isEmpty(city)) city = AppConfig.getCity();

            // The environment must be stored before the builder runs, because setEnv reads
            // AppConfig.getEnvIndex(). Building first would send the previous environment.
            if (envGroup.getCheckedRadioButtonId() == R.id.rb_test) {
                AppConfig.setProdEnv();
            } else {
                AppConfig.setTestEnv();
            }

            cmsConfig = new CMSConfig.Builder()
                    .setIp(ip)
                    .setIsp(isp)
                    .setEnv(AppConfig.getEnvIndex())
                    .setCity(city)
                    .setProv(prov)
                    .setBid(bid)
                    .setUtdid(utdid)
                    .build();
        }

        if (cmsConfig == null) {
            return;
        }

        // The mock config is installed before the forced update, so the refetch below is made with
        // the mocked profile and without stale A/B test data.
        CMSService.getInstance().setMockCMSConfig(cmsConfig);
        ABTestHelper.getInstance().clearABTestData();


        CMSService.getInstance().forceCheckUpdateAll(new CMSUpdateCallback() {
            @Override
            public void onComplete() {
                // post keeps the text change on the UI thread whichever thread reports the result.
                msgText.post(() -> {
                    msgText.setText("success");
                });
            }

            @Override
            public void onFail(String code, String msg) {
                msgText.post(() -> {
                    msgText.setText("fail: code=" + code + ", msg=" + msg);
                });
            }
        });
    }

    /**
     * Also clears any error that UpdateCMS left on the field.
     */
    public void getUtdid(View v) {
        String utdid = UTDevice.getUtdid(this);
        utdidInput.setText(utdid);
        utdidInput.setError(null);
    }

}
