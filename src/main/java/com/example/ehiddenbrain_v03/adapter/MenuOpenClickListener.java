/*
 * Opens the options popup for a chapter row, anchored on that row's option button, and stores the
 * row's holder in ChaptersAdapter.globalView2.
 */
package com.example.ehiddenbrain_v03.adapter;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.example.ehiddenbrain_v03.R;

class MenuOpenClickListener implements View.OnClickListener
{
    final ChaptersAdapter chaptersAdapter;
    final ChaptersAdapter.MyViewHolder holder;

    MenuOpenClickListener(ChaptersAdapter chaptersAdapter_, ChaptersAdapter.MyViewHolder holder_)
    {
        chaptersAdapter=chaptersAdapter_;
        holder=holder_;
    }
    @Override
    public void onClick(View view) {

        ChaptersAdapter.globalView2 = holder;
        PopupMenu popMenu_=new PopupMenu(ChaptersAdapter.appContext, holder.buttonViewOption);

        popMenu_.inflate(R.menu.options_menu);

        // The item listener gets this object so it can reach the chapters adapter and the clicked
        // holder.
        popMenu_.setOnMenuItemClickListener(new MenuItemListener(this));

        popMenu_.show();
    }
}
