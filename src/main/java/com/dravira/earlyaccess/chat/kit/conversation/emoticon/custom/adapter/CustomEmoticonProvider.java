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

    private boolean showAltText;

    public CustomEmoticonProvider(boolean showAltText) {
        this.showAltText = showAltText;
    }

    @Override
    public void a(@NotNull BaseViewHolder helper, CustomEmoticon item) {
        ImageView imageView = helper.b(R.id.customImage);

        // A non-empty url wins over localPath. When both are empty, no image load starts for this
        // item.
        if (StringUtils.isEmpty((CharSequence) item.url)) {
            if (!StringUtils.isEmpty((CharSequence) item.localPath)) {
                ImageLoader.with(a_5)
                        .b()
                        .a(item.localPath)
                        .e(R.drawable.bg_image_placeholder)
                        .a(imageView);
            }
        } else {
            ImageLoader.with(a_5)
                    .b()
                    .a(item.url)
                    .e(R.drawable.bg_image_placeholder)
                    .a(imageView);
        }


        // auditText follows isAudit(), so only items with auditState 1 differ here.
        helper.b(R.id.auditText, !item.isAudit());

        // The selection mark follows the owning adapter's editing flag. Under any other adapter,
        // its visibility is left as it is.
        if (a() instanceof CustomEmoticonAdapter) {
            CustomEmoticonAdapter adapter = (CustomEmoticonAdapter) a();
            ImageView selectedImage = helper.b(R.id.selectedImage);
            if (adapter.isEditing()) {
                selectedImage.setVisibility(View.VISIBLE);
                selectedImage.setSelected(item.checked);
            } else {
                selectedImage.setVisibility(View.GONE);
            }
        }

        // showAltText is fixed per provider, and alt text is bound only when it is set.
        if (showAltText) {
            helper.b(R.id.altText, false);
            helper.a(R.id.altText, item.alt);
        } else {
            helper.b(R.id.altText, true);
        }
    }

    @Override
    public int e() {
        return ItemTypes.ITEM_TYPE_CUSTOM;
    }

    @Override
    public int f() {
        return R.layout.layout_custom_emotion;
    }
}
