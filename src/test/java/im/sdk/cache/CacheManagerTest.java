package im.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void entryExpiresAfterItsTimeAndAPutStartsItAgain() throws Exception {
        Cache<String> cache = CacheManager.newBuilder().addCache(String.class, 10, 300).build().getCache(String.class);
        cache.put("1002", "Ann");
        assertEquals("Ann", cache.get("1002"));

        Thread.sleep(350);
        assertNull(cache.get("1002"));

        cache.put("1002", "Ann B.");
        assertEquals("Ann B.", cache.get("1002"));
    }
}
