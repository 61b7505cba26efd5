/*
 * Rx response observer that splits account responses into success and account-error callbacks.
 * Each emitted envelope is filled, and then the isSuccess flag on its data chooses between
 * onSuccess and onAccountError. The error call is built from the response's error code, message,
 * verification groups and args. Stream errors also go to onAccountError, unless no callback was
 * given; in that case the base class handles them.
 */
package com.dravira.earlyaccess.module.user.account.callback;

import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.module.user.account.AccountErrorResponse;
import com.dravira.earlyaccess.module.user.account.AccountResponse;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCodes;
import com.dravira.earlyaccess.net.ResponseObserver;

public class AccountResultSubscriber extends ResponseObserver<AccountResponseEnvelope> {
    private BaseViewModel viewModel;
    /**
     * Null when built with the one-argument constructor. onNext then ignores envelopes and onError
     * hands off to the base class.
     */
    private AccountResultCallback callback;

    public AccountResultSubscriber(BaseViewModel baseViewModel) {
        super(baseViewModel);
        this.viewModel = baseViewModel;
    }

    public AccountResultSubscriber(BaseViewModel baseViewModel, AccountResultCallback accountResultCallback) {
        super(baseViewModel, accountResultCallback);
        this.viewModel = baseViewModel;
        this.callback = accountResultCallback;
    }

    @Override
    public void onNext(AccountResponseEnvelope envelope) {
        if (callback != null) {
            // The envelope is filled before envelope.data is read, so data reflects the filled
            // response.
            envelope.fillResponse();
            AccountResponse accountResponse = envelope.data;
            if (accountResponse.isSuccess()) {
                callback.onSuccess(envelope);
            } else {
                callback.onAccountError(new AccountErrorResponse(accountResponse.getError(), accountResponse.getMsg(), accountResponse.getVerificationGroups(), accountResponse.getArgs()));
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        if (callback == null) {
            // Without an account callback the error goes to the view model, as in the base class.
            super.onError(throwable);
            return;
        }
        // A BaseException keeps its own error code and message. Any other throwable is reported
        // under ErrorCodes.DEFAULT_ERROR_CODE with its message.
        if (throwable instanceof BaseException) {
            BaseException baseException = (BaseException) throwable;
            this.callback.onAccountError(new AccountErrorResponse(baseException.errorCode, baseException.getMessage()));
            return;
        }
        this.callback.onAccountError(new AccountErrorResponse(ErrorCodes.DEFAULT_ERROR_CODE, throwable.getMessage()));
    }

}
