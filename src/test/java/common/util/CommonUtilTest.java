package common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommonUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rateLimiterRefusesInsideItsWindowAndAllowsAfter() throws Exception {
        RateLimiter limiter = new RateLimiter(300, 2);
        assertTrue(limiter.tryAcquire());
        assertTrue(limiter.tryAcquire());
        assertFalse(limiter.tryAcquire());
        assertFalse(limiter.isAllowed());
        Thread.sleep(400);
        assertTrue(limiter.tryAcquire());
        assertTrue("no limit when maxCount is 0", new RateLimiter(300, 0).tryAcquire());
    }

    public static class Game {
        public long id;
        public String name;
    }

    @Test
    public void jsonParserReadsADocumentAndGivesNullForAMalformedOne() {
        Game game = JsonParser.parse("{\"id\":7,\"name\":\"Alpha\"}", Game.class);
        assertEquals(7, game.id);
        assertEquals("Alpha", game.name);
        assertNull(JsonParser.parse("{\"id\":", Game.class));
    }

    @Test
    public void md5OfStringStreamAndFileAgree() throws Exception {
        String md5 = "900150983CD24FB0D6963F7D28E17F72";
        assertEquals(md5, Md5Utils.stringMd5("abc"));
        byte[] abc = "abc".getBytes(StandardCharsets.UTF_8);
        assertEquals(md5, Md5Utils.toHex(Md5Utils.streamMd5(new ByteArrayInputStream(abc)), ""));
        File file = tmp.newFile("abc.txt");
        Files.write(file.toPath(), abc);
        assertEquals(md5, Md5Utils.fileMd5(file));
        assertNull(Md5Utils.stringMd5(null));
    }

    @Test
    public void nullSafeHelpersSortNullsLastAndUnboxNullsToDefaults() {
        List<String> names = Arrays.asList("b", null, "a");
        names.sort(NullSafeStrings::compare);
        assertEquals(Arrays.asList("a", "b", null), names);
        assertFalse(NullSafeUnbox.unboxBoolean(null));
        assertEquals(0, NullSafeUnbox.unboxInt(null));
    }
}
