/*
 * Parses a card list response in two steps on the computation scheduler. The first map parses the
 * data object generically into a ListData of cards, then re-parses each card's content array from
 * the raw JSON into a concrete list type chosen by the card's recommend type. The second map drops
 * cards whose type is unsupported or whose card data is missing, and fills each kept card from its
 * card data and content. ResponseData must be a ListData, since both steps cast to it.
 */
package com.dravira.earlyaccess.net.transform;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.fragment.bean.AppCardBean;
import com.dravira.earlyaccess.fragment.bean.BannerCardBean;
import com.dravira.earlyaccess.fragment.bean.CardBean;
import com.dravira.earlyaccess.fragment.bean.CardContentBean;
import com.dravira.earlyaccess.fragment.bean.CardData;
import com.dravira.earlyaccess.fragment.bean.JumpPostBean;
import com.dravira.earlyaccess.fragment.bean.ListContentCardBean;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.util.BeanUtils;
import com.dravira.earlyaccess.util.ListUtils;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardListTransformer<ResponseData> implements ObservableTransformer<MtopResponse, ResponseData> {
    private static final String TAG = "CardListTransformer";

    @Override
    public ObservableSource<ResponseData> apply(Observable<MtopResponse> upstream) {
        // Both parsing and filtering run on the computation scheduler, not on the upstream
        // thread.
        return upstream.observeOn(Schedulers.computation())
                .map(new Function<MtopResponse, ResponseData>() {
                    @Override
                    public ResponseData apply(MtopResponse response) throws Exception {
                        JSONObject dataObject = response.getDataJsonObject();
                        Gson gson = MtopClient.getGson();
                        // The wildcard element type gives Gson no concrete class for card content,
                        // so content items come out untyped here and are replaced in fillCardData.
                        ListData data = gson.fromJson(dataObject.toString(), new TypeToken<ListData<ListContentCardBean<?>>>() {
                        }.getType());
                        fillCardData(data, dataObject);
                        return (ResponseData) data;
                    }
                })
                .map(new Function<ResponseData, ResponseData>() {
                    @Override
                    public ResponseData apply(ResponseData responseData) throws Exception {
                        return filterCards(responseData);
                    }
                });
    }


    /**
     * Removes cards in place through the iterator, which avoids the concurrent modification error
     * a for-each loop would raise; null data or an empty list is returned as is.
     */
    private ResponseData filterCards(ResponseData responseData) {
        ListData data = (ListData) responseData;
        if (data != null && ListUtils.isNotEmpty(data.content)) {
            Iterator<ListContentCardBean<?>> iterator = data.content.iterator();
            while (iterator.hasNext()) {
                ListContentCardBean<?> card = iterator.next();
                boolean shouldRemove = shouldRemoveCard(card);
                if (shouldRemove) {
                    iterator.remove();
                }
            }
        }
        return (ResponseData) data;
    }


    /**
     * Walks the raw JSON content array in step with the parsed cards, relying on Gson having
     * produced one card per JSON entry in the same order.
     */
    private void fillCardData(ListData<ListContentCardBean<?>> data, JSONObject dataObject) {

        List<ListContentCardBean<?>> cards = data.content;
        if (!ListUtils.isNotEmpty(cards)) {
            return;
        }

        try {
            JSONArray jsonCards = (JSONArray) dataObject.get("content");
            JSONObject jsonCard;
            JSONObject jsonCardData;
            for (int i = 0; i < jsonCards.length(); i++) {
                jsonCard = (JSONObject) jsonCards.get(i);
                // -1 marks a card with no cardData object, and optInt gives 0 when the object
                // lacks recommendType; neither value matches any case in getContentType.
                int recommendType = -1;
                jsonCardData = jsonCard.optJSONObject("cardData");
                if (jsonCardData != null) {
                    recommendType = jsonCardData.optInt("recommendType");
                }
                try {
                    fillCardContent(jsonCardData, recommendType, cards.get(i).cardData);
                } catch (JsonSyntaxException e) {
                    AppLog.logVerbose(TAG, "fillCardContent: " + e);
                    // a card whose content does not parse has no card data, so filterCards drops it
                    cards.get(i).cardData = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            AppLog.logVerbose(TAG, "onParseResultDataSuccess: " + e);
        }
    }


    /**
     * Replaces the card's content list with one parsed as the concrete type for recommendType;
     * with an unknown type parseContent returns null and the content is cleared.
     */
    private void fillCardContent(JSONObject jsonObject, int recommendType,
                                 CardData<?> cardData) {
        // cards without card data are dropped later by filterCards
        if (cardData != null && ListUtils.isNotEmpty(cardData.content)) {
            try {
                JSONArray jsonArray = (JSONArray) jsonObject.get("content");
                cardData.content = (List) parseContent(jsonArray.toString(), recommendType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @SuppressWarnings("unchecked")
    private <T> T parseContent(String content, int recommendType) {
        Type type = getContentType(recommendType);
        if (type == null) {
            return null;
        }
        return MtopClient.getGson().fromJson(content, type);
    }


    /**
     * Maps each supported recommend type to a list of content beans with a matching payload: for
     * example 129 gives a list of CardContentBean of JumpPostBean and 124 one of BannerCardBean;
     * any other value gives null.
     */
    private Type getContentType(int recommendType) {
        final Type type;
        switch (recommendType) {
            case 128:
            case 129:
            case 130:
                type = new TypeToken<List<CardContentBean<JumpPostBean>>>() {
                }.getType();
                break;
            case 124:
                type = new TypeToken<List<CardContentBean<BannerCardBean>>>() {
                }.getType();
                break;
            case 131:
                type = new TypeToken<List<CardContentBean<AppCardBean>>>() {
                }.getType();
                break;
            case 121:
                type = new TypeToken<List<CardContentBean<CardBean>>>() {
                }.getType();
                break;
            default:
                type = null;
                break;
        }
        return type;
    }

    /**
     * Keeps a card only when its card data exists and its recommend type is one of 121, 124, 128,
     * 129, 130 or 131, the same set getContentType handles; for example 125 returns true and the
     * card is removed without being filled.
     */
    private boolean shouldRemoveCard(ListContentCardBean<?> card) {
        CardData<?> cardData = card.cardData;
        if (cardData == null) {
            return true;
        }
        int recommendType = cardData.recommendType;
        boolean remove = true;
        switch (recommendType) {
            case 121:
            case 124:
            case 128:
            case 129:
            case 130:
            case 131:
                remove = false;
                break;
        }
        if (!remove) {
            fillCardContents(card, cardData);
        }
        return remove;
    }


    /**
     * BeanUtils.fill is applied to the card first with the card data and then once per content
     * item in list order; null or empty content stops after the first call.
     */
    private void fillCardContents(ListContentCardBean<?> card, CardData<?> cardData) {
        BeanUtils.fill(card, cardData);

        List<?> contents = cardData.content;
        if (ListUtils.isNullOrEmpty(contents)) {
            return;
        }

        for (CardContentBean cardBean : (List<CardContentBean>) contents) {
            BeanUtils.fill(card, cardBean);
        }
    }

}
