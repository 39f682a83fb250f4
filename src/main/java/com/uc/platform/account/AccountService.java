/*
 * Declares the account operations: opening the login screen and registering web handlers.
 */
package com.uc.platform.account;

import com.uc.platform.framework.service.Service;

public interface AccountService extends Service {
    void openLogin();

    void registerJsHandlers();
}
