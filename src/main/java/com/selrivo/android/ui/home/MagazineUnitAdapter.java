/*
 * Binds one grid cell per magazine. Each cell shows a cover image, a title and one state: a
 * purchase button with the price, a download button, a "downloaded" label, or a waiting label when
 * a download is queued. Binding asks MagazineDataStore whether the item is free or purchased, the
 * activity's provider for the local content path, and the activity whether a download is pending.
 * Each bind also registers an OnDownloadListener keyed by magazine index, and
 * updateDownloadProgress routes download-service events through it to the matching cell. Cell,
 * download and purchase clicks all pass through the adult-check wrapper first.
 */
package com.selrivo.android.ui.home;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selrivo.android.MainApplication;
import com.selrivo.android.R;
import com.selrivo.android.api.MagazineApiWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.model.MagazineDownloadData;
import kr.co.telredex.magazine.common.model.MagazineThumbnail;
import kr.co.telredex.magazine.common.service.MagazineDownloadNotificationService;
import kr.co.telredex.magazine.common.util.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 매거진 유닛 어댑터
 */
public class MagazineUnitAdapter extends RecyclerView.Adapter<MagazineUnitAdapter.ViewHolder> {
    /**
     * Relative path joined to the API host to build the cover URL when the model has main
     * thumbnails.
     */
    final String MAIN_DOWNLOAD = "request/mainDownload.do";
    Logger log = LoggerFactory.getLogger(getClass());
    public interface OnLoadMoreListener {
        void loadMore();
    }

    HomeActivity activity;
    List<MagazineDataModel> list;
    private OnItemSelectionListener onItemSelectionListener;
    /**
     * Maps a magazine index to the listener from that index's latest bind. Each bind overwrites
     * the entry, so there is at most one listener per index.
     */
    ConcurrentHashMap<String, OnDownloadListener> downloadListenerConcurrentHashMap = new ConcurrentHashMap<>();
    Context context;
    private OnLoadMoreListener loadMoreListener; // 더보기 리스너

    /**
     * 생성자
     */
    public MagazineUnitAdapter(HomeActivity activity, List<MagazineDataModel> objects,
                               OnItemSelectionListener onItemSelectionListener) {
        this.activity = activity;
        // The list is kept by reference, so addItems appends to the caller's list before
        // refreshing.
        this.list = objects;
        this.onItemSelectionListener = onItemSelectionListener;
    }


    public void addItems(ArrayList<MagazineDataModel> objects) {
        list.addAll(objects);
        notifyDataSetChanged();
    }

    /**
     * Events for an index that has never been bound are dropped silently.
     */
    public void updateDownloadProgress(int status, MagazineDownloadData item) {
        OnDownloadListener onDownloadListener = downloadListenerConcurrentHashMap.get(item.getMagazineIdx());
        if (onDownloadListener != null) {
            onDownloadListener.onDownload(status, item);
        }
    }

