package com.selbelia.armlet;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ci123.service.account.CIAccountCallback;
import com.ci123.service.account.CIAccountModel;
import com.ci123.service.account.data.CIBaseData;
import com.ci123.service.account.data.CIRegisterData;
import com.selbelia.armlet.core.datacache.DataCache;
import com.selbelia.armlet.host.AccountServer;
import com.selbelia.armlet.net.util.HttpInstance;
import com.selbelia.armlet.users.UserInfo;
import com.selbelia.armlet.users.usernet.UserNetUtil;

import org.junit.rules.ExternalResource;

import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Starts the stand-in account server on a free port for one test and points the app at it.
 * Afterwards the app points at a closed loopback port, so a request a screen left running fails.
 */
public class AccountServerRule extends ExternalResource {
    /** Where no server listens; surefire sets it for the whole test run too (pom.xml). */
    public static final String NO_SERVER = "http://127.0.0.1:1";
    public AccountServer server;
    private int mAccountCount;

    @Override
    protected void before() throws Throwable {
        server = AccountServer.start(0, Files.createTempDirectory("account-server").toFile());
        System.setProperty(HttpInstance.SERVER, server.url());
    }

    @Override
    protected void after() {
        server.stop();
        System.setProperty(HttpInstance.SERVER, NO_SERVER);
    }

    /** Runs the main looper until done holds: the replies come from OkHttp's threads. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no reply within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Calls the account SDK and waits: the data it succeeded with, or its error code. */
    public static Object call(Consumer<CIAccountCallback> request) {
        final Object[] result = new Object[1];
        request.accept(new CIAccountCallback() {
            @Override
            public void onSuccess(CIBaseData data) {
                result[0] = data;
            }

            @Override
            public void onError(int error) {
                result[0] = error;
            }
        });
        idleUntil(() -> result[0] != null);
        return result[0];
    }

    /** Asks for a code for phone; the code the server sent. */
    public String code(String phone) {
        assertTrue(call(cb -> new CIAccountModel().snedCaptchaPhone(phone, cb)) instanceof CIBaseData);
        return server.lastCode(phone);
    }

    /** Registers phone with password through the SDK. */
    public CIRegisterData register(String phone, String password) {
        String code = code(phone);
        return (CIRegisterData) call(cb -> new CIAccountModel().registerPhone(phone, code, password, password, cb));
    }

    /**
     * Signs up an account, signed in and bound to its app user as the sign-in screen leaves it,
     * with these members added; returns the members as the server lists them.
     */
    public List<UserInfo> members(String... names) throws Exception {
        DataCache.writeString("account", register("1370000000" + (mAccountCount++), "secret1").account_id);
        DataCache.writeString("appuser", UserNetUtil.getBound().toBlocking().first().getAppuser());
        for (String name : names) {
            UserNetUtil.getUserAdd(new UserInfo(name, 0, 120, 25, "2015-01-01", "none.jpg")).toBlocking().first();
        }
        return UserNetUtil.getUserList().toBlocking().first().getUserInfoList();
    }
}
