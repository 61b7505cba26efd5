/*
 * Binds one custom emoticon tile. It loads the image, shows the audit label, shows a selection
 * mark while the owning CustomEmoticonAdapter is editing, and shows or hides the alt text. The
 * editing state is read from the adapter on every bind, so notifyDataSetChanged() in setEditing is
 * what refreshes the marks on screen.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.adapter;

import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model.CustomEmoticon;
import com.dravira.earlyaccess.module.glide.ImageLoader;

import org.jetbrains.annotations.NotNull;

public class CustomEmoticonProvider extends BaseItemProvider<CustomEmoticon> {

    /**
     * Set from CustomEmoticonAdapter's singleColumn argument; true shows each emoticon's alt text
     * under its image.
     */
    private boolean showAltText;

    public CustomEmoticonProvider(boolean showAltText) {
        this.showAltText = showAltText;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, CustomEmoticon item) {
        ImageView imageView = helper.getView(R.id.customImage);

        // A remote url wins over localPath. When both are empty no load starts for this bind.
        if (StringUtils.isEmpty(item.url)) {
            if (!StringUtils.isEmpty(item.localPath)) {
                ImageLoader.with(getContext())
                        .asBitmap()
                        .load(item.localPath)
                        .placeholder(R.drawable.bg_image_placeholder)
                        .into(imageView);
            }
        } else {
            ImageLoader.with(getContext())
                    .asBitmap()
                    .load(item.url)
                    .placeholder(R.drawable.bg_image_placeholder)
                    .into(imageView);
        }


        // The audit label shows only while auditState is 1, as isAudit() checks.
        helper.setGone(R.id.auditText, !item.isAudit());

        // Under any other adapter the selection mark's visibility is left as it was.
        if (getAdapter() instanceof CustomEmoticonAdapter) {
            CustomEmoticonAdapter adapter = (CustomEmoticonAdapter) getAdapter();
            ImageView selectedImage = helper.getView(R.id.selectedImage);
            if (adapter.isEditing()) {
                selectedImage.setVisibility(View.VISIBLE);
                // The mark's selected state mirrors the item's local checked flag.
                selectedImage.setSelected(item.checked);
            } else {
                selectedImage.setVisibility(View.GONE);
            }
        }

        if (showAltText) {
            helper.setGone(R.id.altText, false);
            helper.setText(R.id.altText, item.alt);
        } else {
            helper.setGone(R.id.altText, true);
        }
    }

    @Override
    public int getItemViewType() {
        return ItemTypes.ITEM_TYPE_CUSTOM;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_custom_emotion;
    }
}
