/*
 * Drives the extension panel of a conversation screen: bind asks the registry which extension
 * items are visible for the conversation, shows them through a paged adapter and tells each item
 * its index. A tap on an item runs that item's menu methods, found by reflection, either directly
 * or through a choice dialog. Activity results are routed back to the item that started the
 * request by packing the item index into the request code. bind must run before clicks, results or
 * onDestroy can reach any item, since items stays null until then.
 */
package com.dravira.earlyaccess.chat.kit.conversation.ext.core;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.viewmodel.MessageViewModel;
import com.dravira.earlyaccess.chat.kit.widget.ViewPagerFixed;
import com.dravira.earlyaccess.im.kit.annotation.ExtMenuItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ConversationExtManager {

    /**
     * Bit 15 marks codes made here; with requestCode in bits 7 to 14 and the index in bits 0 to 6,
     * the parts do not overlap.
     */
    public final static int REQUEST_FLAG = 0x8000;

    private FrameLayout container;
    private ViewPagerFixed pager;
    private Context context;
    private Conversation conversation;
    private Fragment fragment;

    @Nullable
    private List<ConversationExtItem> items;
    /**
     * Cleared by disable and set again by removeExtViews; isEnabled just reports it.
     */
    private boolean enabled = true;

    public ConversationExtManager(Fragment fragment, FrameLayout container, ViewPagerFixed pager) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.container = container;
        this.pager = pager;
    }

    /**
     * getDeclaredMethods covers only methods declared on the item's own class, not inherited ones,
     * and returns them in no particular order, so the dialog's order is not fixed. Each annotated
     * method is invoked with the container and conversation as arguments, so it must accept
     * exactly those; errors from invoke are printed and otherwise ignored.
     */
    private void showMenu(ConversationExtItem item) {
        List<AnnotatedExtMethod> menus = new ArrayList<>();
        Class<? extends ConversationExtItem> clazz = item.getClass();

        for (Method method : clazz.getDeclaredMethods()) {
            if (method.isAnnotationPresent(ExtMenuItem.class)) {
                ExtMenuItem menuItem = method.getAnnotation(ExtMenuItem.class);
                menus.add(new AnnotatedExtMethod(menuItem, method));
            }
        }
        if (menus.size() > 0) {
            // A single annotated method runs at once with no dialog; with none, the tap does
            // nothing.
            if (menus.size() == 1) {
                try {
                    menus.get(0).method.invoke(item, container, conversation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                List<String> menuText = new ArrayList<>(menus.size());
                for (AnnotatedExtMethod m : menus) {
                    // A nonzero string resource id takes precedence over the literal title.
                    if (m.annotation.titleResId() != 0) {
                        menuText.add(context.getString(m.annotation.titleResId()));
                    } else {
                        menuText.add(m.annotation.title());
                    }
                }

                new MaterialDialog.Builder(context)
                        .items(menuText)
                        .itemsCallback((dialog, itemView, position, text) -> {
                            try {
                                // position indexes menuText, which was built in the same order as
                                // menus, so it picks the matching method.
                                menus.get(position).method.invoke(item, container, conversation);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }).show();
            }
        }
    }

    private static class AnnotatedExtMethod {
        Method method;
        ExtMenuItem annotation;

        AnnotatedExtMethod(ExtMenuItem annotation, Method method) {
            this.annotation = annotation;
            this.method = method;
        }
    }

    public void disable() {
        this.enabled = false;
    }


    /**
     * Forwards to each item from the last bind; before any bind nothing happens.
     */
    public void onDestroy() {
        if (items == null) return;
        for (int index = 0; index < items.size(); index++) {
            items.get(index).onDestroy();
        }
    }

    public void removeExtViews() {
        // Counts down from the last child and stops before index 0, so the first child stays: with
        // three children, indexes 2 and 1 are removed.
        for (int index = container.getChildCount(); index-- > 1; ) {
            container.removeViewAt(index);
        }
        this.enabled = true;
    }

    public void bind(MessageViewModel messageViewModel, Conversation conversation) {
        this.conversation = conversation;
        // setupPager replaces items with a fresh visibility list on each call, so the indexes
        // given to onBind are positions in that list and can differ between conversations.
        setupPager(pager);
        if (items == null) return;

        for (int index = 0; index < items.size(); index++) {
            items.get(index).onBind(fragment, messageViewModel, conversation, this, index);
        }
    }

    private void setupPager(ViewPagerFixed pager) {
        items = ConversationExtRegistry.getInstance().getVisibleItems(conversation);

        // With no visible items, the adapter is cleared and the loop in bind does nothing.
        if (items.isEmpty()) {
            pager.setAdapter(null);
            return;
        }

        // The page view turns a tap into a position across all pages, which selects the item here.
        ConversationExtPagerAdapter adapter = new ConversationExtPagerAdapter(items, position -> showMenu(items.get(position)));

        pager.setAdapter(adapter);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Packs the code as flag | requestCode << 7 + itemIndex. itemIndex must be 0 to 127, or it
     * carries into the requestCode bits. requestCode must be 0 to 255. The maximum is then 0x8000
     * + 0x7F80 + 0x7F = 0xFFFF, the 16-bit limit for fragment request codes. For example,
     * requestCode 2 and itemIndex 3 give 0x8103.
     */
    public void startActivityForResult(Intent intent, int requestCode, int itemIndex) {
        int finalCode = REQUEST_FLAG;
        finalCode |= requestCode << 7;
        finalCode += itemIndex;
        fragment.startActivityForResult(intent, finalCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The low 7 bits pick the item. 0x8103 gives position 3, so itemIndex must be the index
        // the item got in onBind.
        int position = requestCode & 0x7f;
        if (items != null) {
            ConversationExtItem item = items.get(position);
            if (item != null) {
                // Shifting back by 7 and masking to 8 bits recovers the caller's request code:
                // 0x8103 >> 7 is 0x102, and 0x102 & 0xff is 2.
                item.onActivityResult((requestCode >> 7) & 0xff, resultCode, data);
            }
        }
    }


}
