/*
 * Shows an emoticon image message at a size derived from its stored dimensions. Tapping it opens
 * the media preview, and a long-press menu action collects the emoticon through EmoticonViewModel.
 * The view model comes from the fragment's scope, so every holder in that fragment shares one
 * instance and its disposables. bindContent clamps width and height on the message content itself,
 * so later binds of the same message see the clamped values. isActionEnabled decides when the
 * collect action is offered, and clickEmoticon is invoked by
 * EmoticonContentViewHolder_ViewBinding.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.EmoticonMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.EmoticonImageCompressor;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.EmoticonViewModel;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model.CustomEmoticon;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.mm.MMPreviewActivity;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.im.kit.annotation.MenuAction;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderMarker;
import com.dravira.earlyaccess.util.AppLog;

import io.reactivex.disposables.Disposable;

import java.util.Collections;

@ViewHolderMarker
@ViewHolderLayout(resId = R.layout.conversation_item_emoticon)
@MessageContentType(EmoticonMessageContent.class)
public class EmoticonContentViewHolder extends NormalMessageContentViewHolder {
    private static final String TAG = "CustomEmoticon";

    public EmoticonContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
        // ViewModelProviders.of(fragment) returns the same EmoticonViewModel for every holder
        // created for this fragment.
        emoticonViewModel = ViewModelProviders.of(fragment).get(EmoticonViewModel.class);
    }

    private EmoticonViewModel emoticonViewModel;

    @BindView(R.id.imageView)
    ImageView imageView;

    /**
     * Size steps: clamp to 320x426, halve, then convert each side with SizeUtils.dp2px. Clamping
     * comes before halving, so the cap applies to the stored size.
     */
    @Override
    public void bindContent(SelectableMessage msg) {
        EmoticonMessageContent content = (EmoticonMessageContent) msg.message.content;
        // Writes the clamped size back into the content object rather than into a local copy.
        clampSize(content);
        // Halving follows clamping, so a stored 320x426 becomes 160 by 213 before the dp
        // conversion. Integer division drops the remainder, so a stored width of 1 becomes 0 and
        // takes the default square.
        int width = content.width / 2;
        int height = content.height / 2;
        width = SizeUtils.dp2px(width);
        height = SizeUtils.dp2px(height);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // A missing or zero size falls back to a square of SizeUtils.dp2px(140) on both sides.
        if (width <= 0 || height <= 0) {
            float defaultSize = SizeUtils.dp2px(140);
            width = height = (int) defaultSize;
            // Both sides get the same default value, giving a square.
            params.height = params.width = width;
            imageView.setLayoutParams(params);
        } else {
            params.width = width;
            params.height = height;
            imageView.setLayoutParams(params);
        }

        ImageLoader.with(fragment).load(content.url).placeholder(R.drawable.bg_image_placeholder).centerCrop().into(imageView);
    }

    @OnClick({R.id.imageView})
    public void clickEmoticon(View image) {

        // Reads the bound message from the inherited messageItem field, since the click callback
        // only receives the view.
        EmoticonMessageContent content = (EmoticonMessageContent) messageItem.message.content;


        MediaEntryItem mediaEntryItem = new MediaEntryItem();
        mediaEntryItem.setType(0);
        mediaEntryItem.setMediaUrl(content.url);

        // Passes a one-item list whose media URL is the emoticon's, and starts the preview at
        // index 0.
        MMPreviewActivity.startActivity(fragment.getContext(), Collections.singletonList(mediaEntryItem), 0, fragment.getConversation(), false, true, 0);
    }

    /**
     * Logs the long press before the request. The subscription is handed to the view model, not
     * kept by this recycled holder. On failure, the error's localized message goes to
     * ToastUtils.showShort.
     */
    @MenuAction(tag = "collect_emotion", title = "添加表情")
    public void collectEmoticon(View itemView, SelectableMessage msg) {
        EmoticonMessageContent content = (EmoticonMessageContent) msg.message.content;
        ChatAnalytics.buildGroupTalkClickEvent().setItemId(content.id).setAction("longpress_addface").commit();
        Disposable disposable = emoticonViewModel.collectEmoticon(content.id)
                .subscribe(mtopResponse -> {
                    AppLog.logNotice(TAG, "collect emotion success: mtopResponse = [" + mtopResponse.getDataJsonObject() + "]");
                    ToastUtils.showShort("已添加");
                    // After the success toast, the emoticon is posted to the view model as a
                    // CustomEmoticon built from this message content.
                    emoticonViewModel.postCustomEmoticon(CustomEmoticon.fromMsgContent(content));
                }, error -> ToastUtils.showShort(error.getLocalizedMessage()));
        emoticonViewModel.addDisposable(disposable);
    }

    /**
     * Caps apply in the stored units, before halving and dp conversion.
     */
    private static final int EMOTICON_MAX_WIDTH = 320;
    private static final int EMOTICON_MAX_HEIGHT = 426;

    /**
     * Calls the compressor only when at least one side exceeds its cap. A 640x300 emoticon is
     * rescaled because of its width, while a 300x400 one is left untouched.
     */
    private void clampSize(EmoticonMessageContent content) {
        if (content.width > EMOTICON_MAX_WIDTH || content.height > EMOTICON_MAX_HEIGHT) {
            Pair<Integer, Integer> size = EmoticonImageCompressor.calculateScaledSize(content.width, content.height, EMOTICON_MAX_WIDTH, EMOTICON_MAX_HEIGHT);
            content.width = size.first;
            content.height = size.second;
        }
    }

    @Override
    public boolean isActionEnabled(SelectableMessage message, String tag) {
        // The collect action is on when the sender is the current user or the content has a
        // non-empty packageId. Otherwise, and for every other tag, the decision falls to the
        // parent class.
        if ("collect_emotion".equals(tag)) {
            EmoticonMessageContent content = (EmoticonMessageContent) message.message.content;
            if (UserInfoController.getUidString().equals(message.message.sender)) {
                return true;
            }
            if (!TextUtils.isEmpty(content.packageId)) {
                return true;
            }
        }
        return super.isActionEnabled(message, tag);
    }
}
