package com.dravira.earlyaccess.module.user.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.fragment.BetaTaskFragment;
import com.dravira.earlyaccess.fragment.MyBetaTaskFragment;
import com.dravira.earlyaccess.module.ajs.AjsInterface;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.StubServers;
import com.dravira.earlyaccess.usage.GameTimeRecorder;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.dravira.earlyaccess.fragment.viewmodel.BetaTaskVM;
import com.dravira.earlyaccess.module.user.task.beta.TaskUserResponse;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A game's beta plan is joined and its steps are done one by one; the plan shows done in my tasks. */
public class BetaTaskTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BetaTester tester;

    @After
    public void logOut() {
        if (tester != null) {
            tester.logOut();
        }
    }

    private Intent gameTasks(long gameId) {
        Intent intent = ToolBarActivity.newIntent(app, BetaTaskFragment.class);
        intent.putExtra("appId", gameId);
        return intent;
    }

    /** Taps the step's button when it reads text, then waits for the server to take the step and the app to show it done. */
    private void doStep(String title, String text) {
        long before = tester.calls("beta2.completeTask");
        tester.await(() -> tester.button(title) != null && text.contentEquals(tester.button(title).getText()));
        tester.button(title).performClick();
        tester.driver.settle();
        if (tester.driver.find("text:继续") != null) {
            tester.driver.step("tap=text:继续");
        }
        tester.await(() -> tester.calls("beta2.completeTask") > before);
    }

    @Test
    public void stepsAreRefusedOutOfOrderAndBeforeTheStart() {
        tester = new BetaTester("10002");
        tester.driver.start(gameTasks(1002));
        BetaTaskVM vm = ViewModelProviders.of((FragmentActivity) tester.driver.current()).get(BetaTaskVM.class);
        List<String> errors = new ArrayList<>();
        ErrorCallback<TaskUserResponse> refused = new ErrorCallback<TaskUserResponse>() {
            @Override
            public void onSuccess(TaskUserResponse data) {
                errors.add("done");
            }

            @Override
            public void onFailure(BaseException e) {
                errors.add(e.mtopErrorCode);
            }
        };
        vm.submitTask(5013, new HashMap<>(), refused);           // phone number, not joined
        tester.await(() -> errors.size() == 1);
        vm.submitTask(5011, new HashMap<>(), refused);           // join
        tester.await(() -> errors.size() == 2);
        vm.submitTask(5013, new HashMap<>(), refused);           // phone number before the download step
        tester.await(() -> errors.size() == 3);
        vm.submitTask(5031, new HashMap<>(), refused);           // a plan that has not started
        tester.await(() -> errors.size() == 4);
        assertEquals(Arrays.asList("FAIL_BIZ_TASK_NOT_JOINED", "done", "FAIL_BIZ_TASK_PREVIOUS_NOT_DONE", "FAIL_BIZ_TASK_CLOSED"), errors);
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void planIsJoinedAndItsStepsAreDoneInOrder() throws Exception {
        File apk = new File(System.getProperty("java.io.tmpdir"), "earlyaccess-files/files/apk/1002.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[2048]);
        tester = new BetaTester("10003");
        tester.driver.start(gameTasks(1002));
        // the user scrolls past the game's header to its plan
        ((RecyclerView) tester.driver.find("id:recyclerView")).scrollToPosition(1);
        tester.driver.settle();
        assertEquals("参与后解锁", tester.button("下载游戏").getText().toString());

        doStep("参与内测", "参与内测");
        tester.await(() -> "完成上一步后解锁".contentEquals(tester.button("提交手机号").getText()));
        doStep("下载游戏", "下载");       // the download manager opens with the game's download
        assertEquals("DownloadManagerFragment", tester.driver.fragments().get(0));
        tester.driver.step("back");
        doStep("提交手机号", "提交");
        doStep("领取激活码", "领取");
        // play time: the device played the game, and the app's periodic upload sent it
        BetaTester.playedOnDevice("com.example.hilltown", 15);
        GameTimeRecorder.uploadUsageDuration();
        tester.await(() -> tester.calls("data.installed.usedtime.upload") > 0);
        doStep("上传游戏时长", "提交");
        // the questionnaire page opens; when sent, the page tells the app through its JS bridge
        tester.await(() -> "填写".contentEquals(tester.button("填写问卷").getText()));
        tester.button("填写问卷").performClick();
        tester.driver.settle();
        AjsInterface bridge = (AjsInterface) shadowOf(webView(tester.driver.current().getWindow().getDecorView()))
                .getJavascriptInterface("ppAJSClient");
        long before = tester.calls("beta2.completeTask");
        bridge.callAndroidMethod("{\"key_method_id\":1101,\"key_data\":{\"questionnaireId\":\"q501\",\"taskId\":\"5016\"}}");
        tester.await(() -> tester.calls("beta2.completeTask") > before);
        tester.driver.step("back");
        tester.await(() -> "已填写".contentEquals(tester.button("填写问卷").getText()));
        assertTrue(tester.driver.texts().contains("恭喜你已经完成「山城物语」的内测任务"));

        Intent mine = ToolBarActivity.newIntent(app, MyBetaTaskFragment.class);
        tester.driver.start(mine);
        tester.await(() -> tester.driver.texts().contains("山城物语 删档测试"));
        assertEquals("已填写", tester.button("填写问卷").getText().toString());
        // each list held its last page (nextOffset -1): it ends there, and no page past it was asked for
        assertTrue(tester.driver.texts().toString(), tester.driver.texts().contains("没有更多数据"));
        assertTrue(StubServers.gateway().received().stream()
                .noneMatch(r -> r.api.contains("beta2.list") && String.valueOf(r.param("offset")).startsWith("-")));
    }
}
