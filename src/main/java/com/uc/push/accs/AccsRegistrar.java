package com.uc.push.accs;

/**
 * Has no members; the callbacks are in AccsRegistrar$1 to $3.
 */
public final class AccsRegistrar {
}
