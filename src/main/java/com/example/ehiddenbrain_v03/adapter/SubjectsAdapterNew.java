/*
 * Binds each subject card with the subject's name and a cover image chosen by position. Each card
 * shows either a pay button with the price and validity period, or a paid button with a
 * sponsorship note or an expiry date. The stored user and, for some users, the local payment table
 * decide which button shows. Taps write the chosen subject and holder into public static fields,
 * and into static fields of the destination screens, before starting a background price check or
 * the next activity. userTableHelper is created in onCreateViewHolder and read in
 * onBindViewHolder, so a holder must exist before any bind, which RecyclerView ensures.
 */
package com.example.ehiddenbrain_v03.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.DisplaySubjectsActivity;
import com.example.ehiddenbrain_v03.activity.DisplayUnitsActivity;
import com.example.ehiddenbrain_v03.activity.GoogleFormWebActivity;
import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;
import com.example.ehiddenbrain_v03.background.UpdateSubjectBackgroundTask;
import com.example.ehiddenbrain_v03.database.PaymentTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.Payment;
import com.example.ehiddenbrain_v03.pojo.Subject;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Tap state (subjectt, globalHolder, dialog) and per-bind state (priceDescription, isInternship)
 * live in static fields shared by all instances, so each tap or bind overwrites the previous
 * value.
 */
public class SubjectsAdapterNew extends RecyclerView.Adapter<SubjectsAdapterNew.MyViewHolder> {

    /**
     * Static but assigned by the constructor, so getItemCount and onBindViewHolder always use the
     * list passed to the most recently constructed adapter.
     */
    public static List<Subject> subjectList;

    private Context context;
    /**
     * Only its size is logged; whether a subject is paid is read from PaymentTableHelper during
     * binding instead.
     */
    List<Payment> payments;
    public static Subject subjectt;
    public static AlertDialog.Builder alertDialogBuilder;
    public static AlertDialog alertDialog;
    public static ProgressDialog dialog;
    public static MyViewHolder globalHolder;

    UserTableHelper userTableHelper;
    /**
     * Rewritten on every bind, so after scrolling it holds the price of the last row bound, not of
     * any row the user tapped.
     */
    public static String priceDescription;
    public static int isInternship;



