/*
 * Lists notices in a RecyclerView and lets each one be downloaded or opened. The list, the context
 * and the last chosen URL are static fields that outside code fills before the adapter is used.
 * onCreateViewHolder and both click handlers use NoticeContext, so it must be set first. Each
 * bound row checks local storage for a file named after the notice URL to pick which of its two
 * buttons shows. A click stores the notice's URL in notice_url before starting the download task
 * or the PDF screen.
 */
package com.example.ehiddenbrain_v03.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.PdfViewActivity;
import com.example.ehiddenbrain_v03.background.DownloadPdfBackgroundTask;
import com.example.ehiddenbrain_v03.pojo.Notice;
import com.example.ehiddenbrain_v03.utility.StorageSelector;

import java.io.File;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {
    /**
     * Read on every count and bind; a list that is still null gives zero rows through the catch in
     * getItemCount.
     */
    public static List<Notice> noticeList;
    public static String notice_url;
    public static Context NoticeContext;

    @Override
    public int getItemCount() {
        try{
            return noticeList.size();
        }
        catch (Exception e) {return 0;}
    }

    @Override
    public void onBindViewHolder(@NonNull NoticeViewHolder holder, int position) {
        Notice notice = noticeList.get(position);
        Log.d("zzz",notice.getName());
        holder.noticeName.setText(notice.getName());

        // Takes the last path segment of the URL and cuts it at its first dot, so
        // "files/week1.notes.pdf" gives "week1" and the expected file is storagePath/week1.ehb.
        String str[] = notice.getUrl().split("/");
        String filename = (str[str.length-1]).split("\\.")[0];

        String storagePath = StorageSelector.getStoragePath();
        String decrypted_PDF_File_Name = storagePath + File.separator + filename + ".ehb";

        File decrypted_PDF_File = new File(decrypted_PDF_File_Name);

        // Both visibilities are set in each branch because row views are recycled and may still
        // carry the button state of an earlier notice.
        if (decrypted_PDF_File.exists()) {
            holder.showButton.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.GONE);
        } else {
            holder.showButton.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.VISIBLE);
        }
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notice_url = notice.getUrl();
                DownloadPdfBackgroundTask task = new DownloadPdfBackgroundTask(NoticeContext,notice.getUrl());
                task.execute();
            }
        });
        holder.showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notice_url = notice.getUrl();
                // The Intent carries no extras; the notice to open is handed over only through
                // notice_url, set just above.
                Intent intent = new Intent(NoticeContext, PdfViewActivity.class);
                NoticeContext.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public NoticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(NoticeContext).inflate(R.layout.card_notice, parent, false);
        return new NoticeViewHolder(view);
    }

    public class NoticeViewHolder extends RecyclerView.ViewHolder {
        TextView noticeName;
        Button downloadButton;
        Button showButton;

        public NoticeViewHolder(@NonNull View itemView) {
            super(itemView);
            noticeName = itemView.findViewById(R.id.notice_name);
            downloadButton = itemView.findViewById(R.id.button_download);
            showButton = itemView.findViewById(R.id.button_show);
        }
    }
}
