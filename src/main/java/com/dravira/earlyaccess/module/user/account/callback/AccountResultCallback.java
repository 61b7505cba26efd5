/*
 * Callback contract for account requests: the generic success result of ResultCallback plus a
 * separate path for account errors.
 */
package com.dravira.earlyaccess.module.user.account.callback;

import com.dravira.earlyaccess.module.user.account.AccountErrorResponse;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.dravira.earlyaccess.net.ResultCallback;

public interface AccountResultCallback extends ResultCallback<AccountResponseEnvelope> {
    void onAccountError(AccountErrorResponse accountErrorResponse);
}
