package com.dravira.earlyaccess.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.AppDriver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarUploadTest extends LoggedOutTest {

    @Test
    public void aPickedAvatarIsUploadedAndShownFromTheFileServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DevicePhoto.take();

        AppDriver driver = new AppDriver(new File("target/screens-account"));
        SmsLogin.logIn(driver, "13800000002");
        driver.step("tap=text:我的");
        driver.step("tap=id:user_userInfo");
        driver.step("tap=id:user_info_avatarLayout");
        driver.step("wait=1000");
        // the picker lists the photo after the camera tile; the user ticks it and confirms
        driver.step("tap=id:cb_check");
        driver.step("tap=id:btn_ok");
        for (int i = 0; i < 20 && UserInfoController.getInstance().getUserInfo().avatarUrl.contains("/avatars/"); i++) {
            driver.step("wait=200");
        }
        driver.printScreen();
        // the saved avatar is the uploaded file, served back by the file server
        String avatar = UserInfoController.getInstance().getUserInfo().avatarUrl;
        assertTrue(avatar, avatar.contains("/new-wdj-image/profile/"));
        // it is the square crop of the picked photo (its centre), not an empty picture
        BufferedImage served = ImageIO.read(new URL(avatar));
        assertEquals(64, served.getWidth());
        assertEquals(64, served.getHeight());
        assertEquals(DevicePhoto.COLOR, served.getRGB(32, 32));
        // and the me tab draws it
        driver.step("back");
        driver.step("wait=1000");
        Bitmap drawn = ((BitmapDrawable) ((ImageView) driver.find("id:user_avaterImage")).getDrawable()).getBitmap();
        assertEquals(DevicePhoto.COLOR, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
    }
}
