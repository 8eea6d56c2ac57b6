/*
 * Binds a list of fee payments to bill cards in a RecyclerView, one card per payment, and passes
 * two actions, pay and view receipt, to an ItemClickListener. onCreateViewHolder hands the
 * adapter's current listener to each new holder, and the holder keeps it in its button handlers.
 * At click time a handler looks up the payment by the holder's current adapter position in the
 * shared payments list. The receipt button shows only when the receipt text is not "null". The pay
 * button shows only when the due text is not "0".
 */
package com.example.ehiddenbrain_v03.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.pojo.FeePayment;
import com.example.ehiddenbrain_v03.pojo.Receipt;

import java.util.List;

public class BillAdapter extends RecyclerView.Adapter<BillAdapter.BillViewHolder> {
    List<FeePayment> payments;
    private LayoutInflater inflater;
    ItemClickListener clickListener;

    /**
     * Keeps the caller's list reference itself, so changes the caller makes later appear after a
     * notify call.
     */
    public BillAdapter(List<FeePayment> payments, Context ctx) {
        this.payments=payments;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemCount() {
        return payments.size();

    }

    /**
     * Set this before the RecyclerView creates holders: each holder captures the listener it was
     * given at creation, so holders made earlier keep the old value.
     */
    public void setOnItemClickListener(ItemClickListener clickListener) {

        this.clickListener=clickListener;
    }

    public interface ItemClickListener {
        public void getDetails(int position, String receipt);
        public void goForPayment(int position,String billid, long duePaid, String billname);
    }

    @Override
    public void onBindViewHolder(@NonNull BillViewHolder holder, int position) {
        holder.billName.setText(payments.get(position).getBill_name());
        // The four charge fields share one currency-symbol-and-space prefix; the paid and due
        // amounts below are shown as bare numbers.
        holder.basicCharge.setText("\u20B9" + " " + String.valueOf(payments.get(position).getBasic_amount()));
        holder.lateCharge.setText("\u20B9" + " " + String.valueOf(payments.get(position).getLate_charges()));
        holder.otherCharge.setText("\u20B9" + " " + String.valueOf(payments.get(position).getOther_charge()));
        holder.totalAmount.setText("\u20B9" + " " + String.valueOf(payments.get(position).getTotal_amount()));
        holder.dueDate.setText(payments.get(position).getLast_date());
        holder.studentId.setText(String.valueOf(payments.get(position).getStudentId()));
        holder.paidAmount.setText(String.valueOf(payments.get(position).getPaid()));
        holder.dueAmount.setText(String.valueOf(payments.get(position).getDue()));
        // Tests for the text null in any letter case, not a Java null; both branches set
        // visibility because a recycled card keeps the previous row's state.
        if (payments.get(position).getReceipt().equalsIgnoreCase("null")){
            holder.receiptButton.setVisibility(View.GONE);
        }
        else {
            holder.receiptButton.setVisibility(View.VISIBLE);
        }
        // Due is kept as text, so only the exact string 0 hides the pay button; a due of 1500
        // shows it.
        if (payments.get(position).getDue().equalsIgnoreCase("0")) {
            holder.paymentButton.setVisibility(View.GONE);
        } else {
            holder.paymentButton.setVisibility(View.VISIBLE);
        }
        holder.dueDate.setVisibility(View.VISIBLE);
        holder.dueView.setVisibility(View.VISIBLE);
    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View card = inflater.inflate(R.layout.card_bill,parent,false);
        BillViewHolder holder = new BillViewHolder(card,clickListener);
        return holder;
    }

    class BillViewHolder extends RecyclerView.ViewHolder{
        TextView billName, basicCharge, lateCharge, otherCharge, totalAmount, dueDate,
        paymentButton,receiptButton,paidAmount,dueAmount,dueView,studentId;
        ImageView paymentStatus;


        public BillViewHolder(@NonNull View itemView, ItemClickListener clickListener) {
            super(itemView);
            dueView=(TextView) itemView.findViewById(R.id.due);
            paidAmount=(TextView) itemView.findViewById(R.id.paid_amt);
            dueAmount=(TextView) itemView.findViewById(R.id.due_amt);
            receiptButton = (TextView) itemView.findViewById(R.id.get_receipt);
            billName = (TextView) itemView.findViewById(R.id.bill_name);
            basicCharge = (TextView) itemView.findViewById(R.id.basic_charge);
            lateCharge = (TextView) itemView.findViewById(R.id.late_charge);
            otherCharge = (TextView) itemView.findViewById(R.id.other_charge);
            totalAmount = (TextView) itemView.findViewById(R.id.total_amount);
            dueDate = (TextView) itemView.findViewById(R.id.due_date);
            paymentButton = (TextView) itemView.findViewById(R.id.go_to_payment);
            paymentStatus = (ImageView)itemView.findViewById(R.id.payment_status);
            studentId=(TextView)itemView.findViewById(R.id.student_id);

            paymentButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time so the handler uses the row the holder
                    // shows now; the due text is parsed as a long, so 1500 becomes 1500L, and
                    // non-numeric text throws NumberFormatException.
                    int pos = getAdapterPosition();
                    clickListener.goForPayment(pos,String.valueOf(payments.get(pos).getId()),Long.parseLong(payments.get(pos).getDue()),
                            payments.get(pos).getBill_name());
                }
            });
            receiptButton.setOnClickListener(new View.OnClickListener() {
                Receipt receipt=new Receipt();
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();


                    // Sends the receipt string as stored, the same value the bind step compares
                    // against the text null.
                    clickListener.getDetails(pos,String.valueOf(payments.get(pos).getReceipt()));
                }
            });

        }

    }
}
