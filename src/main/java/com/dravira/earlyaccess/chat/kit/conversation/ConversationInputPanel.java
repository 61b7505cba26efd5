package com.dravira.earlyaccess.chat.kit.conversation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.message.EmoticonMessageContent;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.audio.AudioRecorder;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.EmoticonHelper;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.EmoticonSelectListener;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.CustomEmoticonFragment;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model.CustomEmoticon;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.internal.BibiEmoticon;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.internal.EmoticonSpanner;
import com.dravira.earlyaccess.chat.kit.conversation.ext.core.ConversationExtManager;
import com.dravira.earlyaccess.chat.kit.conversation.span.FlagSpan;
import com.dravira.earlyaccess.chat.kit.viewmodel.MessageViewModel;
import com.dravira.earlyaccess.chat.kit.widget.InputAwareLayout;
import com.dravira.earlyaccess.chat.kit.widget.ViewPagerFixed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The input bar of the chat screen: text with emoticons and @mentions, hold-to-talk voice, the
 * emoticon panel and the extension panel (album, camera, file ...). Mentions are FlagSpans over
 * the "@name " text: a text span holds the user id, a flag span stands for everyone.
 */
public class ConversationInputPanel extends FrameLayout implements EmoticonSelectListener {
    /**
     * Shortest voice message that is sent, in ms.
     */
    private static final long MIN_VOICE_MS = 1000;
    private static final int REQUEST_EMOTICONS = 0x32;

    /**
     * What the panel asks its screen to do.
     */
    public interface Listener {
        void onSendText(Editable text);

        /**
         * "@" was typed in a group chat: the screen lets the user pick whom to mention.
         */
        void onMentionRequested();
    }

    private ImageView audioImageView;
    private EditText editText;
    private TextView audioButton;
    private View sendButton;
    private View emotionContainer;
    private FrameLayout extContainer;

    private ConversationFragment fragment;
    private InputAwareLayout rootLayout;
    private ConversationExtManager extManager;
    private EmoticonHelper emoticonHelper;
    private MessageViewModel messageViewModel;
    private Conversation conversation;
    @Nullable
    private Listener listener;
    @Nullable
    private AudioRecorder audioRecorder;
    private File voiceFile;
    private long voiceStart;

    public ConversationInputPanel(Context context) {
        super(context);
    }

    public ConversationInputPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationInputPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the panel's views; call once, from the fragment's view setup.
     */
    public void init(ConversationFragment fragment, InputAwareLayout rootLayout, MessageViewModel messageViewModel, Listener listener) {
        this.fragment = fragment;
        this.rootLayout = rootLayout;
        this.messageViewModel = messageViewModel;
        this.listener = listener;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.conversation_input_panel, this, true);
        audioImageView = view.findViewById(R.id.audioImageView);
        editText = view.findViewById(R.id.editText);
        audioButton = view.findViewById(R.id.audioButton);
        sendButton = view.findViewById(R.id.sendButton);
        emotionContainer = view.findViewById(R.id.emotionContainerFrameLayout);
        extContainer = view.findViewById(R.id.extContainerFrameLayout);
        ViewPagerFixed extViewPager = view.findViewById(R.id.extViewPager);

        emoticonHelper = new EmoticonHelper(fragment, emotionContainer, this);
        extManager = new ConversationExtManager(fragment, extContainer, extViewPager);

