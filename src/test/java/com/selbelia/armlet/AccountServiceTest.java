package com.selbelia.armlet;

import static com.selbelia.armlet.AccountServerRule.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ci123.service.account.CIAccountModel;
import com.ci123.service.account.data.CIBaseData;
import com.ci123.service.account.data.CIBindInfoData;
import com.ci123.service.account.data.CIBindPhoneData;
import com.ci123.service.account.data.CIBindThirdData;
import com.ci123.service.account.data.CICaptchaData;
import com.ci123.service.account.data.CIForgetPwdData;
import com.ci123.service.account.data.CILoginAutoData;
import com.ci123.service.account.data.CILoginPhoneData;
import com.ci123.service.account.data.CILoginThirdData;
import com.ci123.service.account.data.CIRegisterData;
import com.ci123.service.account.data.CIUnbindData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account SDK's calls (CIAccountModel) against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
    /**
     * The rule's before and after run around every test. Each test gets its own server with a new
     * temporary directory, and afterwards the app points at a closed port.
     */
    @Rule
    public AccountServerRule mServer = new AccountServerRule();

    private final CIAccountModel mModel = new CIAccountModel();

    @Test
    public void signInByPhoneTokenAndThirdPartyAndManageBindings() {
        // register asks for a captcha through snedCaptchaPhone, reads the code the server recorded
        // for the phone, and signs up with it.
        CIRegisterData reg = mServer.register("13900000001", "secret1");
        CILoginPhoneData login = (CILoginPhoneData) call(cb -> mModel.loginPhone("13900000001", "secret1", cb));
        assertEquals(reg.account_id, login.account_id);
        // loginAuto with the token from the phone sign-in must return that same token.
        assertEquals(login.token, ((CILoginAutoData) call(cb -> mModel.loginAuto(login.token, cb))).token);

        assertTrue(call(cb -> mModel.bindThird(login.token, "qq", "qq-1", "at", "QQ_APP_ID", "Ann", cb)) instanceof CIBindThirdData);
        // Signing in with the qq identity just bound leads to the phone account rather than a new
        // one.
        CILoginThirdData third = (CILoginThirdData) call(cb -> mModel.loginThird("qq", "qq-1", "at", "QQ_APP_ID", "Ann", cb));
        assertEquals(reg.account_id, third.account_id);
        assertEquals("qq-1", ((CIBindInfoData) call(cb -> mModel.getBindInfo(third.token, cb))).bind_info.get("qq"));
        assertTrue(call(cb -> mModel.unbindAccount("qq", login.token, cb)) instanceof CIUnbindData);
        // getBindInfo with the third-party token still succeeds after qq is unbound, but its
        // bind_info no longer has a qq key.
        assertFalse(((CIBindInfoData) call(cb -> mModel.getBindInfo(third.token, cb))).bind_info.containsKey("qq"));

        // a first Weibo sign-in makes a new account, which then takes a phone
        CILoginThirdData wb = (CILoginThirdData) call(cb -> mModel.loginThird("weibo", "wb-1", "at", "WEIBO_APP_ID", "Bo", cb));
        String code = mServer.code("13900000002");
        assertTrue(call(cb -> mModel.bindPhone(wb.token, "13900000002", code, "secret2", "secret2", cb)) instanceof CIBindPhoneData);
        assertEquals(wb.account_id, ((CILoginPhoneData) call(cb -> mModel.loginPhone("13900000002", "secret2", cb))).account_id);
        String code2 = mServer.code("13900000002");
        assertTrue(call(cb -> mModel.findPassword("13900000002", code2, "secret3", "secret3", cb)) instanceof CIForgetPwdData);
        assertTrue(call(cb -> mModel.loginPhone("13900000002", "secret3", cb)) instanceof CILoginPhoneData);
    }

    @Test
    public void refusalsArriveAsEachCallsOwnCode() {
        CIRegisterData reg = mServer.register("13900000003", "secret1");
        String code = mServer.code("13900000003");
        // The code fetched on the line above is still unused, and this third request for the phone
        // is refused with the frequency code. The two requests before it, one of which register
        // used, went through.
        assertEquals(CICaptchaData.ERROR_CAPTCHA_FRQUENCY, call(cb -> mModel.snedCaptchaPhone("13900000003", cb)));
        assertEquals(CICaptchaData.ERROR_PHONE, call(cb -> mModel.snedCaptchaPhone("139", cb)));
        // A made-up code fails with ERROR_CAPTCHA. On the next line a real code used for an
        // unregistered phone fails with ERROR_NO_REGISTER instead.
        assertEquals(CIForgetPwdData.ERROR_CAPTCHA, call(cb -> mModel.findPassword("13900000003", "12345", "a12345", "a12345", cb)));
        assertEquals(CIForgetPwdData.ERROR_NO_REGISTER, call(cb -> mModel.findPassword("13900000009", code, "a12345", "a12345", cb)));

        assertEquals(CIBindInfoData.ERROR_GET_INFO, call(cb -> mModel.getBindInfo("no-such-token", cb)));
        assertEquals(CILoginAutoData.ERROR_LOGIN, call(cb -> mModel.loginAuto("no-such-token", cb)));
        // The account behind reg.token already has this phone, so binding it again reports
        // ERROR_HAS_BIND.
        assertEquals(CIBindPhoneData.ERROR_HAS_BIND, call(cb -> mModel.bindPhone(reg.token, "13900000003", code, "a12345", "a12345", cb)));
        assertEquals(CIUnbindData.ERROR_NO_BIND, call(cb -> mModel.unbindAccount("qq", reg.token, cb)));
        // The line above shows qq is not bound, so the phone is left as the account's binding, and
        // unbinding it is refused with ERROR_AT_LEAST_ONE_BIND.
        assertEquals(CIUnbindData.ERROR_AT_LEAST_ONE_BIND, call(cb -> mModel.unbindAccount("phone", reg.token, cb)));
        // This first sign-in with qq-2 makes it belong to a new account, so binding it to reg's
        // account afterwards fails.
        call(cb -> mModel.loginThird("qq", "qq-2", "at", "QQ_APP_ID", "Cy", cb));
        assertEquals(CIBindThirdData.ERROR_HAS_BIND, call(cb -> mModel.bindThird(reg.token, "qq", "qq-2", "at", "QQ_APP_ID", "Cy", cb)));

        // blacklist acts on the server directly, outside the SDK. After it, both the password
        // sign-in and the token sign-in report ERROR_ACCOUNT_BLACK.
        mServer.server.blacklist("13900000003");
        assertEquals(CILoginPhoneData.ERROR_ACCOUNT_BLACK, call(cb -> mModel.loginPhone("13900000003", "secret1", cb)));
        assertEquals(CILoginAutoData.ERROR_ACCOUNT_BLACK, call(cb -> mModel.loginAuto(reg.token, cb)));

        // With the server stopped the request cannot connect, and the SDK reports the generic
        // ERROR_SYSTEM.
        mServer.server.stop();
        assertEquals(CIBaseData.ERROR_SYSTEM, call(cb -> mModel.loginPhone("13900000003", "secret1", cb)));
    }
}
