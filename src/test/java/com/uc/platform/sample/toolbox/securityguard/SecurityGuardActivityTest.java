package com.uc.platform.sample.toolbox.securityguard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.belnotec.ddlearn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecurityGuardActivityTest {

    private static String click(SecurityGuardActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachActionToastsTheViewModelMessage() {
        SecurityGuardActivity activity = Robolectric.buildActivity(SecurityGuardActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_security_input)).setText("hello");

        String encrypted = click(activity, R.id.btn_encrypt);
        assertTrue(encrypted, encrypted.matches("encrypt: [A-Za-z0-9+/=]{24}"));
        String signed = click(activity, R.id.btn_sign);
        assertTrue(signed, signed.matches("sign: [0-9a-f]{40}"));
        String umid = click(activity, R.id.btn_umid);
        assertTrue(umid, umid.matches("umid: [0-9a-f]{32}"));
    }
}
