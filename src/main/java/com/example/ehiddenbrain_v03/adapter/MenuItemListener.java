/*
 * Handles item clicks in a chapter row's popup menu. menu1 opens TopicDetailsActivity. menu2
 * starts a delete: it reads the topic at the holder's position from the static topicList and puts
 * its name, data video id and stored device path into the adapter's pending fields. It then shows
 * an OK-only notice when there is no path, or a YES/NO confirmation when the file exists. Each
 * dialog is kept in ChaptersAdapter.alertDialog.
 */
package com.example.ehiddenbrain_v03.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity;
import com.example.ehiddenbrain_v03.activity.TopicDetailsActivity;
import com.example.ehiddenbrain_v03.database.VideoTableHelper;

import java.io.File;

class MenuItemListener implements PopupMenu.OnMenuItemClickListener
{
    final MenuOpenClickListener menuOpenClickListener;

    MenuItemListener(MenuOpenClickListener menuOpenClickListener_)
    {
        menuOpenClickListener=menuOpenClickListener_;

    }
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu1:

                Intent intent=new Intent(DisplayChaptersActivity.chapterContext, TopicDetailsActivity.class);
                DisplayChaptersActivity.chapterContext.startActivity(intent);
                break;
            case R.id.menu2:
                // Does nothing when the shared static topic list is null or empty.
                if((ChaptersAdapter.topicList!=null)&&(ChaptersAdapter.topicList.size()>0)) {
                    VideoTableHelper videoTableHelper=new VideoTableHelper(DisplayChaptersActivity.chapterContext);
                    // pendingSize receives the storage path for the video id;
                    // DeleteConfirmListener reads pendingStatus from these fields later, so they
                    // must be set before a dialog is shown.
                    menuOpenClickListener.chaptersAdapter.pendingTitle=ChaptersAdapter.topicList.get(menuOpenClickListener.holder.getAdapterPosition()).getTopic_name();
                    menuOpenClickListener.chaptersAdapter.pendingStatus=ChaptersAdapter.topicList.get(menuOpenClickListener.holder.getAdapterPosition()).getData_video_id();
                    menuOpenClickListener.chaptersAdapter.pendingSize=videoTableHelper.getDeviceStoragePath(menuOpenClickListener.chaptersAdapter.pendingStatus);
                    Log.d("storagePathhh**++", String.valueOf(menuOpenClickListener.chaptersAdapter.pendingSize));


                    AlertDialog.Builder builder = new AlertDialog.Builder(DisplayChaptersActivity.chapterContext);
                    // A null path from the helper leads only to an OK notice, and nothing is
                    // deleted.
                    if (menuOpenClickListener.chaptersAdapter.pendingSize==null)
                    {

                        builder.setTitle("acadflip!!!");
                        builder.setMessage("Nothing to DELETE\nClick OK to continue...").setCancelable(false)
                                .setPositiveButton("OK", new OkDialogListener(this));

                        ChaptersAdapter.alertDialog = builder.create();
                        ChaptersAdapter.alertDialog.show();
                    }
                    else {
                        File yourFile=new File(menuOpenClickListener.chaptersAdapter.pendingSize);
                        // When a path is stored but the file does not exist, no dialog is shown at
                        // all.
                        if(yourFile.exists()) {
                            builder.setTitle("acadflip!!!");
                            builder.setMessage("Do you really want to DELETE video of topic: "+menuOpenClickListener.chaptersAdapter.pendingTitle+"\nClick YES to delete...").setCancelable(false)
                                    .setPositiveButton("YES",new DeleteConfirmListener(this,yourFile,videoTableHelper ));


                            builder.setNegativeButton("NO",new CancelDialogListener(this));
                            ChaptersAdapter.alertDialog = builder.create();
                            ChaptersAdapter.alertDialog.show();

                        }
                        Log.d("vPos**++", ":: " + menuOpenClickListener.chaptersAdapter.pendingTitle);
                    }
                }
                break;
        }

        // Returns false for every item, reporting the click as not handled.
        return false;
    }

}
