package com.example.ehiddenbrain_v03.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ehiddenbrain_v03.R;

/**
 * Validation message of the login and sign-up forms, shown as a red bar at the top.
 */
public class CustomToast {

    /**
     * @param view the form's root view; its context is used when context is null (fragment
     *             already detached).
     */
    public void Show_Toast(Context context, View view, String error) {
        if (context == null) {
            context = view.getContext();
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        ((TextView) layout.findViewById(R.id.toast_error)).setText(error);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
