/*
 * Serves a web page's account bridge: a single invoke entry takes a method name and JSON params
 * and answers through the supplied JsCallback. Queries such as login state, user info, access
 * token and signature are built at once from AccountFacade. Login, SMS, binding and third-party
 * token requests are handed to AccountFacade or its authService with anonymous callbacks. Those
 * callbacks later turn each SDK outcome into a JSON object with an integer result code and answer
 * the page, and many also broadcast the same object as a global web-container event through
 * sendAccountStateChange or sendSmsCodeEvent. The phone one-click methods drive the
 * LoginPhoneHelper singleton, initialising it with the page's auth key before its authHelper is
 * used.
 */
package com.uc.platform.account.jsapi;

import android.text.TextUtils;
import android.util.Base64;

import com.uc.account.sdk.AccountFacade;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.service.callback.AuthCallback;
import com.uc.account.sdk.service.callback.LoginCallback;
import com.uc.account.sdk.service.callback.ThirdAuthCallback;
import com.uc.account.sdk.service.callback.ThirdpartyTokenCallback;
import com.uc.account.sdk.service.callback.UsernameLoginCallback;
import com.uc.account.sdk.service.callback.model.ThirdpartyAuthInfo;
import com.uc.account.sdk.base.Preconditions;
import com.uc.base.jssdk.JsCallback;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.api.JsApiHandler;
import com.uc.platform.account.onekey.LoginPhoneHelper;
import com.uc.platform.account.onekey.LoginPhoneListenerAdapter;
import com.uc.platform.account.onekey.TokenResultListenerAdapter;
import com.uc.platform.account.onekey.JsPhoneLoginCallback;
import com.uc.platform.account.onekey.JsTokenCallback;
import com.uc.platform.account.onekey.JsAuthConfigCallback;
import com.uc.platform.account.onekey.JsOneClickLoginCallback;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.service.ServiceManager2;
import com.uc.platform.webcontainer.WebContainerBridge;
import com.uc.sdk.ulog.LogInternal;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.ut.device.UTDevice;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state: each branch of invoke captures its own params and callback in the
 * listeners it creates, and the only field is the lazily built frameworkHelper.
 */
