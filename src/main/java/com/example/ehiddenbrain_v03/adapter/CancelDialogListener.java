/*
 * Handles the NO button of the delete confirmation; its click does nothing, so the dialog just
 * closes.
 */
package com.example.ehiddenbrain_v03.adapter;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
    CancelDialogListener(MenuItemListener menuItemListener)
    {


    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
