/*
 * Keeps the app-wide magazine list and the billing purchases seen so far, and decides whether a
 * magazine is free, owned or covered by a subscription. setMagazineList takes a list, copies order
 * ids from matching purchases onto the items, and syncs each paid item's row in the provider
 * database: its subscribe flag, title, thumbnails and viewer URLs, depending on whether the
 * settings cover its publish date. Only then does it replace the in-memory list.
 * setmMagazineProviderUtils must be called before setMagazineList or recalculateSubscriptions,
 * since both use the provider without a null check.
 */
package com.selrivo.android.ui.home;

import android.database.DatabaseUtils;

import com.android.billingclient.api.Purchase;
import com.selrivo.android.MainApplication;
import com.selrivo.android.config.SettingsManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.telredex.magazine.common.database.MagazineProviderUtils;
import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.model.MagazineThumbnail;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 잡지 데이터를 제공하는 클래스
 * 구독 구매여부 정보 관리
 *
 */
public class MagazineDataStore {

    /**
     * Created lazily by get(); the private constructor makes get() the only way to obtain an
     * instance.
     */
    private static MagazineDataStore instance;

    private Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Filled by addPurchase. setMagazineList reads it to copy order ids onto items, and
     * isPurchased reads it to match those ids.
     */
    private List<Purchase> purchaseList = new LinkedList<>();
    private Map<String, MagazineDataModel> storeCodeToMagazineMap = new ConcurrentHashMap<>();
    private MagazineProviderUtils mMagazineProviderUtils;
    private List<MagazineDataModel> magazines = new ArrayList<>();
    /**
     * Chooses how isFreeOrOwned decides. True, the starting value, checks price and purchases
     * live; false trusts the flag stored on the model. recalculateSubscriptions reloads data only
     * when this is false.
     */
    private boolean evaluateOwnedRealtime = true;
    private SettingsManager settings = SettingsManager.get();
    private MagazineDataStore() {
    }

    public static MagazineDataStore get() {
        if (instance == null) {
            instance = new MagazineDataStore();
        }

        return instance;
    }

