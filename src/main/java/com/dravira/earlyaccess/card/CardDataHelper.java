/*
 * Static lookups that pull a jump link, related post or first app out of card beans, returning
 * null when the expected shape is absent so callers can branch without casting. Most of them
 * inspect the untyped exData field with instanceof checks. CardStatReporter uses getBannerInfo to
 * attach a post id to its events.
 */
package com.dravira.earlyaccess.card;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.BaseResBean;
import com.dravira.earlyaccess.fragment.bean.BannerCardBean;
import com.dravira.earlyaccess.fragment.bean.CardBean;
import com.dravira.earlyaccess.fragment.bean.CardContentBean;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.fragment.bean.JumpPostBean;
import com.dravira.earlyaccess.fragment.bean.ListContentCardBean;
import com.dravira.earlyaccess.fragment.bean.PostInfo;
import com.dravira.earlyaccess.fragment.bean.SectionHeaderBean;
import com.dravira.earlyaccess.util.ListUtils;

import java.util.List;

public class CardDataHelper {

    /**
     * Returns the header's more link only when its name is non-empty, so a link without a name
     * counts as no label; bean.cardData itself must be non-null.
     */
    @Nullable
    public static JumpLink getListStyleLabel(ListContentCardBean bean) {
        SectionHeaderBean headerBean = bean.cardData.style;
        if (headerBean != null && headerBean.moreLink != null && !TextUtils.isEmpty(headerBean.moreLink.name)) {
            return headerBean.moreLink;
        }
        return null;
    }

    /**
     * Checks CardBean before BannerCardBean; any other exData type, including null, gives null.
     */
    @Nullable
    public static JumpLink getExtraLabel(CardContentBean bean) {
        Object exData = bean.exData;
        if (exData instanceof CardBean) {
            return ((CardBean) exData).cardLink;
        } else if (exData instanceof BannerCardBean) {
            return ((BannerCardBean) exData).cardLink;
        }
        return null;
    }

    /**
     * Only a JumpPostBean in exData yields a link; everything else, null included, returns null.
     */
    @Nullable
    public static JumpLink getBannerLabel(CardContentBean bean) {
        Object exData = bean.exData;
        if (exData instanceof JumpPostBean) {
            return ((JumpPostBean) exData).jumpLink;
        }
        return null;
    }

    /**
     * Accepts any BaseResBean and returns null for types other than CardContentBean, which lets
     * the stat reporter pass generic data without checking it first.
     */
    @Nullable
    public static PostInfo getBannerInfo(BaseResBean bean) {
        if (!(bean instanceof CardContentBean)) {
            return null;
        }
        CardContentBean contentBean = (CardContentBean) bean;
        Object exData = contentBean.exData;
        if (exData instanceof JumpPostBean) {
            return ((JumpPostBean) exData).relatedPost;
        }
        return null;
    }

    /**
     * Returns the first app only for a non-empty list; a null or empty apps list gives null.
     */
    @Nullable
    public static AppBean getFirstApp(CardContentBean bean) {
        List<AppBean> list = bean.apps;
        if (ListUtils.isNotEmpty(list)) {
            return list.get(0);

        }
        return null;
    }

}
