/*
 * Parses an account response envelope through the base transformer and, once it reports success,
 * copies its service ticket and profile into the shared user info; the parsed envelope is emitted
 * unchanged either way.
 */
package com.dravira.earlyaccess.net.transform;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.UserInfoTypeEnum;
import com.dravira.earlyaccess.module.user.account.AccountResponse;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;

public class AccountResponseTransformer<ResponseData> extends BaseMtopResponseTransformer<ResponseData> {

    public AccountResponseTransformer(TypeToken typeToken) {
        super(typeToken);
    }

    @Override
    protected void onParsed(ResponseData data) {
        if (!(data instanceof AccountResponseEnvelope)) {
            return;
        }
        AccountResponseEnvelope envelope = (AccountResponseEnvelope) data;
        // fillResponse runs before data is read, so whatever it sets on the envelope is seen by
        // the checks below.
        envelope.fillResponse();
        AccountResponse response = envelope.data;
        // A missing or failed response updates nothing, yet is still emitted downstream.
        if (response == null || !response.isSuccess()) {
            return;
        }
        if (!TextUtils.isEmpty(response.serviceTicket)) {
            // updateField stores the ticket after encodeToken with 10, never in raw form, and keeps
            // the raw ticket for requests. An empty ticket leaves the stored token unchanged.
            UserInfoController.getInstance().updateField(UserInfoTypeEnum.TYPE_USER_TOKEN, response.serviceTicket);
        }

        // Without a profile only the token, if any, is stored.
        if (response != null && response.getProfile() != null) {
            UserInfoController.getInstance().updateFromResponse(envelope);
        }
    }
}
