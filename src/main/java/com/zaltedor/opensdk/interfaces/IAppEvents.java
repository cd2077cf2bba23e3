/*
 * Event-reporting plugin contract, type 7, for login, registration, payment steps, custom events,
 * role creation, tutorial and store events. YXAppEvents looks it up by PLUGIN_TYPE and forwards
 * calls to it only when a plugin was found.
 */
package com.zaltedor.opensdk.interfaces;

import com.zaltedor.opensdk.PayParams;
import com.zaltedor.opensdk.bean.UserExtraData;

/**
 * AppEvents接口
 *
 */

public interface IAppEvents {
    int PLUGIN_TYPE = 7;
    void init();
    void login(String userId);
    void register(String regType);
    void payStart(PayParams orderInfo);
    void payFail(PayParams orderInfo);
    void paySucess(PayParams order);
    void setEvent(String jsonParams);
    void setEvent(UserExtraData userExtraData);
    void createRole(UserExtraData userExtraData);
    void tutorialCompleted(UserExtraData userExtraData);
    void toOLStore();
    void exit();
}
