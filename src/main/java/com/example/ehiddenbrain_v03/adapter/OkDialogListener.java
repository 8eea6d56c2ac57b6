/*
 * Handles the OK button of the nothing-to-delete notice; clicking it only closes the dialog.
 */
package com.example.ehiddenbrain_v03.adapter;

import android.content.DialogInterface;

class OkDialogListener implements DialogInterface.OnClickListener
{

    OkDialogListener(MenuItemListener menuItemListener)
    {

    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