    /**
     * The constructor pre-fills the pay button with the default amount and a six-month label.
     * onBindViewHolder then replaces that with the subject's own price and period.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView subjectName, subjectListing;
        public Button payButtonSelector, paidButtonSelector, intershipButtonSelector;
        public ImageView subimage;
        public String internshipMsg;
        public final View globalView;
        public MyViewHolder(View view) {
            super(view);
            subjectName = (TextView) view.findViewById(R.id.subject_name);
            subimage = (ImageView) view.findViewById(R.id.subimage);
            payButtonSelector= (Button) view.findViewById(R.id.subject_price);
            paidButtonSelector= (Button) view.findViewById(R.id.subject_price_paid);
            String histString = "PAY: ₹ " + Utils.Amount;
            String midString = "Valid 6 Months";
            int spanLength1 = histString.length();
            int spanLength2 = midString.length();
            Spannable spannable = new SpannableString(histString + "\n" + midString);
            spannable.setSpan(new RelativeSizeSpan(1.35f), 0,spanLength1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new RelativeSizeSpan(0.90f), spanLength1, spanLength1 + spanLength2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            payButtonSelector.setText(spannable);

            globalView = view;
        }
    }
    public SubjectsAdapterNew(Context context, List<Subject> subjectList, List<Payment> p) {
        this.context = context;
        this.subjectList = subjectList;
        this.payments = p;
    }

    /**
     * Reads a static int field named resName on class c by reflection and returns its value. The
     * object passed to getInt is ignored only for a static field; an instance field, a missing
     * name or a non-int field all end in the catch, which prints the trace and returns -1.
     */
    public static int getResId(String resName, Class<?> c) {

        try {
            Field idField = c.getDeclaredField(resName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_subject_new, parent, false);
        // Recreated for every new holder; onBindViewHolder depends on this assignment to read the
        // stored users.
        userTableHelper = new UserTableHelper(context);
        if (userTableHelper.getAllUsers() != null && userTableHelper.getAllUsers().size() > 0) {
            userTableHelper.getAllUsers().get(0).getRoll_no();
        }
        Log.d("sssPaymentlist", "size " + payments.size());
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // A null entry returns before any view is touched, so the holder keeps whatever it showed
        // from its previous binding.
        final  Subject subject = subjectList.get(position);
        if (subject == null) {
            return;
        }
        holder.subjectName.setText(subject.getSubject_name());
        // These screen-wide labels on DisplaySubjectsActivity are rewritten once per bound row
        // with the current list size and video total.
        DisplaySubjectsActivity.noOfSubjects.setText("Subjects: "+subjectList.size());

        // An empty total leaves the label blank instead of showing the prefix with no number after
        // it.
        if (DisplaySubjectsActivity.totalVideo.equals(""))
            DisplaySubjectsActivity.numberOfVideo.setText(""+DisplaySubjectsActivity.totalVideo);
        else
            DisplaySubjectsActivity.numberOfVideo.setText("PDFs & Videos: "+DisplaySubjectsActivity.totalVideo);

        // Six cover images repeat by position; for example position 7 gives 7 % 6 = 1 and so
        // course2.
        switch (position%6) {
            case 0:holder.subimage.setImageResource(R.drawable.course1); break;
            case 1:holder.subimage.setImageResource(R.drawable.course2); break;
            case 2:holder.subimage.setImageResource(R.drawable.course3); break;
            case 3:holder.subimage.setImageResource(R.drawable.course4); break;
            case 4:holder.subimage.setImageResource(R.drawable.course5); break;
            case 5:holder.subimage.setImageResource(R.drawable.course6); break;
            default: break;
        }
        // isInternship and holder.internshipMsg are stored here, but the internship rules further
        // down read subject.getInternship() directly.
        priceDescription = subject.getSubject_desc();
        isInternship = subject.getInternship();
        holder. internshipMsg= subject.getInfo();

        // fall back to the default amount when the description is not a plain number
        if (priceDescription != null && priceDescription.matches( "\\d+")) {
        }
        else
        {
            // matches needs the whole string to be digits, so "499" is kept, while "499.00", "Rs
            // 499" or null fall back to the default.
            priceDescription = Utils.Amount;
        }

        if (holder.subjectName != null) {
            String histString = "PAY: ₹ "+priceDescription;
            String midString ="";

            // Semester id 100 gets the 12-month label. The same id also picks the featured-courses
            // free flag below instead of the subjects free flag.
            if (subject.getSem_id() == 100) {
                midString = "Valid 12 Months";
            } else {
                midString = "Valid 6 Months";
            }

            int spanLength1 = histString.length();
            int spanLength2 = midString.length();
            Spannable spannable = new SpannableString(histString + "\n" + midString);
            // The larger span covers only the price line; the smaller one starts at the newline
            // and runs to the end. With price 499, "PAY: ₹ 499" is 10 characters and "Valid 6
            // Months" is 14, so the spans are 0–10 and 10–25 of the 25-character text.
            spannable.setSpan(new RelativeSizeSpan(1.35f), 0,spanLength1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new RelativeSizeSpan(0.90f), spanLength1, spanLength1 + spanLength2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.payButtonSelector.setText(spannable);

        }
        // Stores this subject and holder in the statics and clears both featured-payment flags. It
        // then shows an indeterminate progress dialog, kept in the static dialog field, and runs
        // UpdateSubjectBackgroundTask on the subject; nothing in this listener dismisses the
        // dialog.
        holder.payButtonSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subjectt = subject;
                FeaturedCardAdapter.isPaymentOfFeatured = false;

                // The dialog is owned by the activity instance, not by the adapter's context.
                dialog = ProgressDialog.show(DisplaySubjectsActivity.getInstance(), "", "Validating price...", true);

                globalHolder = holder;
                PreHomeScreenActivity.featuredpay = 0;
                new UpdateSubjectBackgroundTask(DisplaySubjectsActivity.contextSubject).execute(subject);
            }
        });

        // Internship code 3 opens the web form screen and any other code opens the units screen.
        // DisplayUnitsActivity's static subject name and id are filled in before either activity
        // starts.
        holder.subimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("uspec-",String.valueOf(subject.getUniv_spec_sub_id()));
                globalHolder = holder;
                PreHomeScreenActivity.featuredpay = 0;
                FeaturedCardAdapter.isPaymentOfFeatured = false;
                DisplayUnitsActivity.subjectName = (subjectt = subject).getSubject_name();
                DisplayUnitsActivity.subIdFromDisplaySubjectsActivity = subject.getUniv_spec_sub_id();

