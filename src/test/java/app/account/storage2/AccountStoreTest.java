package app.account.storage2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.sdk.model.LoginRecord;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login screen lists the accounts kept here, the most used one first. */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    @Test
    public void mostUsedAccountComesFirstAndRemovedOneIsGone() {
        Context context = RuntimeEnvironment.getApplication();
        AccountStore.instance = null;
        AccountStore store = AccountStore.getInstance(context);

        store.saveAccount(new LoginRecord("alice", "pw1"), context);
        for (int i = 0; i < 4; i++) {
            store.saveAccount(new LoginRecord("bob", "pw2"), context);
        }

        ArrayList<LoginRecord> accounts = store.getAccounts();
        assertEquals("bob", accounts.get(0).getUserName());
        assertEquals("alice", accounts.get(1).getUserName());
        assertEquals("pw1", accounts.get(1).getUserPassword());

        store.removeAccount(accounts.get(1), context);
        assertEquals(1, store.getAccounts().size());

        store.saveAccount(new LoginRecord("carol", "pw\"3"), context);
        assertEquals("pw\"3", store.getAccounts().get(1).getUserPassword());
    }
}
