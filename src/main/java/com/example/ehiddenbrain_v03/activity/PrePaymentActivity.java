/*
 * Prepares a payment from static state set by other screens. PreHomeScreenActivity.featuredpay
 * picks the case: 0 is a subject from the adapter list, 1 is a featured subject, 2 is a semester
 * batch and 3 is a fee bill. onCreate fills the name and amount views and stores the amount in
 * finalAmount and gp, and the payment button opens FeePaymentActivity. Pressing back first sends a
 * record with flag false and "NA" fields through the background task for the same case. Any setup
 * exception restarts the app at SplashScreen with a cleared task.
 */
package com.example.ehiddenbrain_v03.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.SubjectsAdapterNew;
import com.example.ehiddenbrain_v03.background.ExitAppBackgroundTask;
import com.example.ehiddenbrain_v03.background.GetBatchPriceBackgroundTask;
import com.example.ehiddenbrain_v03.background.SendBatchPaymentBackgroundTask;
import com.example.ehiddenbrain_v03.background.SendFeePaymentStatusBackgroundTask;
import com.example.ehiddenbrain_v03.background.SendSubjectPaymentBackgroundTask;
import com.example.ehiddenbrain_v03.database.ConfigTableHelper;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.pojo.Config;
import com.example.ehiddenbrain_v03.pojo.GuestUser;
import com.example.ehiddenbrain_v03.pojo.PaymentSuccess;
import com.example.ehiddenbrain_v03.pojo.Subject;
import com.example.ehiddenbrain_v03.pojo.groupPay;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.util.List;

/**
 * Shows what is being paid for (a subject, a batch of subjects or a fee bill)
 * with its amount, and starts the payment.
 */

public class PrePaymentActivity extends AppCompatActivity {
    Button paymentButton;
    TextView subjectNameView, subjectPriceView;

    private ConfigTableHelper configHelper;

    /**
     * Points to the most recently created instance, which getInstance returns. prePaymentContext
     * holds the same object as a Context.
     */
    static PrePaymentActivity instance;
    public static Context prePaymentContext;

    /**
     * Shared static payment state. gpflush clears it at the start of every onCreate so that no
     * earlier selection carries over.
     */
    public static groupPay gp = new groupPay();

    /**
     * Set only in the fee-bill case, from the "idd" extra. onBackPressed sends it with case 3.
     */
    public static String bill_id;

    public static String code;
    // the coupon code applied by the user if any
    public static String AppliedcouponCode = "0";

    private static int lastParsedAmount = 99;
    /**
     * The amount sent by onBackPressed. It is updated by each case in onCreate; the batch and fee
     * cases override the parsed price.
     */
    public static int finalAmount = 100;


    /**
     * Resets the count, names, ids and validity flags, but not the amount. onCreate sets the
     * amount right after this call.
     */
    protected void gpflush() {
        gp.setNumber(0);
        gp.setName1(null);
        gp.setName2(null);
        gp.setUid1(null);
        gp.setUid2(null);
        gp.setIsvalid1(0);
        gp.setIsvalid2(0);
    }

    public static PrePaymentActivity getInstance() {
        return instance;
    }