    /**
     * In live mode a free magazine passes, and so does one isPurchased accepts, which includes one
     * whose publish date the subscription covers. In the other mode only the model's
     * purchase-and-subscribe flag counts.
     */
    public boolean isFreeOrOwned(MagazineDataModel magazine) {
        if (evaluateOwnedRealtime) {
            if (isFree(magazine) || isPurchased(magazine)) {
                return true;
            }
        } else {
            if (magazine.isPurchaseAndSubscribe()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Delegates to the current settings, so the answer follows whichever SettingsManager
     * setSettings installed last.
     */
    public boolean isSubscribed(String pblicteDate) {
        return settings.isValidForDate(pblicteDate);
    }

    /**
     * 잡지 정보에 접근하는 함수
     *
     * @return data provider
     */
    public MagazineProviderUtils getmMagazineProviderUtils() {
        return mMagazineProviderUtils;
    }

    /**
     * The replacement is used by isSubscribed, isPurchased and setMagazineList from their next
     * call on.
     */
    public void setSettings(SettingsManager settings) {
        this.settings = settings;
    }


    public SettingsManager getSettings() {
        return settings;
    }

    /**
     * A linear scan drops a purchase whose token matches a stored one, ignoring case. Repeated
     * billing callbacks for the same purchase therefore add it only once.
     */
    public void addPurchase(Purchase purchase) {
        for (Purchase item : purchaseList) {
            if (item.getPurchaseToken().equalsIgnoreCase(purchase.getPurchaseToken())) {
                return;
            }
        }

        purchaseList.add(purchase);
    }

    /**
     * 잡지 데이터 제공 함수 지정
     *
     * @param magazineProviderUtils 잡지 프로바이더 인터페이스
     */
    public void setmMagazineProviderUtils(MagazineProviderUtils magazineProviderUtils) {
        this.mMagazineProviderUtils = magazineProviderUtils;

    }

    /**
     * 구독처리 재계산
     */
    public void recalculateSubscriptions() {
        // Reloads every row from the provider and runs it back through setMagazineList, so the
        // subscribe flags are rewritten against the current settings.
        if (!evaluateOwnedRealtime) {
            setMagazineList(mMagazineProviderUtils.getAllData());
        }
    }

    /**
     * 잡지 목록을 설정하고 DB의 구독 정보를 갱신한다
     *
     * @param list List<MagazineDataModel>
     */
    public synchronized void setMagazineList(List<MagazineDataModel> list) {
        if (log.isDebugEnabled()) {
            log.debug("set magazine: list. size={}", list.size());
        }

        // For each item: copy the order id, skip free items, then update or insert its database
        // row in either the subscribed or the unsubscribed branch.
        for (MagazineDataModel item : list) {
            item.getStoreCode();
            // the server knows no payment id: keep the one of a paid purchase of this item
            for (Purchase p : purchaseList) {
                // Only purchases in the PURCHASED state whose product list contains this store
                // code count. If several match, the last one's order id is kept.
                if (p.getProducts().contains(item.getStoreCode()) && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    item.setPaymentId(p.getOrderId());
                }
            }
            storeCodeToMagazineMap.clear();
            storeCodeToMagazineMap.put(item.getStoreCode(), item);

            //1. 무료 상품은 업데이트하지 않음
            if (item.getPaymentCode().equalsIgnoreCase("0")) {
                continue;
            }

            // Subscribed branch: the settings cover this issue's publish date, so the item is
            // flagged "Y" before its row is checked.
            if (settings.isValidForDate(item.getPblicteDate())) {
                //1. 구독날짜 기준 상품 업데이트

                item.setSubscribeYn("Y");

                // sqlEscapeString quotes the index, so the column is compared against a string
                // literal.
                String whereClause = "MAGAZINE_IDX = "
                        + DatabaseUtils.sqlEscapeString(String.valueOf(item.getMagazineIdx()));
                List<MagazineDataModel> updateItem = mMagazineProviderUtils.getData(whereClause);

                // Exactly one existing row is updated in place. No row, or more than one, falls
                // through to an insert of the item.
                if (updateItem != null && updateItem.size() == 1) {
                    if (!updateItem.get(0).getSubscribeYn().equalsIgnoreCase("Y")) {
                        mMagazineProviderUtils.updateDataWithSubscribe(item, "Y");
                    }

                    // The title is rewritten only when it differs ignoring case, so an item whose
                    // title changes only in case keeps the stored title.
                    if (!updateItem.get(0).getTitle().equalsIgnoreCase(item.getTitle())) {
                        mMagazineProviderUtils.updateDataWithTitle(item);
                    }

                    //2. 썸네일 업데이트
                    List<MagazineThumbnail> thumbnails
                            = mMagazineProviderUtils.getMagazineThumbnails(item.getMagazineSeq());
                    // Thumbnails and viewer URLs are rebuilt only when none are stored or the
                    // stored count differs from getMainThumbnailCount. For example, 3 stored
                    // against a count of 4 removes all 3 and inserts the new ones. Equal counts
                    // leave both untouched even if the contents changed.
                    if (thumbnails == null
                            || thumbnails.size() == 0
                            || thumbnails.size() != item.getMainThumbnailCount()) {
                        mMagazineProviderUtils.removeThumbnailData(item.getMagazineIdx());

                        if (item.getMainThumbnailList() != null
                                && item.getMainThumbnailList().getList() != null) {
                            for (MagazineThumbnail entry : item.getMainThumbnailList().getList()) {
                                mMagazineProviderUtils.insertThumbnail(entry);
                            }
                        }

                        //3. 뷰어 데이터 업데이트
                        mMagazineProviderUtils.removeWebData(item.getMagazineIdx());
                        // Viewer type 0 holds the editor URL and type 1 the reader URL. Each is
                        // inserted only when present.
                        if (item.getEditorUrl() != null) {
                            mMagazineProviderUtils.insertWeb(item.getMagazineSeq(),
                                    0,
                                    item.getEditorUrl());
                        }
                        if (item.getReaderUrl() != null) {
                            mMagazineProviderUtils.insertWeb(item.getMagazineSeq(),
                                    1,
                                    item.getReaderUrl());
                        }
                    }
                } else { // 신규 상품 추가
                    item.setSubscribeYn("Y");
                    mMagazineProviderUtils.insertData(item);
                }
            } else { // 비구독 상품
                // Unsubscribed branch: an existing subscribed row is downgraded to "N", and a
                // missing row is inserted as "N".
                String whereClause = "MAGAZINE_IDX = "
                        + DatabaseUtils.sqlEscapeString(String.valueOf(item.getMagazineIdx()));
                List<MagazineDataModel> updateItem = mMagazineProviderUtils.getData(whereClause);
                if (updateItem != null && updateItem.size() == 1) {
                    if (updateItem.get(0).isSubscribe())
                        mMagazineProviderUtils.updateDataWithSubscribe(item, "N");
                } else {
                    item.setSubscribeYn("N");
                    mMagazineProviderUtils.insertData(item);
                }
            }
        }

        // The list is swapped only after the database loop. getMagazineList then returns the
        // caller's item objects, now carrying the payment id and subscribe flag set above.
        magazines.clear();
        magazines.addAll(list);
    }

    /**
     * 구독 목록 얻기
     *
     * @return List<MagazineDataModel>
     */
    public List<MagazineDataModel> getMagazineList() {
        // Returns the live list rather than a copy, so holders see the contents replaced by the
        // next setMagazineList.
        return magazines;
    }

    /**
     * 인덱스값으로 잡지 데이터 얻기
     *
     * @param magazineIdx 잡지 인덱스
     * @return MagazineDataModel
     */
    public MagazineDataModel getMagazine(String magazineIdx) {
        // Searches the list held by the application's data store, comparing indexes ignoring case.
        // Returns null when nothing matches.
        for (MagazineDataModel model : MainApplication.getInstance().getMagazineDataStore().getMagazineList()) {
            if (model.getMagazineIdx().equalsIgnoreCase(magazineIdx)) {
                return model;
            }
        }

        return null;
    }

    /**
     * 잡지 제목으로 구독 정보 얻기
     *
     * @param title 구독 제목
     * @return MagazineDataModel
     */
    public MagazineDataModel getMagazinefromTitle(String title) {
        // Returns the first title match, ignoring case, or null.
        for (MagazineDataModel model : MainApplication.getInstance().getMagazineDataStore().getMagazineList()) {
            if (model.getTitle().equalsIgnoreCase(title)) {
                return model;
            }
        }

        return null;
    }

    /**
     * 잡지의 구독 또는 구매 여부를 확인한다.
     *
     * @param magazine 잡지 데이터
     * @return boolean
     */
    public boolean isPurchased(MagazineDataModel magazine) {
        boolean owned = false;

        // A subscription covering the publish date counts as a purchase, whatever purchases are
        // stored.
        if (settings.isValidForDate(magazine.getPblicteDate())) {
            return true;
        } else {
            // Otherwise the magazine's payment id is compared with each stored order id, ignoring
            // case; entries with null or empty data are skipped. A payment id "A" matches an order
            // id "a".
            for (Purchase item : purchaseList) {
                if (item == null
                        || magazine == null
                        || item.getOrderId() == null
                        || item.getOrderId().isEmpty()
                        || magazine.getPaymentId() == null) {
                    continue;
                }

                if (magazine.getPaymentId().equalsIgnoreCase(item.getOrderId())) {
                    owned = true;
                }
            }
        }

        return owned;
    }

    /**
     * 잡지 무료여부
     *
     * @param magazine 잡지 데이터
     * @return boolean
     */
    public boolean isFree(MagazineDataModel magazine) {
        // The literal is compared first, so a null payment code gives false instead of throwing.
        return "0".equals(magazine.getPaymentCode());
    }

    /**
     * 잡지 가격 정보
     *
     * @param magazine 잡지 데이터
     * @return 잡지가격
     */
    public String getFormattedPrice(MagazineDataModel magazine) {
        // Groups digits in threes, so "1200000" becomes "1,200,000". A null or non-numeric price
        // returns the empty string.
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###");
        String price = magazine.getPriceWon();
        if (price != null) {
            try {
                long value = Long.parseLong(price);

                return decimalFormat.format(value);
            } catch (NumberFormatException e) {
            }
        }

        return "";
    }
}
