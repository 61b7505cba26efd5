package common.share.app.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dravira.earlyaccess.activity.DialogActivity;
import com.dravira.earlyaccess.fragment.ShareInfoFragment;

/**
 * Opens the app's share panel (ShareInfoFragment, shown as a dialog) for a game; the game id 2
 * stands for the app itself.
 */
public final class ShareLauncher {

    private ShareLauncher() {
    }

    public static void share(Context context, long gameId) {
        Intent intent = DialogActivity.newIntent(context, ShareInfoFragment.class);
        intent.putExtra(ShareInfoFragment.KEY_IS_SHARE_GAME_INFO_ID, gameId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
