package com.uc.push.accs;

/**
 * Has no members; the callbacks are AccsBindCallback, AccsRegisterCallback and AccsRegistrar$3.
 */
public final class AccsRegistrar {
}
