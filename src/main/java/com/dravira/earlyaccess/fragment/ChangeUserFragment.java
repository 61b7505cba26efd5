/*
 * Gives one layout three buttons: confirm opens a group using the text typed in the uid field,
 * start-game parses the game-id field as a long and queues that game on a shared
 * QueueGameViewModel, and download starts a fixed list of download tasks through DownloadManager.
 * The arrays apkUrls, appNames and iconUrls are read by the same index in a loop bounded by
 * apkUrls, so they must stay the same length. The EditText fields and click routing are set up by
 * ChangeUserFragment_ViewBinding, so the fields are filled before any click reaches onClick.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.conversationlist.gaming.CloudGameInfo;
import com.dravira.earlyaccess.module.cloudgame.QueueGameViewModel;
import com.dravira.earlyaccess.module.download.DownloadManager;
import com.dravira.earlyaccess.module.download.NBTaskInfo;
import com.dravira.earlyaccess.module.download.NBTaskInfoFactory;
import com.dravira.earlyaccess.util.JoinGroupLauncher;
import com.dravira.earlyaccess.chat.AppViewModelStore;

public class ChangeUserFragment extends BaseFragment {
    @BindView(R.id.edit_uid)
    EditText editText;
    @BindView(R.id.game_id)
    EditText editId;
    /**
     * Download sources, one per task; entry i is paired with appNames[i] and iconUrls[i].
     */
    String[] apkUrls = new String[]{
            "https://android-apps.pp.cn/fs08/2020/03/09/5/110_ebd0d3bca20f7caa8274533625c0192d.apk?yingid=wdj_client&packageid=400877887&md5=5f595d699ccfdf36124f15920f1bb408&minSDK=14&size=114474673&shortMd5=a2d1cbb25cfc35aefaf62c8aefd34357&crc32=1597999406&did=ad5926dca40e40f7f3618e76fa433d77",
            "https://android-apps.pp.cn/fs08/2020/02/28/11/1_b0ee6db5c0ce4019475898b945028536.apk?yingid=wdj_client&packageid=600892503&md5=ade979e9c0ddab28326bc7ee10636e5d&minSDK=17&size=17870524&shortMd5=c9bf1fb333ceb440d67e9e1f67217202&crc32=1950804325&did=c1f410dd826dfcee80109fcad481b3be",
            "https://android-apps.pp.cn/fs08/2020/01/09/3/1_598347f93a195b9cbba17d9a00d7c059.apk?yingid=wdj_client&packageid=700560777&md5=ee20de0fab5231d8032f79e41d83c0f8&minSDK=19&size=15730279&shortMd5=68ba9c0f8a1b4ce3172d771f34e33de5&crc32=2917506330&did=71c6ec06b1c976c6e35b6813dd1e81ea",
            "https://android-apps.pp.cn/fs08/2020/02/07/7/106_6b62172768970f1cebd3e349a7c22440.apk?yingid=wdj_client&packageid=700566440&md5=16c511142548347dff8b6247ee6e1822&minSDK=16&size=39299772&shortMd5=144789854e9b78e585771064a197eed3&crc32=3865073446&did=8d9ee4985b3dc2d11aec4eb3c44015fe",
    };

    String[] appNames = new String[]{"手机淘宝","交易猫","biubiu加速器","澎湃新闻"};

    String[] iconUrls = new String[]{
            "https://android-artworks.25pp.com/fs08/2020/03/04/6/110_db87ed07a74297537b26fb17b5d735ef_con.png",
            "https://android-artworks.25pp.com/fs08/2020/03/04/4/110_9fab1d2f9c65caa77ac28d8a92dca992_con.png",
            "https://android-artworks.25pp.com/fs08/2019/10/28/11/110_4c10288294be8fac93f8714240a94141_con.png",
            "https://android-artworks.25pp.com/fs08/2020/02/10/0/110_2f80fcfe533dd61220b825c86389a549_con.png"
    };

    /**
     * Builds one NBTaskInfo per entry in apkUrls and starts each download right away. Timestamps
     * step backwards: if now starts at T, task 0 gets T, task 1 gets T minus 691,200,000 ms (eight
     * days), task 2 gets T minus sixteen days, and so on.
     */
    private void addDownloadTasks(){
        long now = System.currentTimeMillis();
        for (int i = 0;i < apkUrls.length;i++){
            // The version string, package name and numeric argument are the same fixed values for
            // every task; only the URL, name and icon change with the index.
            NBTaskInfo nbTaskInfo = NBTaskInfoFactory.fromRawParams(apkUrls[i], appNames[i], "9.5.6",
                    "com.taobao.taobao", 17451L, iconUrls[i]);
            nbTaskInfo.setTime(now);
            // each following task is dated eight days earlier
            now -=  8*24*3600*1000L;
            DownloadManager.getInstance().startDownload(nbTaskInfo);
        }
    }

    /**
     * Calls showContentView right after the base class binds views, so the content appears without
     * waiting for any data.
     */
    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        showContentView();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_change_user;
    }

    /**
     * One handler serves all three buttons and dispatches on the clicked view's id; a view with
     * any other id does nothing.
     */
    @OnClick({R.id.sure,R.id.start_game,R.id.download})
    public void onClick(View view) {
        if (view.getId() == R.id.sure) {
            // The two leading empty strings are passed as given, and the group id is the raw text
            // of the uid field with no checks on it.
            JoinGroupLauncher.openGroupIdString("","",context,editText.getText().toString());
        } else if (view.getId() == R.id.start_game){
            // The view model comes from the app-wide AppViewModelStore, not from this fragment's
            // own scope, so the queued game lands on that shared instance.
            QueueGameViewModel queueGameViewModel =
                    AppViewModelStore.getViewModel(QueueGameViewModel.class);
            CloudGameInfo cloudGameInfo = new CloudGameInfo();
            // Long.parseLong throws NumberFormatException on empty or non-numeric input; in that
            // case no game is queued.
            try {
                cloudGameInfo.gameId = Long.parseLong(editId.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            queueGameViewModel.queueGame(cloudGameInfo);
        } else if (view.getId() == R.id.download) {
            addDownloadTasks();
        }
    }
}
