/*
 * Central registry that maps task interface types to factories producing the concrete task
 * classes, and the single place where tasks are started. When the class first loads, the static
 * block registers thirteen built-in mappings, then tries to load an optional third-party auth
 * provider class by name. Callers ask createTask for an interface type, configure the returned
 * instance and hand it to runTask. runTask attaches the callback under the task's name, records a
 * tracking event and starts the task.
 */
package com.uc.account.sdk;

import com.uc.account.sdk.base.log.AccountLog;
import com.uc.account.sdk.base.stat.AccountTracker;
import com.uc.account.sdk.core.protocol.interfaces.IGetMobileAuthConfigTask;
import com.uc.account.sdk.core.protocol.interfaces.IGetProfileByServiceTicketTask;
import com.uc.account.sdk.core.protocol.interfaces.IGetUserBasicInfoByServiceTicketTask;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithMobileAuthTokenTask;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithSmsCodeAndTokenTask;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithThirdpartyToken;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithUsernameAndPasswordTask;
import com.uc.account.sdk.core.protocol.interfaces.ILogoutTask;
import com.uc.account.sdk.core.protocol.interfaces.ISendSmsCodeForMobileAuthAndLogin;
import com.uc.account.sdk.core.protocol.interfaces.IUpdateProfileByServiceTicketTask;
import com.uc.account.sdk.core.protocol.task.GetMobileAuthConfigTask;
import com.uc.account.sdk.core.protocol.task.GetProfileByServiceTicketTask;
import com.uc.account.sdk.core.protocol.task.GetUserBasicInfoByServiceTicketTask;
import com.uc.account.sdk.core.protocol.task.LoginWithMobileAuthTokenTask;
import com.uc.account.sdk.core.protocol.task.LoginWithSmsCodeAndTokenTask;
import com.uc.account.sdk.core.protocol.task.LoginWithThirdpartyTokenTask;
import com.uc.account.sdk.core.protocol.task.LoginWithUsernameAndPasswordTask;
import com.uc.account.sdk.core.protocol.task.LogoutTask;
import com.uc.account.sdk.core.protocol.task.SendSmsCodeForMobileAuthAndLoginTask;
import com.uc.account.sdk.core.protocol.task.UpdateProfileByServiceTicketTask;
import com.uc.account.sdk.data.ILoadAccountInfoTask;
import com.uc.account.sdk.data.IResetAccountInfoTask;
import com.uc.account.sdk.data.ISaveAccountInfoTask;
import com.uc.account.sdk.data.LoadAccountInfoTask;
import com.uc.account.sdk.data.ResetAccountInfoTask;
import com.uc.account.sdk.data.SaveAccountInfoTask;
import com.uc.account.sdk.service.callback.AccountCallback;
import com.uc.account.sdk.service.callback.AccountCallbackHelper;
import com.uc.account.sdk.third.IWechatRegisterTask;
import com.uc.platform.base.service.stat.StatMapBuilder;

import java.util.HashMap;
import java.util.Map;

public final class AccountTaskManager {

    /**
     * One factory per task type; registering the same type again replaces the earlier factory.
     */
    private static Map<Class<? extends AccountSDKTask>, TaskProvider> taskFactories = new HashMap<>();

    /**
     * Every built-in factory creates a new task per call, so each createTask returns a distinct
     * object. An unregistered type is logged and thrown as a RuntimeException. The cast to T is
     * unchecked, so a factory returning another class surfaces only where the caller uses the
     * result.
     */
    public static <T extends AccountSDKTask> T createTask(Class<T> taskClass) {
        TaskProvider taskFactory = taskFactories.get(taskClass);
        if (taskFactory == null) {
            AccountLog.error("AccountSDKTaskManager", String.format("buildAccountTask Failed: %s", taskClass.getName()));
            throw new RuntimeException(String.format("buildAccountTask Failed: %s", taskClass.getName()));
        }
        return (T) taskFactory.getTask();
    }

    /**
     * Public so other code can add or replace mappings; a mapping must be in place before the
     * first createTask for that type.
     */
    public static void registerFactory(Class<? extends AccountSDKTask> taskClass, TaskProvider taskFactory) {
        taskFactories.put(taskClass, taskFactory);
    }

