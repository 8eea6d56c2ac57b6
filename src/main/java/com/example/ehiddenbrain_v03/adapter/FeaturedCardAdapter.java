/*
 * Binds featured-course cards in a RecyclerView. For each PreHomeCard it looks up the subject by
 * its sub id, loads an image whose name comes from the image tables, and shows either a price
 * button or a paid label. The paid state comes from matching the subject's univ-spec id against
 * active payments loaded with semester id 100, and a final check can replace both with a
 * sponsorship label. Binding and both click handlers write the same public static fields here and
 * in PreHomeScreenActivity and SubjectsAdapterNew, so those fields describe whichever card was
 * bound or clicked last.
 */
package com.example.ehiddenbrain_v03.adapter;

import static android.content.ContentValues.TAG;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;
import com.example.ehiddenbrain_v03.background.UpdateSubjectBackgroundTask;
import com.example.ehiddenbrain_v03.database.ImageMappingTableHelper;
import com.example.ehiddenbrain_v03.database.ImageTableHelper;
import com.example.ehiddenbrain_v03.database.PaymentTableHelper;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.pojo.Payment;
import com.example.ehiddenbrain_v03.pojo.PreHomeCard;
import com.example.ehiddenbrain_v03.pojo.Subject;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeaturedCardAdapter extends RecyclerView.Adapter<FeaturedCardAdapter.FeaturedCardViewHolder> {

    /**
     * Single instance handed out by getFeaturedCardAdapter; it is built with the context-only
     * constructor, which sets neither the inflater nor the card list.
     */
    private static FeaturedCardAdapter obj;
    private LayoutInflater inflater;
    /**
     * Static, so every instance reads the same card list and updateList replaces it for all of
     * them; the two-argument constructor also overwrites it for every instance.
     */
    private static ArrayList<PreHomeCard> prehomeCards;
    private Context context;

    /**
     * Shared per-card state overwritten by every bind and click: subject ends up holding the last
     * card's subject, globalHolder its view holder and uni_spec_sub_id its univ-spec id.
     */
    public static Subject subject;
    public static FeaturedCardViewHolder globalHolder;
    public static boolean isPaymentOfFeatured = false;
    public static int uni_spec_sub_id = 0;
    public static String priceDescription;

    /**
     * Reloaded from PaymentTableHelper on every bind and read by the paid-state loop in the same
     * bind.
     */
    public static List<Payment> paymentList;

    /**
     * The builder and dialog from showAlertDialog2 are kept in static fields, so the last shown
     * dialog stays reachable after the method returns.
     */
    public static AlertDialog.Builder alertDialogBuilder;
    public static AlertDialog alertDialog;

    /**
     * Lazily creates one shared adapter on the first call; later calls ignore their context
     * argument and return that same instance.
     */
    public static FeaturedCardAdapter getFeaturedCardAdapter(Context context) {
        if (obj == null) {
            obj = new FeaturedCardAdapter(context);
        }
        return obj;
    }

    public FeaturedCardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Looks up a resource id by name through reflection on a generated R class such as R.drawable.
     * getInt on a static field ignores its argument. Any failure, such as no field with that name,
     * is printed and yields -1.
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

    /**
     * Holds one card's title, image and two buttons; after a bind exactly one of priceButton and
     * paidButton is visible.
     */
    class FeaturedCardViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView imageView;
        public Button priceButton;
        public Button paidButton;

        public FeaturedCardViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv);
            imageView = itemView.findViewById(R.id.iv);
            priceButton = itemView.findViewById(R.id.subject_price);
            paidButton = itemView.findViewById(R.id.subject_price_paid);
        }
    }

    /**
     * Main constructor: creates the inflater that onCreateViewHolder uses and stores the list in
     * the static field shared by all instances.
     */
    public FeaturedCardAdapter(Context context, ArrayList<PreHomeCard> prehomeCards) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.prehomeCards = prehomeCards;
    }

    @Override
    public FeaturedCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: Featured Adapter");
        View view = inflater.inflate(R.layout.card_featuredcourse, parent, false);
        FeaturedCardViewHolder holder = new FeaturedCardViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(FeaturedCardViewHolder holder, final int position) {
        String imgstr;
        int imgid;
        Log.d("onBind featured sub id ", String.valueOf(prehomeCards.get(position).getSub_id()));

        final SubjectTableHelper subjectTableHelper = new SubjectTableHelper(context);
        // Fetches this card's subject; the price text, payment match and univ-spec id below all
        // use this value.
        subject = subjectTableHelper.getUnivSpecSubject1(prehomeCards.get(position).getSub_id());

        try {
            PaymentTableHelper paymentTableHelper = new PaymentTableHelper(context);
            // Payments are loaded for semester id 100 only; an exception here is printed and
            // leaves the previous static list in place.
            paymentList = paymentTableHelper.getSemSpecificPayments(100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset to the unpaid state first because holders are recycled; only the payment loop and
        // the sponsorship check below switch a card to the paid button.
        holder.priceButton.setVisibility(View.VISIBLE);
        holder.paidButton.setVisibility(View.GONE);

        ImageMappingTableHelper imageMappingTableHelper = new ImageMappingTableHelper(context);
        imgid = imageMappingTableHelper.getimageid(prehomeCards.get(position).getSub_id());

        Log.d("onBind featured img id ", String.valueOf(imgid));
        ImageTableHelper imageTableHelper = new ImageTableHelper(context);
        imgstr = imageTableHelper.getImageString(imgid);
        Log.d("onBind featured imgstr ", imgstr);

        // imgstr is the drawable's resource name; if no drawable has that name, getResId returns
        // -1.
        int dr=getResId(imgstr,R.drawable.class);
        holder.imageView.setImageResource(dr);

        holder.titleView.setText(prehomeCards.get(position).getName());

        // Tapping the image records this card as the current featured subject in the shared
        // statics, then opens DisplayUnitsActivity. The name and sub id are passed through that
        // activity's static fields, not Intent extras.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subject = subjectTableHelper.getUnivSpecSubject1(prehomeCards.get(position).getSub_id());
                globalHolder = holder;
                isPaymentOfFeatured = true;
                uni_spec_sub_id = subject.getUniv_spec_sub_id();
                SubjectsAdapterNew.subjectt = subject;
                PreHomeScreenActivity.featureAdapterPos = holder.getAdapterPosition();
                PreHomeScreenActivity.featuredpay  = 1;
                DisplayUnitsActivity.subjectName = prehomeCards.get(position).getName();
                DisplayUnitsActivity.subIdFromDisplaySubjectsActivity = prehomeCards.get(position).getSub_id();

                context.startActivity(new Intent(context, DisplayUnitsActivity.class));

                Log.d(TAG, "onClick: ");
            }
        });

        String subject_desc = subject.getSubject_desc();

        priceDescription =  subject_desc;

        // Only an all-digit description counts as a price; null, empty, or text such as a currency
        // prefix falls back to Utils.Amount.
        if (priceDescription == null || !priceDescription.matches("\\d+")) {
            priceDescription = Utils.Amount;
        }

        if (holder.titleView != null) {
            {

                // The price line and the validity line get separate spans. For price 499, "PAY: ₹
                // 499" has length 10 and the full text is 10 + 1 + 15 = 26 characters, so the
                // 1.35x span covers 0 to 10 and the 1.0x span covers 10 to 26, newline included.
                String string = "PAY: ₹ " + priceDescription;
                int length1 = string.length();
                String expiryDurationString="Valid 12 Months";
                int length2=expiryDurationString.length();
                string+="\n"+expiryDurationString;
                Spannable spannable = new SpannableString(string);
                spannable.setSpan(new RelativeSizeSpan(1.35f), 0, length1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new RelativeSizeSpan(1.0f), length1, length1+ length2+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.priceButton.setText(spannable);
            }

            // Even without a click, each bind stores this card's subject, holder and adapter
            // position in the shared statics, so they end up describing the card bound last.
            SubjectsAdapterNew.subjectt = subjectTableHelper.getUnivSpecSubject1(prehomeCards.get(position).getSub_id());

            globalHolder = holder;
            isPaymentOfFeatured = true;
            uni_spec_sub_id = subject.getUniv_spec_sub_id();
            Log.d("sss subid", uni_spec_sub_id + " " + subject.getSubject_name());

            Log.d("onClick: pay pos", String.valueOf(holder.getAdapterPosition()));
            PreHomeScreenActivity.featureAdapterPos = holder.getAdapterPosition();
            PreHomeScreenActivity.featuredpay  = 1;
        }


        // The pay button shows a progress dialog, kept in SubjectsAdapterNew.dialog, on
        // PreHomeScreenActivity's instance. It re-records this card in the shared statics, stores
        // the subject at this card's adapter position, then runs UpdateSubjectBackgroundTask on
        // it.
        holder.priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubjectsAdapterNew.dialog = ProgressDialog.show(PreHomeScreenActivity.getInstance(), "", "Validating price...", true);

                subject = subjectTableHelper.getUnivSpecSubject1(prehomeCards.get(position).getSub_id());
                globalHolder = holder;
                isPaymentOfFeatured = true;
                uni_spec_sub_id = subject.getUniv_spec_sub_id();
                Log.d("sss subid", uni_spec_sub_id + " " + subject.getSubject_name());

                Log.d("onClick: pay pos", String.valueOf(holder.getAdapterPosition()));
                PreHomeScreenActivity.featureAdapterPos = holder.getAdapterPosition();
                PreHomeScreenActivity.featuredpay  = 1;
                // PrePaymentActivity reads the price from this list, so it holds the copy the check updates.
                PreHomeScreenActivity.subjectList.set(PreHomeScreenActivity.featureAdapterPos, subject);
                UpdateSubjectBackgroundTask updateSubjectBackgroundTask = new UpdateSubjectBackgroundTask(context);
                updateSubjectBackgroundTask.execute(subject);

            }
        });

        Log.d("pay check size", String.valueOf(paymentList.size()));

        List<Subject> subjectList = PreHomeScreenActivity.subjectList;

        // The outer loop repeats the same inner check once per entry of
        // PreHomeScreenActivity.subjectList, so if that list is empty no payment is checked and
        // the card stays unpaid. A payment matches when is_active is 1 and it carries this card's
        // univ-spec id.
        for (int i = 0; i < subjectList.size(); i++) {
            Log.d("pay check", "0");
            for (int j = 0; j < paymentList.size(); j++) {
                Log.d("pay check", "1");
                if (paymentList != null && paymentList.size() > 0) {
                    if (paymentList.get(j).getIs_active() == 1) {

                        if (subject.getUniv_spec_sub_id()==paymentList.get(j).getUniv_spec_sub_id()) {
                            Log.d("pay check", "2");
                            String date = paymentList.get(j).getValid_till();
                            Log.d("date**-", date);
                            try {

                                // valid_till is parsed as yyyy-MM-dd HH:mm:ss and reformatted as
                                // dd-MMM-yyyy with English month names; if parsing fails, the
                                // exception is printed and the raw string is shown unchanged.
                                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date d = s.parse(paymentList.get(j).getValid_till());
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                                date = simpleDateFormat.format(d);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String item = "VALID UPTO:\n" + date;
                            // 11 is the length of "VALID UPTO:". A formatted date is 11
                            // characters, so the spans run 0 to 11 and 11 to 23, and 23 is exactly
                            // the length of the text including the newline.
                            int length1 = 11;
                            int length2 = date.length();
                            Spannable spannable = new SpannableString(item);
                            spannable.setSpan(new RelativeSizeSpan(1.35f), 0, length1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannable.setSpan(new RelativeSizeSpan(1.0f), length1, length1 + length2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.paidButton.setText(spannable);

                            holder.priceButton.setVisibility(View.GONE);
                            holder.paidButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }


        // Runs last so it overrides the price or paid state set above: a subject with sem id 100
        // shows the sponsorship label whenever PreHomeScreenActivity.isFeaturedCoursesFree is
        // true.
        subject = subjectTableHelper.getUnivSpecSubject1(prehomeCards.get(position).getSub_id());
        if(subject.getSem_id() ==100){
            if(PreHomeScreenActivity.isFeaturedCoursesFree==true){
                holder.priceButton.setVisibility(View.GONE);
                holder.paidButton.setVisibility(View.VISIBLE);
                holder.paidButton.setText("Sponsored by\nyour Institute");
            }
        }


    }

    /**
     * Clears the current list, then points the shared static field at the new one and redraws
     * every card.
     */
    public void updateList(ArrayList<PreHomeCard> list) {
        Log.d(TAG, "updateList: ");
        prehomeCards.clear();
        prehomeCards = list;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return prehomeCards.size();
    }

    public ArrayList<PreHomeCard> getPrehomeCard() {
        return prehomeCards;
    }


    /**
     * Shows a non-cancelable notice on DisplaySubjectsActivity.contextSubject, which must be an
     * activity context for AlertDialog to show; OK only closes the dialog.
     */
    public void showAlertDialog2() {
        alertDialogBuilder = new AlertDialog.Builder(DisplaySubjectsActivity.contextSubject);

        // set title
        alertDialogBuilder.setTitle("Oops!!!");

        alertDialogBuilder
                .setMessage("Some videos are getting downloaded...Please RETRY payment after downloading completes")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                    }
                });

        // create alert dialog
        alertDialog = alertDialogBuilder.create();

        // show alert
        alertDialog.show();
    }

}
