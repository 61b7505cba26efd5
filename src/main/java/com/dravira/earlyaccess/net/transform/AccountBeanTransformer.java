/*
 * Parses a response into the declared type through the base transformer and, when the result is an
 * AccountBean, pushes it into the shared user info before it is emitted.
 */
package com.dravira.earlyaccess.net.transform;

import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.account.AccountBean;

public class AccountBeanTransformer<ResponseData> extends BaseMtopResponseTransformer<ResponseData> {

    public AccountBeanTransformer(TypeToken typeToken) {
        super(typeToken);
    }

    @Override
    protected void onParsed(ResponseData data) {
        if (!(data instanceof AccountBean)) {
            return;
        }
        AccountBean bean = (AccountBean) data;
        UserInfoController.getInstance().updateFromAccount(bean);
    }
}
