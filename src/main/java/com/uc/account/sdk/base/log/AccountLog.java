/*
 * Routes SDK log calls to PlatformLog under the tag "account-sdk", formatting the caller's tag and
 * message as "{tag}{message}". Output goes to PlatformLog only while the static logger field is
 * null. Each method catches Throwable, so a failure inside logging never reaches the caller.
 */
package com.uc.account.sdk.base.log;

import com.uc.platform.base.log.PlatformLog;

public final class AccountLog
{
    private static Logger logger;

    public static void info(String tag, String message)
    {
        try
        {
            if(logger == null)
            {
                PlatformLog.i("account-sdk", "{%s}{%s}", new Object[] {tag, message});
                return;
            }
            if(logger != null)
            {
                Object args[] = new Object[2];
                args[0] = tag;
                args[1] = message;
            }
        }
        catch(Throwable ignored) { }
    }

    public static void error(String tag, String message)
    {
        try
        {
            if(logger == null)
            {
                PlatformLog.e("account-sdk", "{%s}{%s}", new Object[] {tag, message});
                return;
            }
            if(logger != null)
            {
                Object args[] = new Object[2];
                args[0] = tag;
                args[1] = message;
            }
        }
        catch(Throwable ignored) { }
    }

    public static void errorWithStack(String tag, String message, Throwable throwable)
    {
        try
        {
            if(logger == null)
            {
                // The throwable is handed to PlatformLog together with the formatted message, so
                // its stack trace is printed as well.
                PlatformLog.printErrStackTrace("account-sdk", throwable, "{%s}{%s}", new Object[] {tag, message});
                return;
            }
            if(logger != null)
            {
                Object args[] = new Object[2];
                args[0] = tag;
                args[1] = message;
            }
        }
        catch(Throwable ignored) { }
    }

    public interface Logger
    {
    }

}
