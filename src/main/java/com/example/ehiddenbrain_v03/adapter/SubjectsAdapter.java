/*
 * Lists a semester's subjects, each with a pay or paid-until button, an optional internship info
 * button and a card tap that opens the units screen. Rows are bound from a subject list and the
 * user's payment records. The pay button is shown by default and swapped for a "VALID UPTO" button
 * when an active payment matches the subject's univ_spec_sub_id. Tapping pay shows a wait dialog
 * while ChaptersAdapter reports a download; otherwise it stores the row in globalHolder and runs
 * the subject update task. Static fields are overwritten on each bind or click.
 */
package com.example.ehiddenbrain_v03.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.DisplaySubjectsActivity;
import com.example.ehiddenbrain_v03.activity.DisplayUnitsActivity;
import com.example.ehiddenbrain_v03.background.UpdateSubjectBackgroundTask;
import com.example.ehiddenbrain_v03.pojo.Payment;
import com.example.ehiddenbrain_v03.pojo.Subject;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SubjectsAdapter extends RecyclerView.Adapter<SubjectsAdapter.MyViewHolder> {

    private Context context;
    public static List<Subject> subjectList;
    /**
     * Payment records matched against each subject in onBindViewHolder; a subject counts as paid
     * when a record with is_active 1 has the same univ_spec_sub_id.
     */
    List<Payment> payments;
    /**
     * Set to the row whose pay button was last tapped, just before the update task starts.
     */
    public static MyViewHolder globalHolder;
    int subjectNumber;
    public static AlertDialog.Builder alertDialogBuilder;
    public static AlertDialog alertDialog;
    /**
     * priceDescription and isInternship are rewritten on every bind, so after a scroll they
     * describe the last row bound, not any particular one.
     */
    public static String priceDescription;
    public static int isInternship;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public final View globalView;
        public TextView subjectListing;
        public String internshipMsg ;
        public TextView subjectName;
        public Button payButtonSelector;
        public Button paidButtonSelector;
        public Button intershipButtonSelector;

        public MyViewHolder(View view) {
            super(view);
            subjectListing = view.findViewById(R.id.subject_listing);
            subjectName = view.findViewById(R.id.subject_name);
            payButtonSelector = view.findViewById(R.id.subject_price);
            paidButtonSelector = view.findViewById(R.id.subject_price_paid);
            intershipButtonSelector = view.findViewById(R.id.subject_info);
            // PAY
            String s = "PAY: ₹ "+Utils.Amount;
            // The first span covers the price text and the second the validity line: with an
            // amount of 499, "PAY: ₹ 499" is 10 characters, so 0..10 is enlarged to 1.35 and
            // 10..25, the 15 characters of the newline and "Valid 6 Months", is shrunk to 0.9.
            int amountnLength = s.length();
            String valid = "\nValid 6 Months";
            SpannableString ss = new SpannableString(s+valid);
            int t2 = amountnLength;  // where the second text starts

            ss.setSpan(new RelativeSizeSpan(1.35f), 0, t2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(0.9f), t2, t2 + valid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            payButtonSelector.setText(ss);


            globalView = view;
        }
    }

    /**
     * Non-cancelable notice shown instead of starting payment while a download is in progress; the
     * OK handler is empty, so the button only dismisses the dialog.
     */
    public void showAlertDialog2(){
        alertDialogBuilder = new AlertDialog.Builder(DisplaySubjectsActivity.contextSubject);
        alertDialogBuilder.setTitle("Oops!!!");
        alertDialogBuilder.setMessage("Some videos are getting downloaded...Please RETRY payment after downloading completes")
                .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }
        );
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    public void showAlertDialog3(String intershipMsg){
        // A subject with no info text still gets a default message, and unlike the download dialog
        // this one is left cancelable.
        if(intershipMsg==null) intershipMsg = "Internship Available";
        alertDialogBuilder = new AlertDialog.Builder(DisplaySubjectsActivity.contextSubject);
        alertDialogBuilder.setTitle("Internship Details!!!");
        alertDialogBuilder.setMessage(intershipMsg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }
        );
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public SubjectsAdapter(Context context, List<Subject> subjectList, List<Payment>payments) {
        this.payments = payments;
        this.context = context;
        SubjectsAdapter.subjectList = subjectList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_subject, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Subject subject = subjectList.get(position);

        // Positions start at 0, so the first row is labelled "Subject - 1".
        subjectNumber = position + 1;
        // Setting corresponding subject values
        holder.subjectListing.setText("Subject - " + subjectNumber);
        holder.subjectName.setText(subject.getSubject_name());
        priceDescription = subject.getSubject_desc();
        isInternship = subject.getInternship();
        holder.internshipMsg = subject.getInfo();
        if(holder.internshipMsg == null){
            Log.d("InternMsg","NULL");
        }
        else{
            Log.d("InternMsg",holder.internshipMsg);
        }
        Log.d("IsInter--",String.valueOf(isInternship));
        // Any internship value other than 0 shows the info button; INVISIBLE keeps its space in
        // the layout.
        if(isInternship==0) holder.intershipButtonSelector.setVisibility(View.INVISIBLE);
        else holder.intershipButtonSelector.setVisibility(View.VISIBLE);
        // Only an all-digit price is used; null, empty or text such as "Rs 499" falls back to
        // Utils.Amount, so the label shows either that amount or a string of digits.
        if (priceDescription == null) {
            priceDescription = Utils.Amount;
        } else if (!priceDescription.matches("\\d+")) {

            priceDescription = Utils.Amount;
        }
        Log.d("sem_id_payment**SA22", String.valueOf(subject.getSem_id())+"   :  "+payments.size());
        // The unpaid state is restored on every bind because holders are recycled; the payment
        // loop below switches to the paid button only on a match.
        holder.payButtonSelector.setVisibility(View.VISIBLE);
        holder.paidButtonSelector.setVisibility(View.GONE);
        if (holder.subjectName != null) {

            // Replaces the constructor's default label with this subject's price, using the same
            // two-span layout.
            String s = "PAY: ₹ " + priceDescription;
            int amountnLength = s.length();
            String valid = "\nValid 6 Months";
            SpannableString ss = new SpannableString(s+valid);
            int t2 = amountnLength;  // where the second text starts

            ss.setSpan(new RelativeSizeSpan(1.35f), 0, t2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(0.9f), t2, t2 + valid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.payButtonSelector.setText(ss);
        }

        holder.payButtonSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ChaptersAdapter.downloading is read at tap time, so the check reflects downloads
                // started after the row was bound.
                if(ChaptersAdapter.downloading){
                    Log.d("instaMojo-","pay");
                    showAlertDialog2();
                }
                else {
                    // The holder is put in the static field before the task is created, so it is
                    // already set whenever the task starts.
                    globalHolder = holder;
                    UpdateSubjectBackgroundTask updateSubject = new UpdateSubjectBackgroundTask(DisplaySubjectsActivity.contextSubject);
                    updateSubject.execute(subject);
                }
            }
        });
        holder.intershipButtonSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog3(holder.internshipMsg);
            }
        });

        for (int i = 0; i < subjectList.size(); i++) {
            for (int j = 0; j < payments.size(); j++) {
                // A match needs is_active equal to 1 and the same univ_spec_sub_id as the bound
                // subject; if several records match, the last one processed sets the date shown.
                if (payments != null && payments.size() > 0 && payments.get(j).getIs_active() == 1 && subject.getUniv_spec_sub_id() == payments.get(j).getUniv_spec_sub_id()) {

                    String expIn = payments.get(j).getValid_till();
                    Log.d("date**-", expIn);
                    // The stored pattern yyyy-MM-dd HH:mm:ss is reformatted as day, English
                    // three-letter month and year.
                    SimpleDateFormat inputformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat outputformat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                    Date date = null;
                    // falls back to the raw value when it cannot be parsed
                    String str = expIn;
                    try {
                        date = inputformat.parse(payments.get(j).getValid_till());
                        str = outputformat.format(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String valid = "VALID UPTO\n";
                    int dateLength = str.length();
                    SpannableString ss = new SpannableString(valid + str);
                    // "VALID UPTO\n" is 11 characters, so the first span covers the 10 characters
                    // of "VALID UPTO" and the second runs from the newline at index 10 to 10 +
                    // dateLength + 1, the end of the text; with an 11-character formatted date
                    // that is 10..22 of a 22-character string.
                    int t2 = 10;  // where the second text starts

                    ss.setSpan(new RelativeSizeSpan(0.9f), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new RelativeSizeSpan(1.1f), t2, t2 + dateLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.paidButtonSelector.setText(ss);
                    // Dark grey text marks the paid state, and the pay button is hidden so only
                    // one of the two shows.
                    holder.paidButtonSelector.setTextColor(Color.DKGRAY);
                    holder.payButtonSelector.setVisibility(View.GONE);
                    holder.paidButtonSelector.setVisibility(View.VISIBLE);
                }
            }
        }

        holder.globalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("uspec-", String.valueOf(subject.getUniv_spec_sub_id()));
                // The subject's univ_spec_sub_id is passed to the units screen through a static
                // field, not through Intent extras.
                DisplayUnitsActivity.subIdFromDisplaySubjectsActivity = subject.getUniv_spec_sub_id();
                context.startActivity(new Intent(context, DisplayUnitsActivity.class));
            }
        });

    }

    @Override
    public int getItemCount() {
        return subjectList.size();
    }
}
