package common.share.sdk.api;

import android.app.Activity;
import android.content.Intent;

import com.dravira.earlyaccess.activity.DialogActivity;
import com.dravira.earlyaccess.fragment.ShareInfoFragment;

/**
 * Shares what a web page asks for through the app's share panel (ShareInfoFragment, shown as a
 * dialog): a link with its title, text and icon, or a picture.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    public static void shareLink(Activity activity, String title, String content, String iconUrl, String url) {
        Intent intent = DialogActivity.newIntent(activity, ShareInfoFragment.class);
        intent.putExtra(ShareInfoFragment.KEY_IS_SHARE_GAME_INFO_AJ_TITLE, title);
        intent.putExtra(ShareInfoFragment.KEY_IS_SHARE_GAME_INFO_AJ_CONTENT, content);
        intent.putExtra(ShareInfoFragment.KEY_IS_SHARE_GAME_INFO_AJ_ICONURL, iconUrl);
        intent.putExtra(ShareInfoFragment.KEY_IS_SHARE_GAME_INFO_AJ_URL, url);
        activity.startActivity(intent);
    }

    public static void sharePicture(Activity activity, String pictureUrl) {
        Intent intent = DialogActivity.newIntent(activity, ShareInfoFragment.class);
        intent.putExtra(ShareInfoFragment.KEY_IS_SHARE_PICTURE_URL, pictureUrl);
        activity.startActivity(intent);
    }
}
