/*
 * Binds VIP items into grid rows, each with a title, a thumbnail loaded by Glide from a server URL
 * built from the item's fields, and download and share buttons. Each button builds a file URL,
 * starts an ImageDownloader task, and then calls onDownloading. When the task completes, download
 * asks the media scanner to index the file and share opens a chooser with the file attached. Both
 * paths call onDownloaded on every completion, failure included, so callers can pair it with
 * onDownloading. The listener is optional, and every call to it is null-checked.
 */
package com.selrivo.android.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selrivo.android.R;
import com.selrivo.android.api.MagazineApi;
import com.selrivo.android.helper.ImageDownloader;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VipUnitAdapter extends RecyclerView.Adapter<VipUnitAdapter.ViewHolder> {

    /**
     * These are path segments appended to the server base; the thumbnail path takes the thumbnail
     * name, and the download path takes the file name and type.
     */
    final String THUMBNAIL_PREFIX = "request/vip_thumbnail.do";
    final String DOWNLOAD_PREFIX = "request/vip_download.do";

    /**
     * onSelected fires when the cover is tapped. onDownloading fires right after a download task
     * starts. onDownloaded fires when the task ends, after the gallery scan or share attempt, or
     * after the failure message.
     */
    public interface OnItemSelectionListener {
        <T> void onSelected(T item);
        void onDownloading();
        void onDownloaded();
    }

    /**
     * Used as Glide's lifecycle owner, as the toast context, and to send the scan broadcast and
     * start the share chooser.
     */
    HomeActivity activity;
    /**
     * The list is held by reference; the position given to onBindViewHolder indexes it, both at
     * bind time and later inside the click handlers.
     */
    List<MagazineApi.Vip> list;
    OnItemSelectionListener onItemSelectionListener;

    Logger log = LoggerFactory.getLogger(getClass());

    public VipUnitAdapter(HomeActivity activity, List<MagazineApi.Vip> list, OnItemSelectionListener onItemSelectionListener) {
        this.activity = activity;
        this.list = list;
        this.onItemSelectionListener = onItemSelectionListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_vipzone, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MagazineApi.Vip vip = list.get(position);
        holder.tv_title.setText(vip.getVipTitle());

        // The values are inserted with %s, so a null field appears as the text "null"; for
        // example, seq 12 and group 3 end the URL with "&VIP_SEQ=12&GROUP_CD=3".
        String url = String.format("%s/%s?VIP_THUMB_DOWNLOAD_NAME=%s&VIP_SEQ=%s&GROUP_CD=%s"
                , "http://magazine-server.example:8091", THUMBNAIL_PREFIX, vip.getVipThumbDownloadName(), vip.getVipSeq(), vip.getGroupCd());
        Log.d("[DEV]", "VipUnitAdapter.onBindViewHolder() url =>" + url);

        // DiskCacheStrategy.ALL keeps both the fetched and the resized image on disk, so a rebound
        // row can load from the cache.
        Glide.with(activity)
                .load(Uri.parse(url))
                .placeholder(R.drawable.img_book_tmp)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.iv_cover);

        holder.iv_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap passes the item bound to this row; with no listener set, the tap does
                // nothing.
                if(onItemSelectionListener != null)
                    onItemSelectionListener.onSelected(vip);
            }
        });

        holder.btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read again at click time through the position captured at bind time.
                // The file name is URI-encoded, so "a b.jpg" is sent as "a%20b.jpg".
                String url = String.format("%s/%s?VIP_FILE_DOWNLOAD_NAME=%s&VIP_FILE_GUBUN=%s&VIP_SEQ=%s&GROUP_CD=%s"
                        , "http://magazine-server.example:8091", DOWNLOAD_PREFIX, Uri.encode(list.get(position).getVipFileDownloadName()), list.get(position).getVipFileGubun(), list.get(position).getVipSeq(), list.get(position).getGroupCd());

                // The third argument joins the sequence and the file name with no separator; for
                // example, seq 7 and "x.jpg" give "7x.jpg".
                ImageDownloader task = new ImageDownloader(activity, url, list.get(position).getVipSeq() + list.get(position).getVipFileDownloadName(), new ImageDownloader.OnCompletedListener() {
                    @Override
                    public void onCompleted(String file) {
                        // A null path signals a failed download; onDownloaded still fires so the
                        // caller can end its progress display.
                        if(file == null) {
                            Toast.makeText(activity, "다운로드에 실패하였습니다.\n잠시후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
                            if(onItemSelectionListener != null) onItemSelectionListener.onDownloaded();
                            return;
                        }

                        Log.d("download", ""+file);
                        try {
                            // Broadcasting the scan action with a file URI asks the media scanner
                            // to index the file so it appears in the gallery. The toast follows
                            // the broadcast and does not wait for the scan.
                            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            File f = new File(file);
                            Uri contentUri = Uri.fromFile(f);
                            mediaScanIntent.setData(contentUri);
                            activity.sendBroadcast(mediaScanIntent);
                            Toast.makeText(activity, "이미지가 다운로드되어 갤러리에 저장되었습니다.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(activity, "다운로드에 실패하였습니다.\n잠시후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
                        }
                        if(onItemSelectionListener != null) {
                            onItemSelectionListener.onDownloaded();
                        }
                    }
                });
                // The task is started first, and onDownloading is called afterwards within the
                // same click.
                task.execute();

                if(onItemSelectionListener != null) {
                    onItemSelectionListener.onDownloading();
                }
            }
        });

        holder.btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = String.format("%s/%s?VIP_FILE_DOWNLOAD_NAME=%s&VIP_FILE_GUBUN=%s&VIP_SEQ=%s&GROUP_CD=%s"
                        , "http://magazine-server.example:8091", DOWNLOAD_PREFIX, Uri.encode(list.get(position).getVipFileDownloadName()), list.get(position).getVipFileGubun(), list.get(position).getVipSeq(), list.get(position).getGroupCd());

                ImageDownloader task = new ImageDownloader(activity, url, list.get(position).getVipSeq() + list.get(position).getVipFileDownloadName(), new ImageDownloader.OnCompletedListener() {
                    @Override
                    public void onCompleted(String file) {
                        // A failure here is handled like a failed download: a toast, then
                        // onDownloaded.
                        if(file == null) {
                            Toast.makeText(activity, "공유에 실패하였습니다.\n잠시후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
                            if(onItemSelectionListener != null) onItemSelectionListener.onDownloaded();
                            return; }

                        try {
                            Log.d("download", ""+file);
                            Uri sharedUri = Uri.fromFile(new File(file));
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            share.putExtra(Intent.EXTRA_STREAM, sharedUri);
                            // The store link travels as text next to the file stream, for targets
                            // that accept text.
                            share.putExtra(Intent.EXTRA_TEXT, "MAXIM 공유 : http://play.google.com/store/apps/details?id=com.selrivo.android");

                            if(list.get(position).getVipFileDownloadName().toLowerCase().endsWith(".gif")) {
                                share.setType("image/gif");
                            } else {
                                share.setType("image/*");
                            }

                            // A chooser is shown each time; if starting it throws, the catch below
                            // reports a share failure.
                            activity.startActivity(Intent.createChooser(share, "MAXIM 공유"));

                        } catch (Exception e) {
                            Toast.makeText(activity, "공유에 실패하였습니다.\n잠시후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
                        }
                        if(onItemSelectionListener != null) {
                            onItemSelectionListener.onDownloaded();
                        }
                    }
                });
                task.execute();

                if(onItemSelectionListener != null) {
                    onItemSelectionListener.onDownloading();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the cover, title and both buttons once per holder, so binding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView iv_cover;
        public TextView tv_title;
        public LinearLayout btn_download, btn_share;

        public ViewHolder(View v) {
            super(v);
            view = v;
            iv_cover = (ImageView)view.findViewById(R.id.iv_cover);
            tv_title = (TextView)view.findViewById(R.id.tv_title);
            btn_download = (LinearLayout)view.findViewById(R.id.btn_download);
            btn_share = (LinearLayout)view.findViewById(R.id.btn_share);
        }
    }
}