                if(subject.getInternship() == 3 ){
                    context.startActivity(new Intent(context, GoogleFormWebActivity.class));

                }
                else{
                    context.startActivity(new Intent(context, DisplayUnitsActivity.class));
                }
            }
        });
        // Does the same static setup as the image tap but always opens the units screen, with no
        // internship check.
        holder.paidButtonSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                globalHolder = holder;
                PreHomeScreenActivity.featuredpay = 0;
                FeaturedCardAdapter.isPaymentOfFeatured = false;
                DisplayUnitsActivity.subjectName = (subjectt = subject).getSubject_name();
                DisplayUnitsActivity.subIdFromDisplaySubjectsActivity = subject.getUniv_spec_sub_id();
                context.startActivity(new Intent(context, DisplayUnitsActivity.class));
            }
        });

        // Resets both buttons before the rules below because holders are recycled; without it a
        // row reused from a paid subject would keep its paid button. buyAll is one activity-wide
        // view, so its final state comes from whichever row was bound last.
        holder.payButtonSelector.setVisibility(View.VISIBLE);
        DisplaySubjectsActivity.buyAll.setVisibility(View.VISIBLE);
        holder.paidButtonSelector.setVisibility(View.GONE);

        // There are three cases by the first stored user: id 801098; any other id whose roll
        // number is not the fixed string; and the rest (no user list, or that roll number). The
        // first two share one rule: when the matching free flag is set, the pay button is swapped
        // for a sponsored label, otherwise the reset state stays. Only the third case reads local
        // payments.
        if(userTableHelper.getAllUsers() != null && userTableHelper.getAllUsers().get(0).getId() == 801098){
            Log.d("qqq","1");
            if (subject.getSem_id() == 100) {
                if (PreHomeScreenActivity.isFeaturedCoursesFree) {
                    holder.payButtonSelector.setVisibility(View.GONE);
                    DisplaySubjectsActivity.buyAll.setVisibility(View.GONE);
                    holder.paidButtonSelector.setVisibility(View.VISIBLE);
                    holder.paidButtonSelector.setText("Sponsored by\nyour Institute");
                 }
            } else {

                if(subject.getSem_id() != 100) {
                    if (PreHomeScreenActivity.isSubjectsFree) {
                        holder.payButtonSelector.setVisibility(View.GONE);
                        DisplaySubjectsActivity.buyAll.setVisibility(View.GONE);
                        holder.paidButtonSelector.setVisibility(View.VISIBLE);
                        holder.paidButtonSelector.setText("Sponsored by\nyour Institute");
                    }
                }
            }
        }
        else if(userTableHelper.getAllUsers() != null &&userTableHelper.getAllUsers().get(0).getId() != 801098 && !userTableHelper.getAllUsers().get(0).getRoll_no().equalsIgnoreCase("guest_hsbdj74wyrwior837")){
            Log.d("qqq","2");
            if (subject.getSem_id() == 100) {
                if (PreHomeScreenActivity.isFeaturedCoursesFree) {
                    holder.payButtonSelector.setVisibility(View.GONE);
                    DisplaySubjectsActivity.buyAll.setVisibility(View.GONE);
                    holder.paidButtonSelector.setVisibility(View.VISIBLE);
                    holder.paidButtonSelector.setText("Sponsored by\nyour Institute");
                }
            } else {

                if(subject.getSem_id() != 100) {
                    if (PreHomeScreenActivity.isSubjectsFree) {
                        holder.payButtonSelector.setVisibility(View.GONE);
                        DisplaySubjectsActivity.buyAll.setVisibility(View.GONE);
                        holder.paidButtonSelector.setVisibility(View.VISIBLE);
                        holder.paidButtonSelector.setText("Sponsored by\nyour Institute");
                    }
                }
            }
        }
        else{

            Log.d("qqq","3");
            Subject subject1 = subjectList.get(position);

            PaymentTableHelper paymentTableHelper = new PaymentTableHelper(context);
            // Only the first valid payment is checked. If it is active (is_active 1), the expiry
            // date replaces the pay button; if inactive, the reset state is kept; with no payment
            // the reset state is set again explicitly.
            List<Payment> nPaymentList = paymentTableHelper.getValidPayment(subject1.getUniv_spec_sub_id());
            if(nPaymentList != null && nPaymentList.size() > 0){
                if(nPaymentList.get(0).getIs_active() == 1){
                    String str=nPaymentList.get(0).getValid_till();
                    Log.d("sssdate**-", str);
                    try {
                        // Converts the stored "yyyy-MM-dd HH:mm:ss" text to "dd-MMM-yyyy" with
                        // English month names. If parsing fails, str keeps the raw stored text, so
                        // the label still shows a value.
                        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nPaymentList.get(0).getValid_till());
                        str = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SpannableString dateString = new SpannableString("VALID UPTO\n"+str);
                    holder.paidButtonSelector.setText(dateString);
                    holder.payButtonSelector.setVisibility(View.GONE);
                    DisplaySubjectsActivity.buyAll.setVisibility(View.GONE);
                    holder.paidButtonSelector.setVisibility(View.VISIBLE);
                }

            }
            else
            {
                holder.payButtonSelector.setVisibility(View.VISIBLE);
                DisplaySubjectsActivity.buyAll.setVisibility(View.VISIBLE);
                holder.paidButtonSelector.setVisibility(View.GONE);
            }

        }
        // Applied last, so internship code 4 overrides every earlier rule, including an active
        // payment. It leaves buyAll as the earlier rules set it.
        if(subject.getInternship() == 4){
            holder.payButtonSelector.setVisibility(View.GONE);
            holder.paidButtonSelector.setVisibility(View.VISIBLE);
            holder.paidButtonSelector.setText("Sponsored by\nyour Institute");
        }
    }
    @Override
    public int getItemCount() {
        return subjectList.size();
    }
}