        view.findViewById(R.id.emotionImageView).setOnClickListener(v -> togglePanel(emotionContainer));
        view.findViewById(R.id.extImageView).setOnClickListener(v -> togglePanel(extContainer));
        audioImageView.setOnClickListener(v -> toggleVoiceInput());
        sendButton.setOnClickListener(v -> {
            if (this.listener != null && !TextUtils.isEmpty(editText.getText().toString().trim())) {
                this.listener.onSendText(editText.getText());
            }
        });
        editText.setOnClickListener(v -> rootLayout.showSoftKeyboard(editText));
        editText.addTextChangedListener(new MentionWatcher());
        editText.setOnKeyListener((v, keyCode, event) -> keyCode == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN && deleteMention());
        setupVoiceButton();
        updateSendButton();
    }

    public void setupConversation(Conversation conversation) {
        this.conversation = conversation;
        extManager.bind(messageViewModel, conversation);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Replaces the input, e.g. with a saved draft, and moves the cursor to its end.
     */
    public void setInputText(CharSequence text) {
        editText.setText(text);
        editText.setSelection(editText.length());
    }

    /**
     * Blocks typing, voice and sending while the group is muted for the user, showing the reason instead.
     */
    public void setInputEnabled(boolean enabled, @Nullable String hint) {
        editText.setEnabled(enabled);
        editText.setHint(enabled ? null : hint);
        audioImageView.setEnabled(enabled);
        audioButton.setEnabled(enabled);
        sendButton.setEnabled(enabled);
        if (!enabled) {
            // A disabled button gets no release, so a recording under way is cancelled here.
            stopVoice(false);
            collapse();
        }
    }

    /**
     * Inserts "@name " standing for the user; replaces a just-typed "@".
     */
    public void insertMention(String uid, String name) {
        insertMentionSpan("@" + name + " ", new FlagSpan(uid));
    }

    public void insertMentionAll() {
        insertMentionSpan("@所有人 ", new FlagSpan(true));
    }

    private void insertMentionSpan(String text, FlagSpan span) {
        Editable editable = editText.getText();
        int start = editText.getSelectionStart();
        if (start > 0 && editable.charAt(start - 1) == '@') {
            editable.delete(start - 1, start);
            start--;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(span, 0, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editable.insert(start, builder);
        rootLayout.showSoftKeyboard(editText);
    }

    /**
     * Deletes a whole mention when the cursor stands right behind it.
     */
    private boolean deleteMention() {
        Editable editable = editText.getText();
        int cursor = editText.getSelectionStart();
        if (cursor != editText.getSelectionEnd()) {
            return false;
        }
        for (FlagSpan span : editable.getSpans(0, cursor, FlagSpan.class)) {
            int end = editable.getSpanEnd(span);
            if (end == cursor || end + 1 == cursor) {
                editable.delete(editable.getSpanStart(span), cursor);
                return true;
            }
        }
        return false;
    }

    /**
     * The ids of the users mentioned in the text, and whether everyone is mentioned.
     */
    public static List<String> getMentionedUids(Spannable text) {
        List<String> uids = new ArrayList<>();
        for (FlagSpan span : text.getSpans(0, text.length(), FlagSpan.class)) {
            if (!span.isFlag() && !uids.contains(span.getText())) {
                uids.add(span.getText());
            }
        }
        return uids;
    }

    public static boolean isMentionAll(Spannable text) {
        for (FlagSpan span : text.getSpans(0, text.length(), FlagSpan.class)) {
            if (span.isFlag()) {
                return true;
            }
        }
        return false;
    }

    public void clearInput() {
        editText.setText("");
    }

    /**
     * Closes the keyboard and any panel.
     */
    public void collapse() {
        if (rootLayout != null) {
            rootLayout.hideAll(editText);
        }
    }

    public boolean isExpanded() {
        return rootLayout != null && rootLayout.isInputOpen();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_EMOTICONS && data != null) {
            emoticonHelper.handleIntent(data);
            return;
        }
        extManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        extManager.onDestroy();
        stopVoice(false);
    }

    private void togglePanel(View panel) {
        if (rootLayout.isPanelShown(panel)) {
            rootLayout.showSoftKeyboard(editText);
        } else {
            showTextInput();
            rootLayout.showPanel(panel, editText);
        }
    }

    private void toggleVoiceInput() {
        if (audioButton.getVisibility() == VISIBLE) {
            showTextInput();
            rootLayout.showSoftKeyboard(editText);
        } else {
            rootLayout.hideAll(editText);
            editText.setVisibility(GONE);
            audioButton.setVisibility(VISIBLE);
            audioImageView.setImageResource(R.drawable.ic_chat_keyboard);
            updateSendButton();
        }
    }

    private void showTextInput() {
        audioButton.setVisibility(GONE);
        editText.setVisibility(VISIBLE);
        audioImageView.setImageResource(R.drawable.ic_chat_voice);
        updateSendButton();
    }

    private void updateSendButton() {
        boolean hasText = editText.getVisibility() == VISIBLE && editText.length() > 0;
        sendButton.setVisibility(hasText ? VISIBLE : GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupVoiceButton() {
        audioButton.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startVoice();
                    return true;
                case MotionEvent.ACTION_UP:
                    // Releasing outside the button cancels the recording.
                    boolean inside = event.getX() >= 0 && event.getX() <= v.getWidth()
                            && event.getY() >= 0 && event.getY() <= v.getHeight();
                    stopVoice(inside);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    stopVoice(false);
                    return true;
                default:
                    return true;
            }
        });
    }

    private void startVoice() {
        File dir = new File(getContext().getCacheDir(), "voice");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        voiceFile = new File(dir, System.currentTimeMillis() + ".amr");
        audioRecorder = new AudioRecorder(getContext());
        audioRecorder.startRecording(voiceFile.getAbsolutePath());
        voiceStart = SystemClock.elapsedRealtime();
        audioButton.setText(R.string.voice_release_to_send);
    }

    private void stopVoice(boolean send) {
        if (audioRecorder == null) {
            return;
        }
        audioRecorder.stopRecording();
        audioRecorder = null;
        audioButton.setText(R.string.voice_hold_to_talk);
        long duration = SystemClock.elapsedRealtime() - voiceStart;
        if (!send) {
            voiceFile.delete();
        } else if (duration < MIN_VOICE_MS) {
            voiceFile.delete();
            ToastUtils.showShort("说话时间太短");
        } else {
            messageViewModel.sendAudio(conversation, Uri.fromFile(voiceFile), (int) (duration / 1000));
        }
    }

    @Override
    public void onCustomEmoticonSelected(CustomEmoticon emoticon) {
        if (emoticon.isAdd()) {
            // the add tile opens the user's own emoticons; coming back refreshes the panel
            fragment.startActivityForResult(ToolBarActivity.newIntent(getContext(), CustomEmoticonFragment.class), REQUEST_EMOTICONS);
            return;
        }
        messageViewModel.sendContent(conversation, EmoticonMessageContent.fromCustomEmotion(emoticon));
    }

    @Override
    public void onBibiEmoticonSelected(BibiEmoticon emoji) {
        if (emoji.id == BibiEmoticon.ID_DELETE) {
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, EmoticonSpanner.createSpannable("[" + emoji.key + "]",
                EmoticonSpanner.DEFAULT_SCALE, EmoticonSpanner.DEFAULT_ALIGNMENT));
    }

    /**
     * Shows the send button while there is text, and asks for a mention target when "@" is typed
     * in a group chat.
     */
    private class MentionWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (count == 1 && s.charAt(start) == '@' && Conversation.isGroup(conversation) && listener != null) {
                listener.onMentionRequested();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSendButton();
        }
    }
}
