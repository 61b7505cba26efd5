/*
 * Runs the organize mode of the custom emoticon screen: selecting tiles, deleting them and moving
 * them to the top. The fragment toggles editing from its menu and forwards grid clicks to
 * toggleChecked, which keeps selectedEmoticons in step with each item's checked flag and the count
 * text. Delete and move-top send the selected ids through the view model, drive its loading state,
 * and update the adapter on success. The helper also remembers whether the last refreshed list
 * holds an emoticon under audit.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.adapter.CustomEmoticonAdapter;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model.CustomEmoticon;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.util.AppLog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class EmoticonEditHelper {

    private static final String TAG = "CustomEmoticon";
    @BindView(R.id.editEmotionLayout)
    View editEmotionLayout;
    @BindView(R.id.deleteBtn)
    TextView deleteBtn;
    @BindView(R.id.moveTopBtn)
    TextView moveTopBtn;
    @BindView(R.id.selectedTipsText)
    TextView selectedTipsText;
    private EmoticonViewModel viewModel;
    /**
     * Starts false and changes only through updateAuditState, which refreshUserEmoticons calls
     * after each reload.
     */
    private boolean hasAudit = false;
    private boolean editing = false;
    /**
     * Holds the same objects as the adapter, each with checked set. Adding and removing go through
     * toggleChecked, so no item appears twice.
     */
    private List<CustomEmoticon> selectedEmoticons = new ArrayList<>();
    private CustomEmoticonAdapter adapter;
    private Context context;

    public EmoticonEditHelper(@NonNull Fragment fragment, CustomEmoticonAdapter adapter) {
        // Binding needs the fragment's view to exist, so the helper must be built after the view
        // is created.
        ButterKnife.bind(this, fragment.getView());
        this.adapter = adapter;
        context = fragment.getContext();
        // Same owner and class as the fragment's createViewModel, so this is the instance the
        // fragment holds.
        viewModel = ViewModelProviders.of(fragment).get(EmoticonViewModel.class);
    }

    private void clearChecked() {
        // Flags are reset before the list is emptied, since the list is the only record of which
        // items are checked.
        for (CustomEmoticon emoticon : selectedEmoticons) {
            emoticon.checked = false;
        }
        selectedEmoticons.clear();
        updateSelectedTips();
    }

    private void refreshUserEmoticons() {
        viewModel.addDisposable(viewModel.fetchUserEmoticons().subscribe(result-> {
            // The loading state is hidden on both outcomes, which ends the state left shown by
            // moveTopEmotion.
            viewModel.updateState(false, "");
            if (result.content != null) {
                adapter.setEmoticons(true, false, result.content);
                updateAuditState(result.content);
            }
        }, throwable -> {
            viewModel.updateState(false, "");
            AppLog.logError(TAG, "getUserEmoticons error", throwable);
        }));
    }

    private void updateSelectedTips() {
        selectedTipsText.setText(context.getString(R.string.tips_selected_emotion, selectedEmoticons.size()));
    }

    public boolean isEditing() {
        return this.editing;
    }

    void toggleEditing() {
        editing = !editing;
        adapter.setEditing(editing);
        // Leaving edit mode also clears the selection, so the next session starts with none
        // checked.
        if (editing) {
            editEmotionLayout.setVisibility(View.VISIBLE);
        } else {
            editEmotionLayout.setVisibility(View.GONE);
            clearChecked();
        }
    }

    @OnClick(R.id.deleteBtn)
    public void deleteEmotion() {
        // An empty selection sends nothing and leaves the loading state alone.
        if (selectedEmoticons.isEmpty()) {
            return;
        }
        List<String> emoticonIds = new ArrayList<>();
        for (CustomEmoticon customEmoticon : selectedEmoticons) {
            emoticonIds.add(customEmoticon.id);
        }
        viewModel.updateState(true, "删除中");
        Disposable disposable = viewModel.deleteEmoticons(emoticonIds).subscribe(response -> {
            viewModel.updateState(false, "");
            AppLog.logNotice(TAG, "delete() = [" + response.getDataJsonObject() +"]");
            // removeAll on the list from adapter.getData() drops the selected objects by equality, then
            // the whole grid is redrawn.
            adapter.getData().removeAll(selectedEmoticons);
            adapter.notifyDataSetChanged();
            selectedEmoticons.clear();
            updateSelectedTips();
            ChatAnalytics.reportExpressionCustomAdd("delete_success");
        },throwable -> {
            viewModel.updateState(false, "");
            ToastUtils.showShort("表情删除异常：" + throwable.getLocalizedMessage());
            ChatAnalytics.reportExpressionCustomAdd("delete_fail");
            AppLog.logError(TAG, "delete Failed", throwable);
        });
        viewModel.addDisposable(disposable);
    }

    @OnClick(R.id.moveTopBtn)
    public void moveTopEmotion() {
        if (selectedEmoticons.isEmpty()) {
            return;
        }

        List<String> emoticonIds = new ArrayList<>();
        for (CustomEmoticon customEmoticon : selectedEmoticons) {
            emoticonIds.add(customEmoticon.id);
        }
        viewModel.updateState(true, "");
        // After a successful stick the loading state stays shown until refreshUserEmoticons
        // completes. The grid then reloads from the server rather than being reordered here.
        Disposable disposable = viewModel.stickEmoticons(emoticonIds).subscribe(response-> {
            AppLog.logNotice(TAG, "moveTop() = [" + response.getDataJsonObject() + "]");
            refreshUserEmoticons();
            clearChecked();
            adapter.notifyDataSetChanged();
            ChatAnalytics.reportExpressionCustomAdd("move_success");
        },throwable -> {
            viewModel.updateState(false, "");
            ToastUtils.showShort("表情排序异常：" + throwable.getLocalizedMessage());
            AppLog.logError(TAG, "onError", throwable);
            ChatAnalytics.reportExpressionCustomAdd("move_fail");
        });
        viewModel.addDisposable(disposable);
    }

    public static boolean containsAudit(@NonNull List<CustomEmoticon> emoticons) {
        for (CustomEmoticon emoticon : emoticons) {
            if (emoticon.isAudit()) {
                return true;
            }
        }
        return false;
    }

    void toggleChecked(int position) {
        // Clicks outside edit mode, including the add tile's, leave the selection unchanged.
        if (! editing) {
            return;
        }
        CustomEmoticon emoticon = adapter.getItem(position);
        // For example, clicking an unchecked tile checks it and appends it, so the tip counts one
        // more. A second click on it removes it again.
        emoticon.checked = !emoticon.checked;
        if (emoticon.checked) {
            selectedEmoticons.add(emoticon);
        } else {
            selectedEmoticons.remove(emoticon);
        }
        updateSelectedTips();
        adapter.notifyItemChanged(position);
    }

    public void updateAuditState(@Nullable List<CustomEmoticon> emoticons) {
        // A null list keeps the previous flag. An empty list makes containsAudit return false.
        if (emoticons == null) {
            return;
        }
        hasAudit = containsAudit(emoticons);
    }

    /**
     * 是否有待审核的自定义表情
     * @return true if user uploaded emoticon is under pending audit.
     */
    public boolean hasAuditEmoticons() {
        return hasAudit;
    }

}
