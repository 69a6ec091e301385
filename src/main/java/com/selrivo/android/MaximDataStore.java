/*
 * Keeps the magazine list, a map from store code to magazine and the latest purchase in one
 * process-wide instance, and answers whether a magazine is owned or free. isPurchased combines the
 * subscription check in SettingsManager with the single stored purchase. getFormattedPrice turns a
 * price string into thousands-grouped text.
 */
package com.selrivo.android;

import com.android.billingclient.api.Purchase;
import com.selrivo.android.config.SettingsManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.telredex.magazine.common.model.MagazineDataModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 데이터 저장 정보
 */
public class MaximDataStore {
    private Logger log = LoggerFactory.getLogger(getClass());

    private static MaximDataStore instance;

    private Purchase purchase = null;

    /**
     * Entries are added and never removed, so codes from earlier lists stay in the map, and a
     * later magazine with the same code replaces the earlier one.
     */
    private Map<String /* StoreCode */, MagazineDataModel> storeCodeToMagazineMap = new ConcurrentHashMap<>();

    private List<MagazineDataModel> magazines = new ArrayList<>();

    /**
     * 설정정보
     */
    private SettingsManager settings;

    private MaximDataStore() {
        // Settings are read once at construction, so SettingsManager.create must already have run.
        settings = SettingsManager.get();
    }

    public static MaximDataStore get() {
        if (instance == null) {
            instance = new MaximDataStore();
        }
        return instance;
    }

    /**
     * 구매 영수증을 설정
     */
    public void setPurchase(final Purchase purchase) {
        this.purchase = purchase;
    }

    /**
     * 매거진 목록을 설정
     */
    public synchronized void setMagazineList(final List<MagazineDataModel> magazines) {
        int size = magazines.size();
        for (int index = 0; index < size; index++) {
            MagazineDataModel magazine = magazines.get(index);
            magazine.getStoreCode();
            // ConcurrentHashMap rejects null keys, so a magazine with a null store code throws a
            // NullPointerException here, after earlier entries have already been added.
            storeCodeToMagazineMap.put(magazine.getStoreCode(), magazine);
        }

        // Clearing and refilling keeps the same list object, so a list returned earlier by
        // getMagazineList shows the new contents.
        this.magazines.clear();
        this.magazines.addAll(magazines);
    }

    /**
     * 매거진 정보 모델의 목록을 반환
     */
    public List<MagazineDataModel> getMagazineList() {
        return this.magazines;
    }

    /**
     * 현재 구매한 매거진인지 여부
     */
    public boolean isPurchased(final MagazineDataModel magazine) {
        // 정기구독여부
        String storeCode = magazine.getStoreCode();
        // True when the settings consider the publish date covered by a subscription, regardless
        // of any individual purchase.
        boolean subscribed = settings.isValidForDate(magazine.getPblicteDate());

        // 개별 결제여부
        boolean purchased = false;
        // Only the single most recently set purchase is checked, and it counts only when its
        // products include this store code.
        if (null != purchase &&
                purchase.getProducts().contains(storeCode) &&
                purchase.getPurchaseState() == 1 /* 결제 성공 */) {
            purchased = true;
        }

        log.debug("title={}, publishDate={}, productId={}, subscribed={}, purchased={}", magazine.getTitle(), magazine.getPblicteDate(), magazine.getStoreCode(), subscribed, purchased);
        return subscribed || purchased;
    }

    /**
     * 무료 다운로드 여부
     */
    public boolean isFree(MagazineDataModel magazine) {
        // Only the exact string "0" counts as free; a null or any other payment code gives false.
        final boolean free = "0".equals(magazine.getPaymentCode());

        log.debug("title={}, free={}, priceWon={}, paymentCode={}", magazine.getTitle(), free, magazine.getPriceWon(), magazine.getPaymentCode());
        return free;
    }

    /**
     * 천자리 구분의 포마팅 문자열을 반환
     */
    public String getFormattedPrice(final MagazineDataModel magazine) {
        DecimalFormat format = new DecimalFormat("###,###,###");
        String priceWon = magazine.getPriceWon();
        if (null != priceWon) {
            try {
                // For example "1500000" becomes "1,500,000" and "-2500" becomes "-2,500";
                // non-numeric text such as "abc" ends up as an empty string.
                priceWon = format.format(Long.parseLong(priceWon));
            } catch (NumberFormatException ex) {
                log.warn("price is not a number. price={}", priceWon);
                priceWon = "";
            }
        } else {
            priceWon = "";
        }

        return priceWon;
    }
}
