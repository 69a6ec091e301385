/*
 * Binds magazine rows for the library grid: cover image, title, adult-content overlay, and a view
 * or download button chosen by whether the content file exists on disk. Clicks on the row and on
 * both buttons pass through wrapWithAdultCheck, which opens the adult-verification screen instead
 * when required. Download events arrive through updateDownloadProgress, which looks up the
 * listener that onBindViewHolder registered for the magazine idx and lets it drive that row's
 * progress bar, guide layout and status labels.
 */
package com.selrivo.android.ui.home;

import android.content.Intent;
import android.net.Uri;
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
import com.selrivo.android.R;
import com.selrivo.android.api.MagazineApiWrapper;
import com.selrivo.android.config.SettingsManager;
import com.selrivo.android.ui.ActivityBase;
import com.selrivo.android.ui.AdultRequiredInfoActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.model.MagazineDownloadData;
import kr.co.telredex.magazine.common.model.MagazineThumbnail;
import kr.co.telredex.magazine.common.service.MagazineDownloadNotificationService;
import kr.co.telredex.magazine.common.util.Utils;

/**
 * Grid rows for the library. Each bound row registers a download listener keyed by magazine idx,
 * so progress events reach the holder while it shows that magazine.
 */
public class LibraryMagazineAdapter extends RecyclerView.Adapter<LibraryMagazineAdapter.ViewHolder> {
    /**
     * Path joined to the fixed host when a cover comes from a matching main thumbnail.
     */
    final String MAIN_DOWNLOAD="request/mainDownload.do";

    HomeActivity activity;
    /**
     * Read directly by getItemCount and onBindViewHolder; when LibraryFragment swaps it,
     * notifyDataSetChanged must follow.
     */
    List<MagazineDataModel> list;
    /**
     * One listener per magazine idx; a later bind of the same idx replaces the earlier entry, and
     * this class only ever adds entries.
     */
    ConcurrentHashMap<String, OnDownloadListener> downloadListenerConcurrentHashMap = new ConcurrentHashMap<>();
    OnItemSelectionListener onItemSelectionListener;
    public interface OnItemSelectionListener {
        <T> void onSelected(T item);
    }

    public LibraryMagazineAdapter(HomeActivity activity, List<MagazineDataModel> list,
                                  OnItemSelectionListener listener) {
        this.activity = activity;
        this.list = list;
        this.onItemSelectionListener = listener;
    }

