package com.dravira.earlyaccess.module.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The SecurityGuard static-data cipher and the login token cipher. */
public class SecurityTest extends AppTest {

    @Test
    public void encryptionManagerRoundTripsThroughTheSecurityGuard() {
        EncryptionManager manager = EncryptionManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        String secret = manager.encrypt("13800000001");
        assertNotEquals("13800000001", secret);
        assertTrue(manager.getFallbackEncryptor().isEncrypted(android.util.Base64.decode(secret, 0)));
        assertEquals("13800000001", manager.decrypt(secret));
        // text that was not made by the cipher is refused, not decrypted
        assertNull(manager.decrypt(android.util.Base64.encodeToString("plain".getBytes(), 0)));
    }

    @Test
    public void loginTokenIsStoredVersionedAndReadBack() {
        SignedInUser.signIn(10001, null);
        String stored = ShareDataAccessor.getInstance().getString("user_token");
        assertTrue(stored, stored.startsWith(UserInfoController.ENCRYPT_VERSION + ":"));
        assertEquals(UserInfoController.getInstance().getToken(), UserInfoController.decodeToken(stored));
        UserInfoController.getInstance().logout();
    }
}
