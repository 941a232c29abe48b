/*
 * Checks the login path from an account on the device to the game. miLogin is expected to pass the
 * account's unionId, name and miliaoIcon_120 value to loginCallback, and to report loginError(1)
 * when no account exists.
 */
package org.cocos2dx.login;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

import org.cocos2dx.AppTestSupport;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class LoginTest extends AppTestSupport {

    @Test
    public void miLoginDeliversTheAccountProfileToTheGame() throws Exception {
        Bundle userData = new Bundle();
        userData.putString("unionId", "union-42");
        userData.putString("miliaoIcon_120", "https://icons.example/42_120.jpg");
        // The user data keys unionId and miliaoIcon_120, together with the account name, are the
        // values the test expects to see in the callback.
        AccountManager.get(activity).addAccountExplicitly(new Account("Robo Fan", "com.xiaomi"), null, userData);

        LoginHelper.miLogin();

        assertEquals(Collections.singletonList("loginCallback(union-42, Robo Fan, https://icons.example/42_120.jpg, 4)"),
                awaitNativeCalls(1));

        // The other open APIs answer through showResult with no profile, so nothing more reaches the game.
        XiaoMiLoginUtils utils = new XiaoMiLoginUtils();
        utils.getRelationList();
        utils.getUserOpenID();
        utils.getUserPhoneNumber();
        utils.getCode();
        // Asking for two calls only runs out the 5 s limit; a size of 1 shows that none of these
        // four calls reached the game.
        assertEquals(1, awaitNativeCalls(2).size());
    }

    @Test
    public void miLoginWithoutAnAccountReportsErrorOne() throws Exception {
        LoginHelper.miLogin();

        assertEquals(Arrays.asList("loginError(1)"), awaitNativeCalls(1));
    }
}
