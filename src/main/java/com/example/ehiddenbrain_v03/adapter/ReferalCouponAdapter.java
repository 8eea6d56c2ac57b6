/*
 * Shows a list of coupon codes with their validity and discount, each with a button that copies
 * the code to the system clipboard. The list and the context are static fields that must be filled
 * before the RecyclerView asks for rows. The context is used both to inflate rows and to reach the
 * clipboard and show the toast.
 */
package com.example.ehiddenbrain_v03.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.pojo.CouponCode;

import java.util.List;

public class ReferalCouponAdapter extends RecyclerView.Adapter<ReferalCouponAdapter.CouponViewHolder>{
    public static List<CouponCode> CouponCodeList;
    public static Context ReferalContext;
    @Override
    public int getItemCount() {
        try{
            // A list that is still null makes size() throw, which is caught here and reported as
            // zero rows.
            return CouponCodeList.size();
        }
        catch (Exception e){return 0;}
    }

    @Override
    public void onBindViewHolder(@NonNull ReferalCouponAdapter.CouponViewHolder holder, int position) {
        CouponCode coupon = CouponCodeList.get(position);
        holder.couponCode.setText(coupon.getCoupon_code());
        Log.d("%%",""+coupon.getReserved_1());
        // The validity line is written first and then replaced with "Not valid" when is_used is
        // "1", so a used coupon shows no date.
        holder.validTill.setText("Valid till:\n"+coupon.getReserved_1());
        if(coupon.getIs_used().equals("1")){
            holder.validTill.setText("Not valid");
        }
        holder.discount.setText("Discount RS: "+coupon.getDiscount_rs());
        // Hides the divider under the last row only: with three coupons, position 2 gives 2 + 1 ==
        // 3 and the line is gone, while positions 0 and 1 keep it.
        if (CouponCodeList.size() == (position + 1)){
            holder.horizontalLine.setVisibility(View.GONE);
        } else {
            holder.horizontalLine.setVisibility(View.VISIBLE);
        }

        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) ReferalContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the code as plain text under the label "Copied Text", replacing whatever
                // was on the clipboard.
                ClipData clip = ClipData.newPlainText("Copied Text",coupon.getCoupon_code());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ReferalContext,"Coupon code copied to your clipboard.",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @NonNull
    @Override
    public ReferalCouponAdapter.CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ReferalContext).inflate(R.layout.card_coupon, parent, false);

        return new ReferalCouponAdapter.CouponViewHolder(view);
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView couponCode,validTill,discount;
        Button copyButton;
        View horizontalLine;

        public CouponViewHolder(View view) {
            super(view);
            couponCode = view.findViewById(R.id.couponcode1);
            validTill = view.findViewById(R.id.isValid);
            discount = view.findViewById(R.id.discount);
            horizontalLine = view.findViewById(R.id.horizontal_line);
            copyButton = view.findViewById(R.id.copyCode);
        }
    }
}
