package com.dravira.earlyaccess.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import android.view.View;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.image.pick.tool.DeviceMediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AvatarUploadTest extends LoggedOutTest {

    @Test
    public void aPickedAvatarIsUploadedAndShownFromTheFileServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(app.getFilesDir(), "me.png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", photo);
        DeviceMediaStore.hold(photo);
        // the device's camera folder, where the crop is written
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();

        AppDriver driver = new AppDriver(new File("target/screens-account"));
        SmsLogin.logIn(driver, "13800000002");
        driver.step("tap=text:我的");
        driver.step("tap=id:user_userInfo");
        driver.step("tap=id:user_info_avatarLayout");
        driver.step("wait=1000");
        // the picker lists the photo after the camera tile; the user ticks it
        android.widget.GridView grid = (android.widget.GridView) driver.find("id:gridview");
        View check = grid.getChildAt(1).findViewById(R.id.cb_check);
        check.performClick();
        driver.step("tap=id:btn_ok");
        for (int i = 0; i < 20 && UserInfoController.getInstance().getUserInfo().avatarUrl.contains("/avatars/"); i++) {
            driver.step("wait=200");
        }
        driver.printScreen();
        // the saved avatar is the uploaded file, served back by the file server
        String avatar = UserInfoController.getInstance().getUserInfo().avatarUrl;
        assertTrue(avatar, avatar.contains("/new-wdj-image/profile/"));
        try (InputStream in = new URL(avatar).openStream()) {
            byte[] served = in.readAllBytes();
            assertTrue(served.length > 0);
        }
    }
}
