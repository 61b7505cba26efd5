package com.dravira.earlyaccess.chat.kit.notification;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.awaitText;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.imMembers;
import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.otherUserCalls;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dravira.earlyaccess.chat.kit.group.SignedInUser;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

/** Requests to join a reviewed group reach its owner's notification centre; he accepts one, rejects another. */
public class JoinAuditTest extends AppTest {

    /** Another user's app asks to join group 30003 and answers its question; the group takes the request for review. */
    private static void applies(String uid, String answer) throws Exception {
        JsonObject asked = JsonParser.parseString(otherUserCalls(uid, "im.group.join", "{\"groupId\":\"30003\"}")).getAsJsonObject();
        JsonObject additive = new JsonObject();
        additive.addProperty("additiveSn", asked.getAsJsonObject("data").get("additiveSn").getAsString());
        JsonObject exData = new JsonObject();
        exData.addProperty("content", answer);
        additive.add("exData", exData);
        JsonObject join = new JsonObject();
        join.addProperty("groupId", "30003");
        join.addProperty("additive", additive.toString());
        String reviewed = otherUserCalls(uid, "im.group.join", join.toString());
        assertTrue(reviewed, reviewed.contains("\"status\":3"));
    }

    @Test
    public void theOwnerAcceptsOneRequestAndRejectsAnother() throws Exception {
        applies("10002", "交流建城心得");
        applies("10003", "随便看看");
        try (SignedInUser owner = new SignedInUser("10001")) {
            AppDriver app = owner.openNotificationCentre();
            awaitText(app, "申请加入：青石工作室审核群，回答：交流建城心得");
            rowButton(app, "交流建城心得", "同意").performClick();
            awaitText(app, "已通过");
            awaitText(app, "申请加入：青石工作室审核群，回答：随便看看");
            rowButton(app, "随便看看", "拒绝").performClick();
            app.settle();
            app.step("tap=id:tv_reject");
            awaitText(app, "已拒绝");

            assertTrue(imMembers("30003", "10001").contains("10002"));
            assertFalse(imMembers("30003", "10001").contains("10003"));
            // a request is answered once
            String again = otherUserCalls("10001", "im.group.joinAudit", "{\"groupId\":\"30003\",\"applyId\":\"1001\",\"auditType\":\"2\"}");
            assertTrue(again, again.contains("FAIL_BIZ_APPLY_NOT_EXIST"));
        }
    }

    /** The button with that text in the notification row that shows the answer. */
    private static View rowButton(AppDriver app, String answer, String button) {
        View row = app.find("text:申请加入：青石工作室审核群，回答：" + answer);
        while (row.findViewById(com.dravira.earlyaccess.R.id.accept_content_tv) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(button.equals("同意") ? com.dravira.earlyaccess.R.id.accept_content_tv : com.dravira.earlyaccess.R.id.reject_content_tv);
    }
}