    static {
        // Keys are interfaces and values create the default implementations. Callers only ever see
        // the interface type, so swapping an implementation needs just a new registration.
        registerFactory(IGetProfileByServiceTicketTask.class, new TaskProvider() {
            @Override
            public final AccountSDKTask getTask() {
                return new GetProfileByServiceTicketTask();
            }
        });
        registerFactory(IUpdateProfileByServiceTicketTask.class, new TaskProvider() {
            @Override
            public final AccountSDKTask getTask() {
                return new UpdateProfileByServiceTicketTask();
            }
        });
        registerFactory(IGetUserBasicInfoByServiceTicketTask.class, new TaskProvider() {
            @Override
            public final AccountSDKTask getTask() {
                return new GetUserBasicInfoByServiceTicketTask();
            }
        });
        registerFactory(ILogoutTask.class, new TaskProvider() {
            @Override
            public final AccountSDKTask getTask() {
                return new LogoutTask();
            }
        });
        registerFactory(ILoginWithThirdpartyToken.class, new TaskProvider() {
            @Override
            public final AccountSDKTask getTask() {
                return new LoginWithThirdpartyTokenTask();
            }
        });
        registerFactory(ISendSmsCodeForMobileAuthAndLogin.class, new TaskProvider() {
            @Override
            public final AccountSDKTask getTask() {
                return new SendSmsCodeForMobileAuthAndLoginTask();
            }
        });
        registerFactory(ILoginWithSmsCodeAndTokenTask.class, new TaskProvider() {
            @Override
            public final AccountSDKTask getTask() {
                return new LoginWithSmsCodeAndTokenTask();
            }
        });
        registerFactory(ILoadAccountInfoTask.class, new TaskProvider() {
            @Override
            public final AccountSDKTask getTask() {
                return new LoadAccountInfoTask();
            }
        });
        registerFactory(ISaveAccountInfoTask.class, new TaskProvider() {
            @Override
            public final AccountSDKTask getTask() {
                return new SaveAccountInfoTask();
            }
        });
        registerFactory(IResetAccountInfoTask.class, new TaskProvider() {
            @Override
            public final AccountSDKTask getTask() {
                return new ResetAccountInfoTask();
            }
        });
        registerFactory(ILoginWithUsernameAndPasswordTask.class, new TaskProvider() {
            @Override
            public final AccountSDKTask getTask() {
                return new LoginWithUsernameAndPasswordTask();
            }
        });
        registerFactory(IGetMobileAuthConfigTask.class, new TaskProvider() {
            @Override
            public final AccountSDKTask getTask() {
                return new GetMobileAuthConfigTask();
            }
        });
        registerFactory(ILoginWithMobileAuthTokenTask.class, new TaskProvider() {
            @Override
            public final AccountSDKTask getTask() {
                return new LoginWithMobileAuthTokenTask();
            }
        });
        // A missing provider class only logs an error; the built-in mappings registered above
        // remain usable.
        try {
            // Loads the optional third-party auth provider when it is on the classpath.
            Class.forName("com.uc.thirdauth.sdk.AccountThirdAuthProvider");
        } catch (ClassNotFoundException e2) {
            AccountLog.error("AccountSDKTaskManager", String.format("init AccountThirdAuthProvider Exception:%s", e2.getMessage()));
        }
    }

    /**
     * Registers the callback by task name before starting the task, so it is in place for any
     * result the task reports. A null callback skips registration, as the lifecycle manager's
     * ticket refresh does.
     */
    public static <T extends AccountSDKTask> IWechatRegisterTask runTask(T task, AccountCallback callback) {
        AccountLog.info("AccountSDKTaskManager", String.format("runAccountSDKTask: %s", task.taskName()));
        if (callback != null) {
            AccountCallbackHelper.registerCallback(callback, task.taskName());
        }
        StatMapBuilder stringStringMap = StatMapBuilder.newInstance();
        stringStringMap.put("task_name", task.taskName());
        AccountTracker.trackEvent("core", "task_run", stringStringMap);
        task.runTask();
        // The declared return value is always null.
        return null;
    }


}
