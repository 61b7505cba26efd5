/*
 * Builds and sends analytics events through LogEvent.EventBuilder for card pages: page views, card
 * and content exposures, and card and more-link clicks. Module and page names come from the
 * hosting fragment's type via getPageName and getPagePrefix, so a NewsFragment produces module
 * home and page home_card, while a SelectedFragment gives game_test and game_test_card. Game
 * fields are filled from an AppBean when one is passed, and a post id is added when
 * CardDataHelper.getBannerInfo finds a related post. A card exposure also reports a content
 * exposure for its first content item.
 */
package com.dravira.earlyaccess.card;

import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.NewsFragment;
import com.dravira.earlyaccess.fragment.SelectedFragment;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.BaseResBean;
import com.dravira.earlyaccess.fragment.bean.CardContentBean;
import com.dravira.earlyaccess.fragment.bean.ListContentCardBean;
import com.dravira.earlyaccess.fragment.bean.PostInfo;

public class CardStatReporter {

    public static void reportClassPageView() {
        new LogEvent.EventBuilder("pageview")
                .setModule("game_test")
                .setPage("game_test_class_page")
                .report();
    }

    public static void reportGamePageView() {
        new LogEvent.EventBuilder("pageview")
                .setModule("game_test")
                .setPage("game_test_page")
                .report();
    }

    // 卡片暴露
    public static void reportCardExposure(BaseFragment baseFragment, ListContentCardBean cardBean, AppBean appBean, String sectionName, int index) {
        // The exposed flag on the bean removes duplicates: it is set before reporting, so each
        // bean instance reports its card exposure once, however often it is bound again.
        if (cardBean.exposed) {
            return;
        }
        cardBean.exposed = true;
        LogEvent.EventBuilder builder = new LogEvent.EventBuilder("pageview")
                .setModule(getPageName(baseFragment))
                .setPage(getPagePrefix(baseFragment) + "card")
                .setSection(sectionName)
                .setCardId(cardBean.cardId)
                .setIndex(String.valueOf(index));

        if (appBean != null) {
            builder.setGameStatus(getGameStatusName(appBean.getGameStatus()));
            builder.setGameId(String.valueOf(appBean.getId()));
            builder.setGameName(appBean.getName());
        }
        // Takes the first content item and casts it to CardContentBean, so the card must hold at
        // least one content entry of that type; that item's id is passed as the index of the
        // follow-up content exposure.
        CardContentBean contentBean = (CardContentBean) cardBean.cardData.content.get(0);
        PostInfo postInfo = CardDataHelper.getBannerInfo(contentBean);
        if (postInfo != null) {
            builder.setPostId(String.valueOf(postInfo.postId));
        }
        builder.report();
        reportContentExposure(baseFragment, contentBean, appBean, sectionName, contentBean.id);
    }

    /**
     * The prefix is joined with card or content to form the page name; an unknown fragment type
     * gives an empty prefix, so the page becomes plain card or content.
     */
    private static String getPagePrefix(BaseFragment baseFragment) {
        if (baseFragment instanceof NewsFragment) {
            return "home_";
        } else if (baseFragment instanceof SelectedFragment) {
            return "game_test_";
        }
        return "";
    }

    // 内容暴露
    public static void reportContentExposure(BaseFragment baseFragment, BaseResBean data, AppBean appBean, String sectionName, int index) {
        // Unlike reportCardExposure, no exposed flag is checked here, so every call sends an
        // event.
        LogEvent.EventBuilder builder = new LogEvent.EventBuilder("pageview")
                .setModule(getPageName(baseFragment))
                .setPage(getPagePrefix(baseFragment) + "content")
                .setSection(sectionName)
                .setCardId(data.cardId)
                .setIndex(String.valueOf(index));

        if (appBean != null) {
            builder.setGameStatus(getGameStatusName(appBean.getGameStatus()));
            builder.setGameId(String.valueOf(appBean.getId()));
            builder.setGameName(appBean.getName());
        }
        PostInfo postInfo = CardDataHelper.getBannerInfo(data);
        if (postInfo != null) {
            builder.setPostId(String.valueOf(postInfo.postId));
        }
        builder.report();
    }


    // 卡片点击
    public static void reportCardClick(BaseFragment baseFragment, String action, String sectionName, BaseResBean data, AppBean appBean, int index, String extra) {
        // Action and extra pass through unchanged from the caller; the page is the card page for
        // every click.
        LogEvent.EventBuilder builder = new LogEvent.EventBuilder("click")
                .setModule(getPageName(baseFragment))
                .setPage(getPagePrefix(baseFragment) + "card")
                .setAction(action)
                .setSection(sectionName)
                .setCardId(data.cardId)
                .setExtra(extra)
                .setIndex(String.valueOf(index));

        if (appBean != null) {
            builder.setGameStatus(getGameStatusName(appBean.getGameStatus()));
            builder.setGameId(String.valueOf(appBean.getId()));
            builder.setGameName(appBean.getName());
        }
        PostInfo postInfo = CardDataHelper.getBannerInfo(data);
        if (postInfo != null) {
            builder.setPostId(String.valueOf(postInfo.postId));
        }
        builder.report();
    }

    // 查看更多点击
    public static void reportMoreClick(BaseFragment baseFragment, String sectionName, BaseResBean data) {
        // Carries only section and card id, with the action fixed to more and no game or post
        // fields.
        new LogEvent.EventBuilder("click")
                .setModule(getPageName(baseFragment))
                .setPage(getPagePrefix(baseFragment) + "card")
                .setAction("more")
                .setSection(sectionName)
                .setCardId(data.cardId)
                .report();
    }

    /**
     * An unknown fragment type gives an empty module name.
     */
    private static String getPageName(BaseFragment baseFragment) {
        if (baseFragment instanceof NewsFragment) {
            return "home";
        } else if (baseFragment instanceof SelectedFragment) {
            return "game_test";
        }
        return "";
    }

    /**
     * Maps status codes 1 to 5 to report names, for example 4 gives normal; any other value, such
     * as 0, reports an empty string.
     */
    private static String getGameStatusName(int gameStatus) {
        String value = "";
        switch (gameStatus) {
            case 5:
                value = "junk";
                break;
            case 4:
                value = "normal";
                break;
            case 3:
                value = "appointment";
                break;
            case 2:
                value = "test";
                break;
            case 1:
                value = "expect";
                break;
        }
        return value;
    }
}
