/*
 * Backs the magazine drawer list with the adapter's own list copy. setListData replaces that copy,
 * and both filters rebuild it from a full list the caller passes in. getView fills each row from
 * the current copy: it loads the cover through the shared ImageFetcher, asks MaximDataStore
 * whether the issue is free or bought, and compares the row with the activity's latest magazine to
 * decide the highlight.
 */
package com.selrivo.android;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageFetcher;
import com.selrivo.android.api.MagazineApiWrapper;

import java.util.ArrayList;
import java.util.List;

import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.util.Utils;

/**
 * Drawer list of magazines: cover, title, publish date and, for a paid issue not owned, its price.
 * The magazine shown in MainFragment is highlighted. The adapter keeps its own copy of the list.
 */
public class MagazineListAdapter extends BaseAdapter {

    private MainActivity mActivity;
    private List<MagazineDataModel> mList;
    /**
     * Shared fetcher that loads each cover from its download url and is also given the local cover
     * file path.
     */
    private ImageFetcher mImageFetcher;
    private MaximDataStore dataStore = MaximDataStore.get();

    public MagazineListAdapter(MainActivity activity, List<MagazineDataModel> list, ImageFetcher imageFetcher) {
        mActivity = activity;
        // A new list, so later changes to the caller's list don't change the rows until
        // setListData is called. The magazines in it are still the caller's objects.
        mList = new ArrayList<MagazineDataModel>(list);
        mImageFetcher = imageFetcher;
    }

    public void setListData(List<MagazineDataModel> list) {
        mList = new ArrayList<MagazineDataModel>(list);
        notifyDataSetChanged();
    }

    /**
     * Keeps the magazines whose publish date starts with year, for example "2019".
     */
    public void filterYear(List<MagazineDataModel> fullList, String year) {
        List<MagazineDataModel> filtered = new ArrayList<MagazineDataModel>();
        for (MagazineDataModel d : fullList) {
            // A date beginning "2019" is kept for year "2019"; an empty year keeps every magazine.
            if (d.getPblicteDate().startsWith(year)) {
                filtered.add(d);
            }
        }
        setListData(filtered);
    }

    /**
     * Keeps the special (B-side) issues, whose PDF code contains spTitle ("특별"), as elsewhere in the app.
     */
    public void filterBside(List<MagazineDataModel> fullList, String spTitle) {
        List<MagazineDataModel> filtered = new ArrayList<MagazineDataModel>();
        for (MagazineDataModel d : fullList) {
            // Magazines with no PDF code are skipped rather than tested.
            if (d.getPdfCd() != null && d.getPdfCd().contains(spTitle)) {
                filtered.add(d);
            }
        }
        setListData(filtered);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever a filter or setListData changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is set on each call, including the empty price
        // and the transparent background. Otherwise a reused row would keep the previous
        // magazine's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.row_item_magazine_list, parent, false);
        }
        MagazineDataModel magazine = mList.get(position);

        ImageView ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
        String url = MagazineApiWrapper.getImageDownloadUrl(magazine.getMagazineIdx(), magazine.getMagazineJpgfile());
        mImageFetcher.loadImage(url, ivCover, Utils.getLocalCoverFilePath(magazine));

        ((TextView) convertView.findViewById(R.id.tv_title)).setText(magazine.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(magazine.getPblicteDate());
        boolean owned = dataStore.isFree(magazine) || dataStore.isPurchased(magazine);
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(owned ? "" : dataStore.getFormattedPrice(magazine) + "원");

        // Compared by identity: because the list holds the caller's objects, a row is marked only
        // when it is the very instance the activity returns.
        boolean selected = magazine == mActivity.getLatestMagazineDataModel();
        // An alpha of 0x33 over mid gray gives a faint tint; unselected rows are cleared to
        // transparent.
        convertView.setBackgroundColor(selected ? 0x33808080 : Color.TRANSPARENT);
        return convertView;
    }
}
