package com.dravira.earlyaccess.account;

import android.os.Environment;

import com.dravira.image.pick.tool.DeviceMediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * A photo in the device's camera folder, listed by its media store, as the image picker finds it on
 * a phone (the crop writes its result beside it). Used by the avatar test and the start command.
 */
public final class DevicePhoto {

    /** The photo's colour (opaque RGB); it is 96 wide and 64 high, so a square crop is its centre 64x64. */
    public static final int COLOR = 0xFF3A7BD5;

    private DevicePhoto() {
    }

    public static File take() throws IOException {
        // Robolectric's public DCIM folder need not lie under its external storage root, as on a phone:
        // the photo goes under the root (the app's FileProvider serves it), the crop to the public folder
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        File photo = new File(camera, "IMG_0001.png");
        BufferedImage picture = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 64; y++) {
                picture.setRGB(x, y, COLOR);
            }
        }
        ImageIO.write(picture, "png", photo);
        DeviceMediaStore.hold(photo);
        return photo;
    }
}
