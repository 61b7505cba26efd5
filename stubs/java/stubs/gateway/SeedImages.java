// Placeholder art for the images the seeds name (stand-in for the image CDN): each "/files/....png" or ".jpg" path in
// stubs/gateway/*.json gets one solid-colour picture under the file server's folder, written once; the colour comes
// from the path, so each picture can be told apart, and is dark, so white text drawn on it stays readable. Each
// "/files/....apk" path (a game's or the app's package) gets 256 KB of bytes made from the path, so the start command
// can download it.
package stubs.gateway;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class SeedImages {
    private static final Pattern IMAGE_PATH = Pattern.compile("\"/(files/[^\"]+\\.(png|jpg|apk))\"");

    private SeedImages() {
    }

    /** Writes the missing pictures under root (the folder the file server serves). */
    public static void write(File root) throws IOException {
        File[] seeds = new File(System.getProperty(Gateway.STUBS_DIR_PROPERTY, "stubs"), "gateway").listFiles();
        for (File seed : seeds == null ? new File[0] : seeds) {
            if (!seed.getName().endsWith(".json")) {
                continue;
            }
            Matcher matcher = IMAGE_PATH.matcher(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            while (matcher.find()) {
                File image = new File(root, matcher.group(1));
                if (!image.exists()) {
                    image.getParentFile().mkdirs();
                    if (matcher.group(2).equals("apk")) {
                        byte[] apk = new byte[256 * 1024];
                        new Random(matcher.group(1).hashCode()).nextBytes(apk);
                        Files.write(image.toPath(), apk);
                        continue;
                    }
                    BufferedImage picture = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
                    int colour = 0x202020 | (matcher.group(1).hashCode() & 0x5f5f5f);
                    for (int y = 0; y < picture.getHeight(); y++) {
                        for (int x = 0; x < picture.getWidth(); x++) {
                            picture.setRGB(x, y, colour);
                        }
                    }
                    ImageIO.write(picture, matcher.group(2).equals("jpg") ? "jpeg" : "png", image);
                }
            }
        }
    }
}
