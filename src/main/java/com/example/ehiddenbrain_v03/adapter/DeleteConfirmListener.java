/*
 * Handles YES on the delete confirmation. It deletes the video file and shows a toast. It removes
 * the video row and its MCQ rows using the data video id that MenuItemListener left in the
 * chapters adapter's pendingStatus. It then resets that topic's preference key to download and
 * refreshes the chapter list.
 */
package com.example.ehiddenbrain_v03.adapter;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity;
import com.example.ehiddenbrain_v03.database.VideoTableHelper;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    final MenuItemListener menuItemListener;

    final File file;

    final VideoTableHelper videoTableHelper;

    DeleteConfirmListener(MenuItemListener menuItemList_, File yourFile, VideoTableHelper vdoHelper)
    {
        menuItemListener=menuItemList_;
        file=yourFile;
        videoTableHelper= vdoHelper;

    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        file.delete();
        Toast toast = Toast.makeText(DisplayChaptersActivity.chapterContext, "Video DELETED successfully!!!", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        videoTableHelper.deleteVideo(menuItemListener.menuOpenClickListener.chaptersAdapter.pendingStatus);
        ChaptersAdapter.mcqTableHelper.deleteByDataVideoId(menuItemListener.menuOpenClickListener.chaptersAdapter.pendingStatus);
        // The key is empty followed by the pending id and DisplayChaptersActivity.curr, so id 7
        // with curr 3 gives empty73; commit writes it synchronously, before the list is redrawn.
        ChaptersAdapter.MyViewHolder.editor.putString("empty"+menuItemListener.menuOpenClickListener.chaptersAdapter.pendingStatus+ DisplayChaptersActivity.curr,"download");
        ChaptersAdapter.MyViewHolder.editor.commit();
        DisplayChaptersActivity.adapter.notifyDataSetChanged();
    }

}