    /**
     * Writes to the same map onBindViewHolder fills, so a later bind of the same index replaces
     * this listener.
     */
    void addDownloadListener(String idx, OnDownloadListener listener) {
        downloadListenerConcurrentHashMap.put(idx, listener);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_magazine_new, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MagazineDataModel magazineDataModel = list.get(position);

        // Clears any background left on a recycled holder before the new cover loads.
        holder.iv_cover.setBackground(null);

        if (LibraryMagazineAdapter.isAdultVerificationRequired(magazineDataModel)) {
            holder.ly_adult.setVisibility(View.VISIBLE);
        } else {
            holder.ly_adult.setVisibility(View.INVISIBLE);
        }

        // With at least one main thumbnail, the first one supplies the file name and type for a
        // server URL. Otherwise the URL comes from MagazineApiWrapper, using the index and the JPG
        // file name.
        if(magazineDataModel.getMainThumbnailList()!=null&&magazineDataModel.getMainThumbnailList().getList()!=null&&
        magazineDataModel.getMainThumbnailList().getList().size()>0){
            MagazineThumbnail item = magazineDataModel.getMainThumbnailList().getList().get(0);

            // FILE_INDEX is fixed at 1, and the magazine's sequence and group code identify the
            // issue on the server.
            String url = String.format("%s/%s?FILE_NAME=%s&FILE_TYPE=%s&FILE_INDEX=1&MAGAZINE_SEQ=%s&GROUP_CD=%s",
                    "http://api.magazine.example:8091", MAIN_DOWNLOAD,
                    item.getMagazineFileOriginal(), item.getMagazineFileType(), magazineDataModel.getMagazineSeq(),magazineDataModel.getGroupCode());
            Log.d("[DEV]","MagazineUnitAdapter.onBindViewHolder() url =>"+url);
            // 썸네일 이미지를 띄운다.
            Glide
                    .with(activity)
                    .load(Uri.parse(url))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.img_book_tmp)
                    .into(holder.iv_cover);
        }else {
            String url = MagazineApiWrapper.getImageDownloadUrl(magazineDataModel.getMagazineIdx(), magazineDataModel.getMagazineJpgfile());

            // 썸네일 이미지를 띄운다.
            Glide
                    .with(activity)
                    .load(Uri.parse(url))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.img_book_tmp)
                    .into(holder.iv_cover);
        }

        // The title is set on every bind, so a recycled cell never keeps the previous magazine's
        // title.
        holder.tv_title.setText(magazineDataModel.getTitle());

        // 성인인증이 필요한 잡지는 인증 확인 후 동작한다.
        final View.OnClickListener listener = LibraryMagazineAdapter.wrapWithAdultCheck(
                magazineDataModel, activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemSelectionListener != null) {
                            onItemSelectionListener.onSelected(magazineDataModel);
                        }
                    }
                });
        // The cell and the download button share one wrapped listener, so tapping download
        // triggers the same selection callback as tapping the cell.
        holder.view.setOnClickListener(listener);
        holder.btn_download.setOnClickListener(listener);

        // After the adult check, the purchase button hands the store code to the activity's
        // purchase flow.
        holder.btn_purchase.setOnClickListener(LibraryMagazineAdapter.wrapWithAdultCheck(
                magazineDataModel, activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.purchase(magazineDataModel.getStoreCode());
                    }
                }));

        // These two flags decide below whether the purchase button appears.
        final boolean free = getDataStore().isFree(magazineDataModel);
        final boolean purchased = getDataStore().isPurchased(magazineDataModel);

        File pdfFile;
        // A null path becomes "", so the File exists check returns false and the item reads as not
        // downloaded instead of failing.
        String contentPath = activity.getProviderUtils().getContentPath(magazineDataModel);
        if (contentPath == null) {
            contentPath = "";
        }
        pdfFile = new File(contentPath);
        boolean downloaded = pdfFile.exists();

        log.debug("free={}, purcharse={}, pdfFile={}, downloaded={} , price={}",
                free,
                purchased,
                pdfFile,
                downloaded,
                MainApplication.getInstance().getMagazineDataStore().getFormattedPrice(magazineDataModel));

        // The label is the formatted price plus a won suffix; an unparsable price leaves only the
        // suffix.
        holder.btn_purchase.setText(MainApplication.getInstance().getMagazineDataStore().getFormattedPrice(magazineDataModel)+"원");

        // All three controls are hidden first, and the branches below show exactly one of them.
        holder.btn_download.setVisibility(View.GONE);
        holder.tv_downloaded.setVisibility(View.GONE);
        holder.btn_purchase.setVisibility(View.GONE);

        // Priority: an unpaid item shows purchase; a paid or free item with a local file shows the
        // downloaded label and records the file's absolute path on the model; otherwise the
        // download button shows. For example, a free item whose file exists shows the downloaded
        // label.
        if (!free && !purchased) {
            holder.btn_purchase.setVisibility(View.VISIBLE);
        } else if (downloaded) {
            if (magazineDataModel != null) {
                magazineDataModel.setContentPath(pdfFile.getAbsolutePath());
            }
            holder.tv_downloaded.setText("다운로드 완료");
            holder.tv_downloaded.setVisibility(View.VISIBLE);
        } else {
            holder.btn_download.setVisibility(View.VISIBLE);
        }

        // A queued download overrides the choice above: the buttons are hidden and the waiting
        // text is shown.
        if (activity.isDownloading(magazineDataModel)) {
            holder.btn_purchase.setVisibility(View.GONE);
            holder.btn_download.setVisibility(View.GONE);
            holder.btn_purchase.setVisibility(View.GONE);
            holder.tv_downloaded.setVisibility(View.VISIBLE);
            holder.tv_downloaded.setText("다운로드 대기중...");
        } else {
            // A recycled holder may still show another magazine's download.
            holder.mDownloadGuide.setVisibility(View.GONE);
            holder.mProgress.setVisibility(View.GONE);
        }

        // Events for this idx reach the holder only while it still shows this magazine.
        holder.view.setTag(magazineDataModel.getMagazineIdx());
        // The listener captures this holder and model. Binding the same index again replaces it in
        // the map.
        downloadListenerConcurrentHashMap.put(magazineDataModel.getMagazineIdx(), new OnDownloadListener() {
            @Override
            public void onDownload(int status, MagazineDownloadData item) {
                if (!magazineDataModel.getMagazineIdx().equals(holder.view.getTag())) {
                    return;
                }
                // The guide is shown for every status before the switch; the done, cancel, fail
                // and unzip cases hide it again.
                holder.mDownloadGuide.setVisibility(View.VISIBLE);
                holder.tv_downloaded.setText("");
                switch (status) {
                    case MagazineDownloadNotificationService.MSG_DOWNLOAD_START: // 다운로드 시작
                        holder.mDownloadGuide.setVisibility(View.VISIBLE);
                        holder.mProgress.setVisibility(View.VISIBLE);
                        // START shows an indeterminate bar with a maximum of 100, ready for the
                        // percentages that follow.
                        holder.mProgress.setIndeterminate(true);
                        holder.mProgress.setProgress(0);
                        holder.mProgress.setMax(100);
                        break;
                    case MagazineDownloadNotificationService.MSG_DOWNLOADING: // 다운로드 진행중

                        holder.mProgress.setIndeterminate(false);
                        // The percentage is drawn against the maximum of 100 set at START.
                        holder.mProgress.setProgress(item.getPercentage());
                        break;
                    case MagazineDownloadNotificationService.MSG_DOWNLOAD_DONE: // 다운로드 완료, 이어서 진행 표시를 숨긴다
                        holder.mProgress.setIndeterminate(false);
                        holder.mProgress.setProgress(100);
                    case MagazineDownloadNotificationService.MSG_DOWNLOAD_CANCEL:
                        holder.mDownloadGuide.setVisibility(View.GONE);
                        holder.mProgress.setVisibility(View.GONE);
                        break;
                    case MagazineDownloadNotificationService.MSG_DOWNLOAD_FAIL: // 다운로드 오류
                        // Shows a failure toast and hides the progress controls.
                        Utils.showToast(R.string.download_fail);
                        holder.mDownloadGuide.setVisibility(View.GONE);
                        holder.mProgress.setVisibility(View.GONE);
                        break;
                    case MagazineDownloadNotificationService.MSG_UNZIP_START: // 압축 해제 시작
                        // Only the status text changes; the bar keeps its last state until
                        // UNZIP_DONE hides the guide.
                        holder.tv_download_status.setText("압축 해제중...");
                        break;
                    case MagazineDownloadNotificationService.MSG_UNZIP_DONE: // 압축 해제 완료
                        // Shows the same completed label the bind shows for an existing file.
                        holder.tv_downloaded.setText("다운로드 완료");
                        holder.tv_downloaded.setVisibility(View.VISIBLE);

                        holder.mDownloadGuide.setVisibility(View.GONE);
                        break;
                    case MagazineDownloadNotificationService.MSG_UNZIP_CANCEL:

                        holder.mDownloadGuide.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onDeleted(String idx) {
                // Deletion and login changes can change the file and purchase states of many
                // cells, so every cell is rebound.
                notifyDataSetChanged();
            }

            @Override
            public void onLoginStateChanged() {
                notifyDataSetChanged();
            }


        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the application's shared store, which is the same one getFormattedPrice is read from
     * above.
     */
    private MagazineDataStore getDataStore() {
        return MainApplication.getInstance().getMagazineDataStore();
    }

    /**
     * The method is generic, so the receiver must cast the item. SpecialHallFragment casts it to
     * MagazineDataModel.
     */
    public interface OnItemSelectionListener {

        <T> void onSelected(T item);
    }

    /**
     * Caches the cell's child views once at creation so that binding does no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView iv_cover;  // 잡지 커버 이미지
        public TextView tv_title;   // 잡지 제목
        public TextView tv_downloaded;

        public Button btn_purchase;
        public Button btn_download;
        public TextView mPriceView;
        TextView tv_download_status;
        ProgressBar mProgress;
        RelativeLayout mDownloadGuide;

        public View ly_adult;

        public ViewHolder(View v) {
            super(v);
            view = v;

            iv_cover = (ImageView) v.findViewById(R.id.iv_cover);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_downloaded = (TextView) v.findViewById(R.id.tv_downloaded);
            btn_purchase = (Button)v.findViewById(R.id.btn_purchase);
            btn_download = (Button) v.findViewById(R.id.btn_download);
            tv_download_status = (TextView) v.findViewById(R.id.tv_download_status);
            mProgress = (ProgressBar) v.findViewById(R.id.progress);
            mDownloadGuide = (RelativeLayout) v.findViewById(R.id.layout_download_guid);
            ly_adult = v.findViewById(R.id.ly_adult);
        }
    }

}
