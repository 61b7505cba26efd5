package com.dravira.earlyaccess.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.UserInfoFragment;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.account.Gender;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.widget.dialog.CommonDialogFragment;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.SelectGenderDialog;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends LoggedOutTest {

    private final AppDriver app = new AppDriver(new File("target/screens-account"));

    /** Turns the first wheel of the picker dialog shown one step down, as a user's swipe does. */
    private static void turnFirstWheel() {
        NumberPicker wheel = firstWheel(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        wheel.setValue(wheel.getValue() > wheel.getMinValue() ? wheel.getValue() - 1 : wheel.getValue() + 1);
    }

    private static NumberPicker firstWheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = firstWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String text(String id) {
        return ((android.widget.TextView) app.find("id:" + id)).getText().toString();
    }

    @Test
    public void profileEditsAreSavedAndComeBackFromTheGateway() throws Exception {
        SmsLogin.logIn(app, "13800000003");
        app.printScreen();
        app.step("tap=text:我的");
        app.step("tap=id:user_userInfo");
        assertTrue(app.fragments().contains(UserInfoFragment.class.getSimpleName()));
        String birthday = text("user_info_birthdayText");
        String area = text("user_info_areaText");

        app.step("tap=id:user_info_nicknameLayout");
        // the edit page is titled by its field
        assertTrue(app.texts().toString(), app.texts().contains("昵称"));
        assertNull(app.find("id:user_info_edit_multiTextView")); // one field a page: the signature's box is hidden
        app.step("type=id:et_login_account_info=像素新人");
        app.step("tap=id:save_info");
        app.step("tap=id:user_info_signatureLayout");
        assertNull(app.find("id:et_login_account_info"));
        app.step("type=id:user_info_edit_multiTextView=今天也在测新游");
        app.step("tap=id:save_info");
        app.step("tap=id:user_info_genderLayout");
        app.step("tap=id:dialog_selectGender_female");
        app.step("tap=id:user_info_birthdayLayout");
        turnFirstWheel();
        app.step("tap=text:确定");
        app.step("tap=id:user_info_areaLayout");
        turnFirstWheel();
        app.step("tap=text:确定");
        app.printScreen();
        String newBirthday = text("user_info_birthdayText");
        String newArea = text("user_info_areaText");
        assertFalse(newBirthday.equals(birthday));
        assertFalse(newArea.equals(area));

        // log out and in again: the profile comes from the gateway
        UserInfoController.getInstance().logout();
        app.step("back");
        SmsLogin.logIn(app, "13800000003");
        app.step("tap=text:我的");
        assertTrue(app.texts().contains("像素新人"));
        app.step("tap=id:user_userInfo");
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("今天也在测新游"));
        assertTrue(texts.toString(), texts.contains("女生"));
        assertEquals(newBirthday, text("user_info_birthdayText"));
        assertEquals(newArea, text("user_info_areaText"));
    }

    @Test
    public void aNewUserCompletesTheProfileBeforeLoggingIn() throws Exception {
        SmsLogin.logIn(app, "13900000009");
        assertTrue(app.fragments().contains(UserInfoFragment.class.getSimpleName()));
        assertTrue(app.texts().contains("完善个人信息"));
        app.step("type=id:nick_name=新来的玩家");
        app.step("tap=id:user_info_genderLayout");
        app.printScreen();
        app.step("tap=id:dialog_selectGender_male");
        app.step("type=id:user_info_signatureText=你好");
        app.step("tap=id:user_info_submitButton");
        app.printScreen();
        assertTrue(UserInfoController.getInstance().isLoggedIn());
        app.step("tap=text:我的");
        assertTrue(app.texts().contains("新来的玩家"));
    }

    @Test
    public void aNewUserLeavingTheForcedProfileGetsTheDefaultNickname() throws Exception {
        SmsLogin.logIn(app, "13900000008");
        assertTrue(app.texts().contains("完善个人信息"));
        app.step("back");
        assertTrue(UserInfoController.getInstance().isLoggedIn());
        assertEquals(UserInfoController.getUidString(), UserInfoController.getInstance().getNickname());
    }

    @Test
    public void theGenderDialogComesBackAfterARotation() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new SelectGenderDialog("", null).show(screen.get().getSupportFragmentManager(), "gender");
        screen.get().getSupportFragmentManager().executePendingTransactions();
        screen.recreate();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("gender"));
    }

    @Test
    public void aTapOnAGenderRowChoosesIt() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Gender[] chosen = new Gender[1];
        SelectGenderDialog dialog = new SelectGenderDialog("", gender -> chosen[0] = gender);
        dialog.show(screen.getSupportFragmentManager(), "gender");
        screen.getSupportFragmentManager().executePendingTransactions();
        assertTrue(dialog.requireView().findViewById(R.id.dialog_selectGender_maleBlock).performClick());
        assertEquals(Gender.MALE, chosen[0]);
    }

    @Test
    public void aCommonDialogRebuiltWithoutItsContentCloses() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        CommonDialogs.showDialog(screen.get(), CommonDialogFragment.newInstance(Dialog::new, true));
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.class.toString()));
    }
}
