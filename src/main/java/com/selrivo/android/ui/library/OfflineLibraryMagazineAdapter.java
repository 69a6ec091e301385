/*
 * Binds magazines into grid cells for the offline library. Each bind loads the cover with Glide,
 * either from the first main thumbnail through a download URL or, when there are no thumbnails,
 * from the MagazineApiWrapper image URL. It then sets the title and the adult overlay, and wires
 * the card and its view button to open the local PDF through the activity, wrapped by
 * LibraryMagazineAdapter.wrapWithAdultCheck. The download button and downloaded label are always
 * hidden. A selection listener can only be supplied through the three-argument constructor.
 */
package com.selrivo.android.ui.library;

import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selrivo.android.R;
import com.selrivo.android.api.MagazineApiWrapper;
import com.selrivo.android.ui.ActivityBase;
import com.selrivo.android.ui.home.LibraryMagazineAdapter;

import java.util.List;

import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.model.MagazineThumbnail;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfflineLibraryMagazineAdapter extends RecyclerView.Adapter<OfflineLibraryMagazineAdapter.ViewHolder> {
    List<MagazineDataModel> list;
    OnItemSelectionListener onItemSelectionListener;
    ActivityBase activity;
    /**
     * Path appended to the server base when building the thumbnail download URL.
     */
    final String MAIN_DOWNLOAD = "request/mainDownload.do";
    /**
     * Callback for a tapped item; onSelected receives the row's MagazineDataModel.
     */
    public interface OnItemSelectionListener {
        public <T> void onSelected(T item);
    }

    Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Leaves onItemSelectionListener null; the card's click handler checks for null before calling
     * it.
     */
    public OfflineLibraryMagazineAdapter(ActivityBase activity, List<MagazineDataModel> list ) {
        this.activity = activity;
        this.list = list;
    }

    public OfflineLibraryMagazineAdapter(ActivityBase activity, List<MagazineDataModel> list, OnItemSelectionListener onItemSelectionListener) {
        this.activity = activity;
        this.list = list;
        this.onItemSelectionListener = onItemSelectionListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_library_magazine, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MagazineDataModel magazine = list.get(position);
        log.debug("data : {}",magazine.toString());


        // Holders are reused across rows, so each bind resets the background and overlay
        // visibility from the current item.
        holder.iv_cover.setBackground(null);
        if(LibraryMagazineAdapter.isAdultVerificationRequired(magazine)) {
            holder.ly_adult.setVisibility(View.VISIBLE);

        } else {
            // INVISIBLE keeps the overlay's space in the layout, unlike GONE.
            holder.ly_adult.setVisibility(View.INVISIBLE);
        }


        // Checks each level for null or emptiness before taking the first thumbnail; any gap falls
        // through to the fallback URL below.
        if(magazine.getMainThumbnailList() != null && magazine.getMainThumbnailList().getList() != null && magazine.getMainThumbnailList().getList().size() > 0) {
            MagazineThumbnail magazineThumbnail = magazine.getMainThumbnailList().getList().get(0);


            // The query carries the thumbnail's file name and type, FILE_INDEX fixed at 1, the
            // magazine sequence and the group code.
            String thumbnailUrl = (String.format("%s/%s?FILE_NAME=%s&FILE_TYPE=%s&FILE_INDEX=1&MAGAZINE_SEQ=%s&GROUP_CD=%s",
                    "http://magazine-server.example:8091",MAIN_DOWNLOAD, magazineThumbnail.getMagazineFileOriginal(),magazineThumbnail.getMagazineFileType(), magazine.getMagazineSeq(), magazine.getGroupCode()));
            Log.d("[SCOTT]","MagazineUnitAdapter.onBindViewHolder() url =>"+thumbnailUrl);

                    // Glide keeps the image in memory and on disk and shows the placeholder until
                    // the load finishes.
                    Glide.with(activity).load(Uri.parse(thumbnailUrl)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.img_book_tmp).into(holder.iv_cover);

        } else {
            String imgUrl = MagazineApiWrapper.getImageDownloadUrl(magazine.getMagazineIdx(), magazine.getMagazineJpgfile());
            Glide.with(activity).load(Uri.parse(imgUrl)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.img_book_tmp).into(holder.iv_cover);
        }


        holder.tv_title.setText(magazine.getTitle());
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemSelectionListener != null) {
                    onItemSelectionListener.onSelected(magazine);
                }
            }
        });

        String contentPath = this.activity.getProviderUtils().getContentPath(magazine);
        // A missing content path is passed on as an empty string instead of null.
        if(contentPath== null) {
            contentPath = "";
        }
        // Only the view button is shown; the download controls stay hidden for every row.
        holder.btn_view.setVisibility(View.VISIBLE);
        holder.btn_download.setVisibility(View.GONE);
        holder.tv_downloaded.setVisibility(View.GONE);
        // Anonymous listeners can only capture effectively final locals, hence this copy.
        final String pdfRealPath = contentPath;

        View.OnClickListener clickListener = LibraryMagazineAdapter.wrapWithAdultCheck(magazine, this.activity, new View.OnClickListener ()  {
            @Override
            public void onClick(View view) {

                if (log.isDebugEnabled()) {
                    log.debug("magazine_seq = {} path={}", magazine.getMagazineSeq(), pdfRealPath);
                }

                OfflineLibraryMagazineAdapter.this.activity.startPdfViewer(pdfRealPath, magazine.getTitle(), true);
            }
        });

                // Assigning this to the card replaces the selection listener set earlier in this
                // method, so tapping the card or the button both go through the adult-check
                // wrapper to the viewer.
                holder.view.setOnClickListener(clickListener);

                holder.btn_view.setOnClickListener(clickListener);

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return list.size();
    }

    // Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_cover;
        public TextView tv_title;
        public TextView tv_downloaded;
        public Button btn_download;
        public Button btn_view;
        public View view;
        public View ly_adult;


        /**
         * Looks up each child view once per holder; view and itemView refer to the same root.
         */
        public ViewHolder(View v) {
            super(v);
            view = v;


            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_downloaded = itemView.findViewById(R.id.tv_downloaded);
            btn_download = itemView.findViewById(R.id.btn_download);
            btn_view = itemView.findViewById(R.id.btn_view);
            ly_adult =  itemView.findViewById(R.id.ly_adult);

        }



    }

}
