package im.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    @Test
    public void anExpiredEntryIsAnsweredOnceFromTheDisk() throws Exception {
        Map<String, byte[]> disk = new HashMap<>();
        DiskStorage storage = new DiskStorage() {
            public void readAsync(String namespace, String key, Cache.Callback<byte[]> callback) {
                callback.onResult(disk.get(namespace + "/" + key));
            }
            public void write(String namespace, String key, byte[] value) {
                disk.put(namespace + "/" + key, value);
            }
            public void clear(String namespace) {
            }
            public void remove(String namespace, String key) {
                disk.remove(namespace + "/" + key);
            }
        };
        Serializer<String> utf8 = new Serializer<String>() {
            public byte[] serialize(String value) {
                return value.getBytes(StandardCharsets.UTF_8);
            }
            public String deserialize(byte[] bytes) {
                return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
            }
        };
        Cache<String> cache = CacheManager.newBuilder().setDiskStorage(storage)
                .addSerializedCache(String.class, 10, 100, utf8).build().getCache(String.class);
        cache.put("1002", "Ann");
        Thread.sleep(150);

        List<String> answers = new ArrayList<>();
        cache.getAsync("1002", answers::add);
        assertEquals(Arrays.asList("Ann"), answers);
    }
}