    @Override
    public void onBackPressed() {
        Log.d("onBackPressed:","1");
        // Case 2 reports the batch by semester id and case 3 reports the bill. Every other value,
        // 0 and 1 included, reports a single subject through SubjectsAdapterNew.subjectt, which
        // must be non-null here.
        switch (PreHomeScreenActivity.featuredpay){
            case 2:
                new SendBatchPaymentBackgroundTask(this,false,DisplaySubjectsActivity.semIdFromHomeActivity +"","NA","NA","NA",finalAmount+"").execute();
                break;
            case 3:
                new SendFeePaymentStatusBackgroundTask(this,false,bill_id,"NA","NA","NA",finalAmount+"").execute();
                break;
            default:
                new SendSubjectPaymentBackgroundTask(this,false,DisplaySubjectsActivity.semIdFromHomeActivity +"",SubjectsAdapterNew.subjectt.getUniv_spec_sub_id()+"","NA","NA","NA",finalAmount+"").execute();
                break;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_payment);

        // Closes a dialog the adapter may have left open before this screen opened.
        if (SubjectsAdapterNew.dialog != null){
            if (SubjectsAdapterNew.dialog.isShowing()){
                SubjectsAdapterNew.dialog.dismiss();
            }
        }

        paymentButton = findViewById(R.id.payment);

        subjectNameView = findViewById(R.id.sub_name);
        subjectPriceView = findViewById(R.id.sub_price);

        try {
            instance = this;
            prePaymentContext = this;

            // flush all attributes of the groupPay class
            gpflush();

            configHelper = new ConfigTableHelper(this);

            // the amount string representation (for obtaining the amount)
            String amount;
            // setting the respective particulars according to whether the INDIVIDUAL OR BATCH payment
            amount = PreHomeScreenActivity.featuredpay == 1 ? PreHomeScreenActivity.subjectList.get(PreHomeScreenActivity.featureAdapterPos).getSubject_desc()  : PreHomeScreenActivity.featuredpay == 0 ? SubjectsAdapterNew.subjectList.get(SubjectsAdapterNew.globalHolder.getAdapterPosition()).getSubject_desc() : "";

            // For the batch and fee cases this logs an empty string.
            Log.d("featured amount check", amount);

            //Payment amount
            lastParsedAmount = Integer.parseInt(amount.matches("\\d+") ? amount :  Utils.Amount);
            gp.setUseramt1(lastParsedAmount);
            subjectPriceView.setText("₹ "+gp.getUseramt1());
            finalAmount = gp.getUseramt1();

            if (PreHomeScreenActivity.featuredpay ==1){
                subjectNameView.setText(PreHomeScreenActivity.subjectList.get(PreHomeScreenActivity.featureAdapterPos).getSubject_name());
            }
            else if (PreHomeScreenActivity.featuredpay==0){
                subjectNameView.setText(SubjectsAdapterNew.subjectList.get(SubjectsAdapterNew.globalHolder.getAdapterPosition()).getSubject_name());

            }
            else if (PreHomeScreenActivity.featuredpay==2){
                SubjectTableHelper subjectTableHelper = new SubjectTableHelper(prePaymentContext);
                List<Subject> subjectList = subjectTableHelper.getAllSubjects(DisplaySubjectsActivity.semIdFromHomeActivity);
                // With no subjects for the semester the screen closes at once. The return also
                // skips setting the payment button listener.
                if (subjectList == null || subjectList.size() <1){
                    finish();
                    return;
                }
                else{
                    for (int i=0;i<subjectList.size();i++){
                        // Lists the subjects as numbered lines, such as "1) Name".
                        subjectNameView.append((i+1)+") " + subjectList.get(i).getSubject_name() + "\n");
                    }

                    // The batch price is read from a static field that GetBatchPriceBackgroundTask
                    // must already have filled. The discount percentage below only adds text; it
                    // does not change batchAmount.
                    int batchAmount = GetBatchPriceBackgroundTask.batchAmount;
                    String batch_paymentWithDiscountAmount = "";

                    Config config = configHelper.getConfigurationByKey("batch_payment_discount_percentage");

                    if (config != null){
                        // A missing row or a value of "0" shows no discount line.
                        if (!config.getConfig_value().equalsIgnoreCase("0")){
                            String str = config.getConfig_value();
                            batch_paymentWithDiscountAmount = "You got "+ str +"% disount.\n\n\n";
                        }
                    }



                    finalAmount = batchAmount;
                    subjectPriceView.setText(batch_paymentWithDiscountAmount+"₹ "+batchAmount);
                }
            }
            else if (PreHomeScreenActivity.featuredpay == 3){
                Intent intent = getIntent();
                String title = intent.getStringExtra("title");
                bill_id = intent.getStringExtra("idd");
                String total = intent.getStringExtra("total");
                // The "total" extra must be a whole-number string. A null or non-numeric value
                // throws and sends the app back to SplashScreen.
                int xxx = Integer.parseInt(total);
                finalAmount = xxx;
                subjectNameView.setText(title);
                subjectPriceView.setText("₹ "+total);
            }

            paymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        startActivity(new Intent(prePaymentContext,FeePaymentActivity.class));
                    }catch (Exception E){
                        E.printStackTrace();
                        // If FeePaymentActivity cannot start, the app is shut down through
                        // ExitAppBackgroundTask.
                        new ExitAppBackgroundTask(prePaymentContext).execute();
                    }
                }
            });
        } catch (Exception E) {
            E.printStackTrace();
            // Setup failures restart from SplashScreen. NEW_TASK with CLEAR_TASK removes this
            // screen and everything below it.
            Intent i = new Intent(this, SplashScreen.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