    public void updateDownloadProgress(int downloadStatus, MagazineDownloadData downloadData) {
        // Events for an idx that no bound row has registered find no listener and are dropped.
        OnDownloadListener listener = downloadListenerConcurrentHashMap.get(downloadData.getMagazineIdx());

        if (listener != null) {
            listener.onDownload(downloadStatus, downloadData);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_library_magazine, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MagazineDataModel magazine = list.get(position);

        // Both branches set visibility because a recycled holder keeps the previous row's overlay
        // state.
        if (isAdultVerificationRequired(magazine)) {
            holder.ly_adult.setVisibility(View.VISIBLE);
        } else {
            holder.ly_adult.setVisibility(View.INVISIBLE);
        }

        holder.iv_cover.setBackground(null);

        // Default cover URL, kept unless a main thumbnail matches the JPG file name.
        String imageUrl = MagazineApiWrapper.getImageDownloadUrl(
                magazine.getMagazineIdx(), magazine.getMagazineJpgfile());

        if (magazine.getMainThumbnailList() != null && magazine.getMainThumbnailList().getList() != null &&
                magazine.getMainThumbnailList().getList().size() > 0) {
            for (MagazineThumbnail thumb : magazine.getMainThumbnailList().getList()) {
                // Case-insensitive name match where the first match wins because of the break; the
                // JPG name must be non-null whenever the thumbnail list is non-empty.
                if (magazine.getMagazineJpgfile().equalsIgnoreCase(thumb.getMagazineFileOriginal())) {
                    // Builds host/mainDownload path with query parameters; only the file name is
                    // URI-encoded, and FILE_INDEX is fixed at 1.
                    imageUrl = String.format("%s/%s?FILE_NAME=%s&FILE_TYPE=%s&FILE_INDEX=1&MAGAZINE_SEQ=%s&GROUP_CD=%s",
                            "http://server.example:8091",
                            MAIN_DOWNLOAD,
                            Uri.encode(thumb.getMagazineFileOriginal()),
                            thumb.getMagazineFileType(),
                            magazine.getMagazineSeq(),
                            magazine.getGroupCode());
                    break;
                }
            }
        }

        // The placeholder shows while Glide loads, and both the source and the decoded image are
        // cached on disk.
        Glide.with(activity)
                .load(Uri.parse(imageUrl))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.img_book_tmp)
                .into(holder.iv_cover);
        holder.tv_title.setText(magazine.getTitle());
        // The adult check runs at click time, so a verification made after binding takes effect
        // without a rebind.
        holder.view.setOnClickListener(wrapWithAdultCheck(magazine, activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemSelectionListener) {
                    onItemSelectionListener.onSelected(magazine);
                }
            }
        }));

        String pdfRealPath= activity.getProviderUtils().getContentPath(magazine);
        // A null path becomes empty; File("").exists() is false, so the row falls through to the
        // download button.
        if(pdfRealPath==null){
            pdfRealPath="";
        }

        File filePdf=new File(pdfRealPath);
        boolean exist=filePdf.exists();

        // All three are hidden first so a recycled holder drops the previous magazine's buttons;
        // exactly one button is then made visible.
        holder.tv_downloaded.setVisibility(View.GONE);
        holder.btn_download.setVisibility(View.GONE);
        holder.btn_view.setVisibility(View.GONE);

        if (exist) {
            if (magazine != null) {
                // Stores the resolved absolute path on the model for later readers.
                magazine.setContentPath(filePdf.getAbsolutePath());
            }
            holder.btn_view.setVisibility(View.VISIBLE);
        } else {
            holder.btn_download.setVisibility(View.VISIBLE);
        }

        // Final copy captured by the view-button listener.
        final String pdfRealPathDownload = pdfRealPath;
        holder.btn_view.setOnClickListener(wrapWithAdultCheck(magazine, activity, new View.OnClickListener() {
            // 보기 버튼
            @Override
            public void onClick(View v) {
                activity.startPdfViewer(pdfRealPathDownload, magazine.getTitle(), true);
            }
        }));
        holder.btn_download.setOnClickListener(wrapWithAdultCheck(magazine, activity, new View.OnClickListener() {
            // 다운로드 버튼
            @Override
            public void onClick(View v) {
                // Downloading goes through the detail dialog by sequence number rather than
                // starting here.
                activity.showMagazineDetailDialog(magazine.getMagazineSeqInt());
            }
        }));

        // An ongoing download overrides the button choice above: the download button is hidden and
        // the in-progress label shown.
        if (activity.isDownloading(magazine)) { // 다운로드 중이면 체크한다.
            holder.btn_download.setVisibility(View.GONE);
            holder.tv_downloaded.setVisibility(View.VISIBLE);
            holder.tv_downloaded.setText("다운로드중");
        } else if (holder.mDownloadGuide != null) {
            // A recycled holder may still show another magazine's download.
            holder.mDownloadGuide.setVisibility(View.GONE);
            holder.mProgress.setVisibility(View.GONE);
        }

        // Captures this holder. Events for this idx reach it only while it still shows this
        // magazine; a recycled holder is tagged with the idx it shows now.
        holder.view.setTag(magazine.getMagazineIdx());
        // Registered on every bind, so the entry for this idx always points at the holder most
        // recently bound to it.
        downloadListenerConcurrentHashMap.put(magazine.getMagazineIdx(), new OnDownloadListener() {
            @Override
            public void onDownload(int status, MagazineDownloadData downloadData) {
                // Holders without a guide layout ignore events, as do holders since rebound to
                // another magazine.
                if (holder.mDownloadGuide == null || !magazine.getMagazineIdx().equals(holder.view.getTag())) {
                    return;
                }
                // The guide is shown and the label cleared for every status; statuses that do not
                // hide it again, such as DOWNLOADING or UNZIP_START, leave it visible.
                holder.mDownloadGuide.setVisibility(View.VISIBLE);
                holder.tv_downloaded.setText("");
                switch (status) {
                    case MagazineDownloadNotificationService.MSG_DOWNLOAD_START:
                        holder.mDownloadGuide.setVisibility(View.VISIBLE);
                        // 다운로드 관련 모든 UI를 표출한다.
                        holder.mProgress.setVisibility(View.VISIBLE);

                        // 0 단계임이 확실하니 이때에 모든 UI 값을 원복하도록 한다.
                        holder.mProgress.setIndeterminate(true);
                        holder.mProgress.setProgress(0);
                        holder.mProgress.setMax(100);

                        break;
                    case MagazineDownloadNotificationService.MSG_DOWNLOADING:
                        holder.mProgress.setIndeterminate(false);
                        // Max was set to 100 at MSG_DOWNLOAD_START, so the percentage is expected in
                        // 0..100.
                        holder.mProgress.setProgress(downloadData.getPercentage());
                        break;
                    case MagazineDownloadNotificationService.MSG_DOWNLOAD_FAIL:
                        // Falls through into MSG_DOWNLOAD_CANCEL, so a failure also hides the guide and the
                        // progress bar.
                        Utils.showToast(R.string.download_fail);
                    case MagazineDownloadNotificationService.MSG_DOWNLOAD_CANCEL:
                        holder.mDownloadGuide.setVisibility(View.GONE);
                        holder.mProgress.setVisibility(View.GONE);
                        break;
                    case MagazineDownloadNotificationService.MSG_DOWNLOAD_DONE:
                        holder.mProgress.setIndeterminate(false);
                        holder.mProgress.setProgress(100);
                        holder.mDownloadGuide.setVisibility(View.GONE);
                        holder.mProgress.setVisibility(View.GONE);
                        break;
                    case MagazineDownloadNotificationService.MSG_UNZIP_START:
                        // 압축 해제 시작.
                        holder.tv_download_status.setText("압축 해제중...");
                        break;
                    case MagazineDownloadNotificationService.MSG_UNZIP_DONE:
                        // LibraryFragment.onDownload rebinds the whole adapter after this status,
                        // which resets these labels and shows the view button once the file
                        // exists.
                        holder.tv_downloaded.setText("다운로드 완료");
                        holder.tv_downloaded.setVisibility(View.VISIBLE);
                        holder.mDownloadGuide.setVisibility(View.GONE);
                        break;
                    case MagazineDownloadNotificationService.MSG_UNZIP_CANCEL:
                        // 압축 해제. 완전히 끝났다는 결과값
                        holder.mDownloadGuide.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onDeleted(String idx) {
                // Any deletion or login change reported to a row rebinds every row.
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
        // The list must be non-null; its size drives how many rows the grid shows.
        return list.size();
    }

    /**
     * mDownloadGuide is null-checked before use, so a row layout without the guide skips progress
     * updates entirely.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView iv_cover;
        public TextView tv_title;
        public Button btn_download;
        public Button btn_view;
        public View ly_adult;
        public TextView tv_downloaded;
        TextView tv_download_status;
        ProgressBar mProgress;
        RelativeLayout  mDownloadGuide;

        public ViewHolder(View itemView) {
            super(itemView);
            // This view's tag is set on each bind to the shown magazine idx and compared by the
            // download listener.
            view = itemView;

            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_downloaded = itemView.findViewById(R.id.tv_downloaded);
            btn_download = (Button) itemView.findViewById(R.id.btn_download);
            btn_view = (Button) itemView.findViewById(R.id.btn_view);
            ly_adult = itemView.findViewById(R.id.ly_adult);
            tv_download_status = (TextView) itemView.findViewById(R.id.tv_download_status);
            mProgress = itemView.findViewById(R.id.progress);
            mDownloadGuide = itemView.findViewById(R.id.layout_download_guid);
        }
    }

    public static boolean isAdultVerificationRequired(MagazineDataModel magazine) {
        boolean adultVerified = SettingsManager.get().isAdultVerified();
        // True only for an adult-flagged magazine while settings show no verification; the setting
        // is read on each call.
        return magazine.getAdultAuthYn() && !adultVerified;
    }

    public static View.OnClickListener wrapWithAdultCheck(
            final MagazineDataModel magazine, final ActivityBase activity, final View.OnClickListener originListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdultVerificationRequired(magazine)) {
                    // The wrapped listener does not run; the user has to verify and click again.
                    activity.startActivity(new Intent(activity, AdultRequiredInfoActivity.class));
                } else {
                    originListener.onClick(v);
                }
            }
        };
    }
}
