package com.dravira.earlyaccess.im.kit.viewmodel;

/**
 * Marks a ViewModel that lives for the whole app (AppViewModelStore.getViewModel accepts only
 * these), shared by the conversation list and the screens it opens.
 */
public interface ConversationListContract {
}