public final class JSApiAccountHandler
  implements JsApiHandler
{
  /**
   * Assigned only inside getFrameworkHelper, on its first call, and never reset afterwards.
   */
  private FrameworkFacade frameworkHelper;
  
  /**
   * Builds the FrameworkFacade on first use and returns that same instance afterwards; the two
   * event helpers call it only for this side effect and ignore what it returns.
   */
  final FrameworkFacade getFrameworkHelper()
  {
    if (this.frameworkHelper == null) {
      this.frameworkHelper = new FrameworkFacade();
    }
    return this.frameworkHelper;
  }
  
  /**
   * Returns true for any method, URL and extra value without reading them, so this handler rejects
   * no caller at this stage.
   */
  @Override
  public final boolean check(String method, String url, String extra)
  {
    return true;
  }
  
  /**
   * Dispatches on the exact method string with TextUtils.equals, so a name differing in case or
   * spacing falls to the final else and is ignored. Missing params keys read as an empty string
   * through optString and as 0 through optInt. Synchronous branches answer callback before
   * returning; SDK-backed branches answer it later from the listener they register.
   */
  @Override
  public final String invoke(String method, final JSONObject params, String extra, final JsCallback callback)
  {
    if (TextUtils.equals(method, "account.isLogin"))
    {
      JSONObject result = new JSONObject();
      int loginStatus;
      // The page reads loginStatus as a number, so the boolean login state is mapped to 1 or 0.
      if (AccountFacade.isLogin()) {
        loginStatus = 1;
      } else {
        loginStatus = 0;
      }
      try
      {
        result.put("loginStatus", loginStatus);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      // Sent with OK status even if the put above failed, so a reply here can lack loginStatus.
      callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
    }
    else if (TextUtils.equals(method, "account.getUserInfo"))
    {
      JSONObject result = new JSONObject();
      // One try covers every step and swallows any Exception, so a failure midway still answers OK
      // with only the keys put so far, for example loginStatus and utdId but no nickname.
      try
      {
        boolean isLogin = AccountFacade.isLogin();
        result.put("loginStatus", isLogin ? 1 : 0);
        // The utdid is read from the tracked Application and added whether or not the user is
        // logged in.
        result.put("utdId", UTDevice.getUtdid(ActivityTracker.getInstance().mApplication));
        if (isLogin)
        {
          // A null AccountInfo while logged in leaves the reply with only loginStatus and utdId.
          AccountInfo accountInfo = AccountFacade.getAccountInfo();
          if (accountInfo != null)
          {
            String str = accountInfo.getNickname();
            // Null or empty nicknames become an empty string. Others are form-encoded with the
            // one-argument URLEncoder.encode, which uses the platform default charset: a nickname
            // "a b&c" is sent as "a+b%26c".
            if (TextUtils.isEmpty(str)) {
              str = "";
            } else {
              str = URLEncoder.encode(str);
            }
            result.put("nickname", str);
            str = accountInfo.getAvatarUri();
            if (TextUtils.isEmpty(str)) {
              str = "";
            } else {
              str = URLEncoder.encode(str);
            }
            result.put("avatar_url", str);
            result.put("uId", accountInfo.getUid());
            // LoginTypeMapper.toCode merges the SDK login type and third-party platform into one
            // page-facing code; every callback below uses the same conversion.
            result.put("loginType", LoginTypeMapper.toCode(accountInfo.getLoginType(), accountInfo.getThirdpartyPlatform()));
            result.put("updateTime", accountInfo.getLastUpdateServiceTicketTimestamp());
            // org.json removes the key when put is given null, so a missing access token leaves
            // kps out of the reply instead of sending null.
            result.put("kps", AccountFacade.getAccessToken());
          }
        }
        // Reads utdId back from result; if the utdid was null the key was never stored, get
        // throws, and the catch below hides it before the reply is sent.
        PlatformLog.i("AccountJSHandler", "getUserInfo: utdid = %s", new Object[] { result.get("utdId") });
      }
      catch (Exception e) {}
      callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
    }
    else if (TextUtils.equals(method, "account.loginByThirdPartyAccount"))
    {
      // With a null callback nothing happens at all, not even the login attempt.
      if (callback != null) {
        // Only the presence of loginType is checked. optInt yields 0 for a non-numeric value, so
        // {"loginType":"abc"} passes this test and is mapped as code 0 by platformFromCode.
        if (!params.has("loginType")) {
          callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "loginType is INVALID"));
        } else {
          // Outcome codes in this listener are 0 login success, 1 authorisation or login failure,
          // 2 permit required, 5 cancelled and 6 phone binding required. Every path answers the
          // page first and then broadcasts the same object as an account state change.
          AccountFacade.loginWithThirdparty(LoginTypeMapper.platformFromCode(params.optInt("loginType")), new ThirdAuthCallback()
          {
            @Override
            public final void onBindPhoneRequired(LoginType loginType, ThirdpartyPlatform platform, String thirdPartyToken, String openId, String thirdPartyMobile)
            {
              JSONObject result = new JSONObject();
              try
              {
                // Code 6 returns thirdPartyToken, openId and thirdPartyMobile.
                // sendSmsCodeAssociatedThirdParty and thirdPartyAccountAssociatedPhoneNum require
                // the token and openId as non-empty params, so the page can pass these values on
                // to them.
                result.put("result", 6);
                result.put("thirdPartyToken", thirdPartyToken);
                result.put("openId", openId);
                result.put("thirdPartyMobile", thirdPartyMobile);
                result.put("loginType", LoginTypeMapper.toCode(loginType, platform));
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
              // sendAccountStateChange adds state=login to this very object after it has gone to
              // callback, so the callback payload and the event payload are one instance.
              JSApiAccountHandler.this.sendAccountStateChange(result);
            }
            
            @Override
            public final void onThirdpartyAuthFailed(LoginType loginType, ThirdpartyPlatform platform)
            {
              JSONObject result = new JSONObject();
              try
              {
                result.put("loginType", LoginTypeMapper.toCode(loginType, platform));
                result.put("result", 1);
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
              JSApiAccountHandler.this.sendAccountStateChange(result);
            }
            
            @Override
            public final void onThirdpartyAuthCancel(LoginType loginType, ThirdpartyPlatform platform)
            {
              JSONObject result = new JSONObject();
              try
              {
                // Code 5 marks a cancelled third-party authorisation; only loginType is added
                // alongside it.
                result.put("result", 5);
                result.put("loginType", LoginTypeMapper.toCode(loginType, platform));
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
              JSApiAccountHandler.this.sendAccountStateChange(result);
            }
            
            @Override
            public final void onPermitRequired(int permitType, int status, String message, String tip)
            {
              JSONObject result = new JSONObject();
              try
              {
                // Code 2 carries permitType and the server's status, message and tip, but no
                // loginType. A null message or tip is omitted from the object by put.
                result.put("result", 2);
                result.put("status", status);
                result.put("message", message);
                result.put("tip", tip);
                result.put("permitType", permitType);
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
              JSApiAccountHandler.this.sendAccountStateChange(result);
            }
            
            @Override
            public final void onLoginSuccess(LoginType loginType, ThirdpartyPlatform platform, String data, String extraData)
            {
              JSONObject result = new JSONObject();
              try
              {
                result.put("result", 0);
                result.put("loginType", LoginTypeMapper.toCode(loginType, platform));
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
              JSApiAccountHandler.this.sendAccountStateChange(result);
            }
            
            @Override
            public final void onLoginFailed(LoginType loginType, ThirdpartyPlatform platform, int status, String message, String tip)
            {
              JSONObject result = new JSONObject();
              try
              {
                // A server-side login failure: code 1 plus status, message, tip and the mapped
                // loginType.
                result.put("result", 1);
                result.put("status", status);
                result.put("message", message);
                result.put("tip", tip);
                result.put("loginType", LoginTypeMapper.toCode(loginType, platform));
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
              JSApiAccountHandler.this.sendAccountStateChange(result);
            }
          });
        }
      }
    }
    else if (TextUtils.equals(method, "account.sendSmsCodeAssociatedThirdParty"))
    {
      if (callback != null)
      {
        String thirdPartyToken = params.optString("thirdPartyToken");
        String openId = params.optString("openId");
        String phoneNumber = params.optString("phoneNumber");
        // The emptiness check runs before the loginType check, so a request lacking both gets the
        // "is Empty" message rather than the loginType one.
        if ((!TextUtils.isEmpty(thirdPartyToken)) && (!TextUtils.isEmpty(openId)) && (!TextUtils.isEmpty(phoneNumber))) {
          if (!params.has("loginType")) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "loginType is INVALID"));
          } else {
            // Replies use 0 for SMS code sent, 1 for sending failed and 2 for permit required.
            // They are broadcast through sendSmsCodeEvent, which, unlike sendAccountStateChange,
            // adds no state key.
            AccountFacade.loginWithThirdpartyToken(LoginTypeMapper.platformFromCode(params.optInt("loginType")), phoneNumber, thirdPartyToken, openId, new AuthCallback()
            {
              @Override
              public final void onSmsCodeSent(LoginType loginType, ThirdpartyPlatform platform)
              {
                JSONObject result = new JSONObject();
                try
                {
                  result.put("loginType", LoginTypeMapper.toCode(loginType, platform));
                  result.put("result", 0);
                }
                catch (JSONException e)
                {
                  e.printStackTrace();
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                JSApiAccountHandler.this.sendSmsCodeEvent(result);
              }
              
              @Override
              public final void onSmsCodeFailed(LoginType loginType, ThirdpartyPlatform platform, int status, String message, String tip)
              {
                JSONObject result = new JSONObject();
                try
                {
                  // The failure reply carries the server's status, message and tip so the page can
                  // show the tip to the user as given.
                  result.put("result", 1);
                  result.put("status", status);
                  result.put("message", message);
                  result.put("tip", tip);
                  result.put("loginType", LoginTypeMapper.toCode(loginType, platform));
                }
                catch (JSONException e)
                {
                  e.printStackTrace();
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                JSApiAccountHandler.this.sendSmsCodeEvent(result);
              }
              
              @Override
              public final void onPermitRequired(int permitType, int status, String message, String tip)
              {
                JSONObject result = new JSONObject();
                try
                {
                  result.put("result", 2);
                  result.put("status", status);
                  result.put("message", message);
                  result.put("tip", tip);
                  result.put("permitType", permitType);
                }
                catch (JSONException e)
                {
                  e.printStackTrace();
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                JSApiAccountHandler.this.sendSmsCodeEvent(result);
              }
            });
          }
        } else {
          callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "INVALID_PARAM, thirdpartyToken or openId or phoneNumber is Empty"));
        }
      }
    }
    else if (TextUtils.equals(method, "account.thirdPartyAccountAssociatedPhoneNum"))
    {
      if (callback != null)
      {
        String thirdPartyToken = params.optString("thirdPartyToken");
        String openId = params.optString("openId");
        String phoneNumber = params.optString("phoneNumber");
        String smsCode = params.optString("smsCode");
        // Same validation order as the SMS branch above, with smsCode added to the values that
        // must be non-empty.
        if ((!TextUtils.isEmpty(thirdPartyToken)) && (!TextUtils.isEmpty(openId)) && (!TextUtils.isEmpty(phoneNumber)) && (!TextUtils.isEmpty(smsCode))) {
          if (!params.has("loginType")) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "loginType is INVALID"));
          } else {
            // bindThirdparty receives platform, phone, SMS code, token and openId in that order.
            // Outcomes map to 0 success, 1 login failure, 2 permit required and 3 verification
            // failure.
            AccountFacade.bindThirdparty(LoginTypeMapper.platformFromCode(params.optInt("loginType")), phoneNumber, smsCode, thirdPartyToken, openId, new LoginCallback()
            {
              @Override
              public final void onPermitRequired(int permitType, int status, String message, String tip)
              {
                JSONObject result = new JSONObject();
                try
                {
                  result.put("result", 2);
                  result.put("status", status);
                  result.put("message", message);
                  result.put("tip", tip);
                  result.put("permitType", permitType);
                }
                catch (JSONException e)
                {
                  e.printStackTrace();
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                JSApiAccountHandler.this.sendAccountStateChange(result);
              }
              
              @Override
              public final void onVerifyFailed(LoginType loginType, ThirdpartyPlatform platform, int status, String message, String tip)
              {
                JSONObject result = new JSONObject();
                try
                {
                  // Code 3 separates a rejected SMS code from a general login failure (code 1);
                  // both carry the server's status, message and tip.
                  result.put("status", status);
                  result.put("message", message);
                  result.put("tip", tip);
                  result.put("loginType", LoginTypeMapper.toCode(loginType, platform));
                  result.put("result", 3);
                }
                catch (JSONException e)
                {
                  e.printStackTrace();
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                JSApiAccountHandler.this.sendAccountStateChange(result);
              }
              
              @Override
              public final void onLoginSuccess(LoginType loginType, ThirdpartyPlatform platform, String data, String extraData)
              {
                // Unlike the failure and permit paths of this listener, success answers the page
                // without broadcasting an account state change.
                JSONObject result = new JSONObject();
                try
                {
                  result.put("loginType", LoginTypeMapper.toCode(loginType, platform));
                  result.put("result", 0);
                }
                catch (JSONException e)
                {
                  e.printStackTrace();
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
              }
              
              @Override
              public final void onLoginFailed(LoginType loginType, ThirdpartyPlatform platform, int status, String message, String tip)
              {
                JSONObject result = new JSONObject();
                try
                {
                  result.put("status", status);
                  result.put("message", message);
                  result.put("tip", tip);
                  result.put("loginType", LoginTypeMapper.toCode(loginType, platform));
                  result.put("result", 1);
                }
                catch (JSONException e)
                {
                  e.printStackTrace();
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                JSApiAccountHandler.this.sendAccountStateChange(result);
              }
            });
          }
        } else {
          callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "INVALID_PARAM, thirdpartyToken or openId or phoneNumber or smsCode is Empty"));
        }
      }
    }
    else if (TextUtils.equals(method, "account.sendSmsCode"))
    {
      if (callback != null)
      {
        String phoneNumber = params.optString("phoneNumber");
        // Only phoneNumber is required. It is passed alone to AccountFacade.loginWithToken, whose
        // listener reports with the same codes as the third-party SMS branch.
        if (TextUtils.isEmpty(phoneNumber)) {
          callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "INVALID_PARAM, phoneNumber is Empty"));
        } else {
          AccountFacade.loginWithToken(phoneNumber, new AuthCallback()
          {
            @Override
            public final void onSmsCodeSent(LoginType loginType, ThirdpartyPlatform platform)
            {
              JSONObject result = new JSONObject();
              try
              {
                result.put("loginType", LoginTypeMapper.toCode(loginType, platform));
                result.put("result", 0);
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
              JSApiAccountHandler.this.sendSmsCodeEvent(result);
            }
            
            @Override
            public final void onPermitRequired(int permitType, int status, String message, String tip)
            {
              JSONObject result = new JSONObject();
              try
              {
                result.put("result", 2);
                result.put("status", status);
                result.put("message", message);
                result.put("tip", tip);
                result.put("permitType", permitType);
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
              JSApiAccountHandler.this.sendSmsCodeEvent(result);
            }
            
            @Override
            public final void onSmsCodeFailed(LoginType loginType, ThirdpartyPlatform platform, int status, String message, String tip)
            {
              JSONObject result = new JSONObject();
              try
              {
                result.put("result", 1);
                result.put("status", status);
                result.put("message", message);
                result.put("tip", tip);
                result.put("loginType", LoginTypeMapper.toCode(loginType, platform));
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
              JSApiAccountHandler.this.sendSmsCodeEvent(result);
            }
          });
        }
      }
    }
    else if (TextUtils.equals(method, "account.loginWithSmsCode"))
    {
      if (callback != null)
      {
        String phoneNumber = params.optString("phoneNumber");
        String smsCode = params.optString("smsCode");
        // Both values must be non-empty. They are passed to
        // AccountFacade.loginWithUsernamePassword as its first and second arguments, phone then
        // SMS code.
        if ((!TextUtils.isEmpty(phoneNumber)) && (!TextUtils.isEmpty(smsCode))) {
          AccountFacade.loginWithUsernamePassword(phoneNumber, smsCode, new LoginCallback()
          {
            @Override
            public final void onPermitRequired(int permitType, int status, String message, String tip)
            {
              JSONObject result = new JSONObject();
              try
              {
                result.put("result", 2);
                result.put("status", status);
                result.put("message", message);
                result.put("tip", tip);
                result.put("permitType", permitType);
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
              JSApiAccountHandler.this.sendAccountStateChange(result);
            }
            
            @Override
            public final void onLoginSuccess(LoginType loginType, ThirdpartyPlatform platform, String data, String extraData)
            {
              // As in the binding branch, success is not broadcast, while failure, verification
              // failure and permit required are.
              JSONObject result = new JSONObject();
              try
              {
                result.put("loginType", LoginTypeMapper.toCode(loginType, platform));
                result.put("result", 0);
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            }
            
            @Override
            public final void onLoginFailed(LoginType loginType, ThirdpartyPlatform platform, int status, String message, String tip)
            {
              JSONObject result = new JSONObject();
              try
              {
                result.put("status", status);
                result.put("message", message);
                result.put("tip", tip);
                result.put("loginType", LoginTypeMapper.toCode(loginType, platform));
                result.put("result", 1);
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
              JSApiAccountHandler.this.sendAccountStateChange(result);
            }
            
            @Override
            public final void onVerifyFailed(LoginType loginType, ThirdpartyPlatform platform, int status, String message, String tip)
            {
              JSONObject result = new JSONObject();
              try
              {
                result.put("status", status);
                result.put("message", message);
                result.put("tip", tip);
                result.put("loginType", LoginTypeMapper.toCode(loginType, platform));
                result.put("result", 3);
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
              JSApiAccountHandler.this.sendAccountStateChange(result);
            }
          });
        } else {
          callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "INVALID_PARAM, phoneNumber or smsCode is Empty"));
        }
      }
    }
    else if (TextUtils.equals(method, "account.kpsWG"))
    {
      if (callback != null)
      {
        // A short form of getUserInfo: loginStatus is always present, and the access token is
        // added as kps only while logged in.
        JSONObject result = new JSONObject();
        try
        {
          boolean isLogin = AccountFacade.isLogin();
          result.put("loginStatus", isLogin ? 1 : 0);
          if (isLogin) {
            result.put("kps", AccountFacade.getAccessToken());
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
      }
    }
    else if (TextUtils.equals(method, "account.signWG"))
    {
      if (callback != null)
      {
        String vcode = params.optString("vcode");
        // vcode is checked before login state, so a logged-out caller with no vcode gets
        // INVALID_PARAM rather than loginStatus 0.
        if (TextUtils.isEmpty(vcode))
        {
          callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "INVALID_PARAM, vcode is Empty"));
        }
        else
        {
          JSONObject result = new JSONObject();
          try
          {
            boolean isLogin = AccountFacade.isLogin();
            result.put("loginStatus", isLogin ? 1 : 0);
            if (isLogin) {
              // sign is whatever AccountFacade.getExtra returns for this vcode; a null return
              // leaves the key out of the reply.
              result.put("sign", AccountFacade.getExtra(vcode));
            }
          }
          catch (JSONException e)
          {
            e.printStackTrace();
          }
          callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        }
      }
    }
    else if (TextUtils.equals(method, "account.logout"))
    {
      if (callback != null) {
        // The reply shape depends on state: a logged-out caller gets {loginStatus:0}, a logged-in
        // one gets OK with an empty string instead of a JSON object.
        if (!AccountFacade.isLogin())
        {
          JSONObject result = new JSONObject();
          try
          {
            result.put("loginStatus", 0);
          }
          catch (JSONException e)
          {
            e.printStackTrace();
          }
          callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        }
        else
        {
          // logout is called before the reply, and nothing here waits for or reports its outcome.
          AccountFacade.logout();
          callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
      }
    }
    else if (TextUtils.equals(method, "account.getThirdPartyToken"))
    {
      if (callback != null) {
        // The platform code comes from the key "type", not "loginType", and only its presence is
        // checked; a non-numeric value is read as 0.
        if (!params.has("type"))
        {
          callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "type is INVALID"));
        }
        else
        {
          ThirdpartyPlatform platform = LoginTypeMapper.platformFromCode(params.optInt("type"));
          // Replies 1 on failure, 5 on cancel and 0 on success, and, unlike the login listeners,
          // never broadcasts an event.
          ThirdpartyTokenCallback tokenCallback = new ThirdpartyTokenCallback()
          {
            @Override
            public final void onTokenFailed()
            {
              JSONObject result = new JSONObject();
              try
              {
                result.put("result", 1);
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            }
            
            @Override
            public final void onTokenCancel()
            {
              JSONObject result = new JSONObject();
              try
              {
                result.put("result", 5);
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            }
            
            @Override
            public final void onTokenReceived(ThirdpartyPlatform tokenPlatform, ThirdpartyAuthInfo authInfo)
            {
              JSONObject result = new JSONObject();
              try
              {
                result.put("result", 0);
                String kps = "";
                // Platforms are matched by their third-party name. For WeChat, auth code C and app
                // id A become "token=C&appid=A&type=2", which is then encrypted and
                // Base64-encoded.
                if (TextUtils.equals(tokenPlatform.getThirdpartyName(), ThirdpartyPlatform.WECHAT.getThirdpartyName()))
                {
                  String plain = String.format("token=%s&appid=%s&type=%d", new Object[] { authInfo.mAuthCode, authInfo.mAppId, Integer.valueOf(2) });
                  try
                  {
                    byte[] encrypted = PlatformInnerAPI.encrypt(plain.getBytes());
                    if (encrypted != null) {
                      // Flag 2 is Base64.NO_WRAP, so the encoded kps has no line breaks. A null
                      // result from encrypt leaves kps empty.
                      kps = Base64.encodeToString(encrypted, 2);
                    }
                  }
                  catch (Exception e)
                  {
                    // kps stays empty when encryption fails
                  }
                }
                else if (TextUtils.equals(tokenPlatform.getThirdpartyName(), ThirdpartyPlatform.ALIPAY.getThirdpartyName()))
                {
                  // Alipay leaves out the app id and sends "token=C&type=2". Any other platform
                  // matches neither test and is answered with result 0 and an empty kps.
                  String plain = String.format("token=%s&type=%d", new Object[] { authInfo.mAuthCode, Integer.valueOf(2) });
                  try
                  {
                    byte[] encrypted = PlatformInnerAPI.encrypt(plain.getBytes());
                    if (encrypted != null) {
                      kps = Base64.encodeToString(encrypted, 2);
                    }
                  }
                  catch (Exception e)
                  {
                    // kps stays empty when encryption fails
                  }
                }
                try
                {
                  // kps is always put, so the page sees an empty string whenever the platform was
                  // not matched or encryption failed or threw.
                  result.put("kps", kps);
                }
                catch (JSONException e)
                {
                  e.printStackTrace();
                }
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            }
          };
          // authService is passed through Preconditions.requireNonNull before the direct call on
          // the next line.
          Preconditions.requireNonNull(AccountFacade.authService);
          AccountFacade.authService.getThirdpartyToken(platform, tokenCallback);
        }
      }
    }
    else if (TextUtils.equals(method, "account.loginWithUsername"))
    {
      if (callback != null)
      {
        String username = params.optString("username");
        String password = params.optString("password");
        // Both values must be non-empty. The request goes straight to
        // authService.loginWithUsername, and replies use 0, 1 and 2 with the same meanings as the
        // other login branches.
        if ((!TextUtils.isEmpty(username)) && (!TextUtils.isEmpty(password)))
        {
          UsernameLoginCallback loginCallback = new UsernameLoginCallback()
          {
            @Override
            public final void onLoginSuccess(LoginType loginType, ThirdpartyPlatform platform, String data, String extraData)
            {
              JSONObject result = new JSONObject();
              try
              {
                result.put("loginType", LoginTypeMapper.toCode(loginType, platform));
                result.put("result", 0);
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              // Only the failure and permit paths broadcast an account state change; success just
              // answers the page.
              callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            }
            
            @Override
            public final void onLoginFailed(LoginType loginType, ThirdpartyPlatform platform, int status, String message, String tip)
            {
              JSONObject result = new JSONObject();
              try
              {
                result.put("status", status);
                result.put("message", message);
                result.put("tip", tip);
                result.put("loginType", LoginTypeMapper.toCode(loginType, platform));
                result.put("result", 1);
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
              JSApiAccountHandler.this.sendAccountStateChange(result);
            }
            
            @Override
            public final void onPermitRequired(int permitType, int status, String message, String tip)
            {
              JSONObject result = new JSONObject();
              try
              {
                result.put("result", 2);
                result.put("status", status);
                result.put("message", message);
                result.put("tip", tip);
                result.put("permitType", permitType);
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
              JSApiAccountHandler.this.sendAccountStateChange(result);
            }
          };
          Preconditions.requireNonNull(AccountFacade.authService);
          AccountFacade.authService.loginWithUsername(username, password, loginCallback);
        }
        else
        {
          callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "INVALID_PARAM, username or password is Empty"));
        }
      }
    }
    else if (TextUtils.equals(method, "account.checkPhoneLogin"))
    {
      // The instance fetched here is discarded; the helper is fetched again below once the auth
      // key is known.
      LoginPhoneHelper.getInstance();
      if (callback != null)
      {
        String authKey = params.optString("auth_key");
        // auth_key is required. Each outcome, including this rejection, is reported through
        // reportCheck before the page is answered.
        if (TextUtils.isEmpty(authKey))
        {
          LoginPhoneHelper.reportCheck(false, "exp: auth key is empty");
          callback.onResult(LoginPhoneHelper.buildErrorResult(JSApiResult.JsResultStatus.INVALID_PARAM, "auth key is empty"));
        }
        else
        {
          // Each phone branch follows one order: init with the Application, setAuthSDKInfo with
          // the key, checkInit, and only then a call on authHelper.
          LoginPhoneHelper.getInstance().init(ActivityTracker.getInstance().mApplication, false);
          LoginPhoneHelper.getInstance().setAuthSDKInfo(authKey);
          try
          {
            JSONObject result = new JSONObject();
            LoginPhoneHelper helper = LoginPhoneHelper.getInstance();
            helper.checkInit();
            // The environment check result is both returned as "available" and reported with an
            // empty message.
            boolean available = helper.authHelper.checkEnvAvailable();
            result.put("available", available);
            LoginPhoneHelper.reportCheck(available, "");
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            // String.valueOf turns a null exception message into the text "null", so the report
            // then reads "exp: null".
            LoginPhoneHelper.reportCheck(false, "exp: ".concat(String.valueOf(e.getMessage())));
            LogInternal.printErrStackTrace("JSApiAccountHandler", e, "check login exception");
            // Any exception from setup or the check reaches the page as UNKNOWN_ERROR carrying the
            // exception message.
            callback.onResult(LoginPhoneHelper.buildErrorResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage()));
          }
        }
      }
    }
    else if (TextUtils.equals(method, "account.getLoginMaskPhone"))
    {
      // This instance is fetched before init and handed to JsPhoneLoginCallback. The request
      // itself runs on currentHelper, fetched again after init.
      LoginPhoneHelper helper = LoginPhoneHelper.getInstance();
      String authKey = params.optString("auth_key");
      // An absent time_out reads as 0 through optInt.
      int timeout = params.optInt("time_out");
      if (callback == null)
      {
        // With no callback, the failure is still reported (with -1L as the second argument), but
        // no request is made.
        LoginPhoneHelper.reportPreFailure(timeout, -1L, "exp: callback is null");
      }
      else if (TextUtils.isEmpty(authKey))
      {
        LoginPhoneHelper.reportPreFailure(timeout, -1L, "exp: auth key is empty");
        callback.onResult(LoginPhoneHelper.buildErrorResult(JSApiResult.JsResultStatus.INVALID_PARAM, "auth key is empty"));
      }
      else
      {
        // startTime is read before initialisation and given to the result callback together with
        // the raw timeout.
        long startTime = System.currentTimeMillis();
        LoginPhoneHelper.getInstance().init(ActivityTracker.getInstance().mApplication, false);
        LoginPhoneHelper.getInstance().setAuthSDKInfo(authKey);
        LoginPhoneHelper currentHelper = LoginPhoneHelper.getInstance();
        JsPhoneLoginCallback resultCallback = new JsPhoneLoginCallback(helper, timeout, startTime, callback);
        currentHelper.checkInit();
        // fall back to a default timeout when none is given
        int requestTimeout = timeout <= 0 ? 5000 : timeout;
        // The request uses the adjusted value: a missing time_out gives 0 and becomes 5000, 3000
        // stays 3000, and -5 becomes 5000. The callback was still built with the raw value, 0 or
        // -5 in those cases.
        currentHelper.authHelper.getLoginMaskPhone(requestTimeout, new LoginPhoneListenerAdapter(currentHelper, resultCallback));
      }
    }
    else if (TextUtils.equals(method, "account.getPhoneLoginToken"))
    {
      LoginPhoneHelper helper = LoginPhoneHelper.getInstance();
      String authKey = params.optString("auth_key");
      int timeout = params.optInt("time_out");
      if (callback == null)
      {
        // Mirrors the mask-phone branch but reports through reportTokenFailure and asks authHelper
        // for a login token instead of a masked number.
        LoginPhoneHelper.reportTokenFailure(timeout, -1L, "exp: callback is null");
      }
      else if (TextUtils.isEmpty(authKey))
      {
        LoginPhoneHelper.reportTokenFailure(timeout, -1L, "exp: auth key is empty");
        callback.onResult(LoginPhoneHelper.buildErrorResult(JSApiResult.JsResultStatus.INVALID_PARAM, "auth key is empty"));
      }
      else
      {
        long startTime = System.currentTimeMillis();
        LoginPhoneHelper.getInstance().init(ActivityTracker.getInstance().mApplication, false);
        LoginPhoneHelper.getInstance().setAuthSDKInfo(authKey);
        LoginPhoneHelper currentHelper = LoginPhoneHelper.getInstance();
        JsTokenCallback resultCallback = new JsTokenCallback(helper, timeout, startTime, callback);
        currentHelper.checkInit();
        // fall back to a default timeout when none is given
        int requestTimeout = timeout <= 0 ? 5000 : timeout;
        // Uses the same 5000 fallback as the mask-phone request; the page hears back only through
        // the JsTokenCallback built above.
        currentHelper.authHelper.getLoginToken(requestTimeout, new TokenResultListenerAdapter(currentHelper, resultCallback));
      }
    }
    else if (TextUtils.equals(method, "account.getMobileAuthConfig"))
    {
      LoginPhoneHelper helper = LoginPhoneHelper.getInstance();
      if (callback != null)
      {
        // scheme is optional: optString returns an empty string when it is absent, and it is
        // forwarded unchanged with the fixed provider name "aliyun".
        String scheme = params.optString("scheme");
        long startTime = System.currentTimeMillis();
        JsAuthConfigCallback configCallback = new JsAuthConfigCallback(helper, callback, scheme, startTime);
        Preconditions.requireNonNull(AccountFacade.authService);
        AccountFacade.authService.getMobileAuthConfig("aliyun", scheme, configCallback);
      }
    }
    else
    {
      if (TextUtils.equals(method, "account.loginWithMobileAuth"))
      {
        LoginPhoneHelper helper = LoginPhoneHelper.getInstance();
        if (callback != null)
        {
          // auth_token is not checked here; an absent value is forwarded to loginWithMobileAuth as
          // an empty string.
          String authToken = params.optString("auth_token");
          String scheme = params.optString("scheme");
          long startTime = System.currentTimeMillis();
          JsOneClickLoginCallback loginCallback = new JsOneClickLoginCallback(helper, callback, scheme, startTime);
          Preconditions.requireNonNull(AccountFacade.authService);
          AccountFacade.authService.loginWithMobileAuth(authToken, "aliyun", scheme, loginCallback);
        }
      }
      // Unknown method names end here and return without calling callback, so the page never gets
      // a reply for them.
      return "";
    }
    // Handled methods also return an empty string; replies travel only through callback.
    return "";
  }
  
  /**
   * Adds state=login to the caller's object and posts it as UCEVT_Global_AccountStateChange. It is
   * also called for failures and permit prompts, so this state key alone does not show that the
   * user is logged in.
   */
  private void sendAccountStateChange(JSONObject data)
  {
    try
    {
      data.put("state", "login");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    // Called only so that frameworkHelper exists; its return value is unused, and the bridge is
    // looked up through ServiceManager2 instead.
    getFrameworkHelper();
    WebContainerBridge bridge = ServiceManager2.getInstance().getService(WebContainerBridge.class);
    // Without a registered WebContainerBridge the event is dropped; every caller has already
    // answered its page callback by this point.
    if (bridge == null) {
      return;
    }
    bridge.sendEvent("UCEVT_Global_AccountStateChange", data);
  }
  
  /**
   * Posts the payload unchanged as UCEVT_Global_AccountSendSmsCode, with the same drop when no
   * bridge is registered.
   */
  private void sendSmsCodeEvent(JSONObject data)
  {
    getFrameworkHelper();
    WebContainerBridge bridge = ServiceManager2.getInstance().getService(WebContainerBridge.class);
    if (bridge == null) {
      return;
    }
    bridge.sendEvent("UCEVT_Global_AccountSendSmsCode", data);
  }
  
  /**
   * Returns false for every name, including those invoke handles; the argument is not read.
   */
  @Override
  public final boolean hasApi(String method)
  {
    return false;
  }
}
