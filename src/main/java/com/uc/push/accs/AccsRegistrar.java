package com.uc.push.accs;

/**
 * Has no members; the callbacks are AccsBindCallback, AccsRegisterCallback and AccsForwardingCallback.
 */
public final class AccsRegistrar {
}
