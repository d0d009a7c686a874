/*
 * Clears the account store, then saves admin, seller and admin again with a new password. It
 * expects two entries, with the first one returned still holding 123456.
 */
package com.welmerix.SqlHelper;

import com.welmerix.databean.Usermessage;
import com.welmerix.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

public class ChatUnitwithGroupidManagerTest extends AppTest {

    @Test
    public void theSameAccountIsSavedOnceWithItsFirstPassword() {
        ChatUnitwithGroupidManager accounts = ChatUnitwithGroupidManager.getInstance(RuntimeEnvironment.getApplication());
        // Existing rows are removed first so the counts below do not depend on data saved earlier.
        for (Usermessage old : accounts.query()) {
            accounts.cancle(old);
        }
        accounts.insert(new Usermessage("admin", "123456"));
        accounts.insert(new Usermessage("seller", "123456"));
        accounts.insert(new Usermessage("admin", "654321"));
        ArrayList<Usermessage> saved = accounts.query();
        assertEquals(2, saved.size());
        assertEquals("123456", saved.get(0).password);
    }
}
