/*
 * Starts an Instamojo payment for the stored user as soon as the activity opens, then reports the
 * outcome to the server. onCreate takes the first user row from UserTableHelper and the amount
 * from PrePaymentActivity.finalAmount. startPayment registers the InstamojoPay receiver, builds
 * the JSON request and starts it with the listener made by setupListener. Both listener callbacks
 * choose one of three background tasks by PreHomeScreenActivity.featuredpay: 3 sends a fee status
 * for PrePaymentActivity.bill_id, 2 sends a batch payment for the semester id, and any other value
 * sends a subject payment for SubjectsAdapterNew.subjectt.
 */
package com.example.ehiddenbrain_v03.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.SubjectsAdapterNew;
import com.example.ehiddenbrain_v03.background.SendBatchPaymentBackgroundTask;
import com.example.ehiddenbrain_v03.background.SendFeePaymentStatusBackgroundTask;
import com.example.ehiddenbrain_v03.background.SendSubjectPaymentBackgroundTask;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;

import instamojo.library.InstamojoPay;
import instamojo.library.InstapayListener;

import java.util.List;

import org.json.JSONObject;

public class FeePaymentActivity extends AppCompatActivity {


    InstapayListener listener;
    public static FeePaymentActivity feePaymentActivity;
    private void startPayment(String email, String phone, String amount, String purpose, String name)
    {
        // Any exception while registering, building or starting the request is caught here and
        // only printed.
        try {
            InstamojoPay instamojoPay = new InstamojoPay();
            IntentFilter filter = new IntentFilter("ai.devsupport.instamojo");
            registerReceiver(instamojoPay,filter);
            JSONObject pay = new JSONObject();
            pay.put("email",email);
            pay.put("phone",phone);
            pay.put("purpose",purpose);
            pay.put("amount",amount);
            pay.put("name",name);
            pay.put("send_sms",false);
            pay.put("send_email",false);
            // The listener must be created before start is called, because start receives the
            // current value of the field.
            setupListener();
            instamojoPay.start(FeePaymentActivity.this,pay,listener);
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    private void setupListener()
    {
        listener = new InstapayListener()
        {
            @Override
            public void onSuccess(String response)
            {
                Toast.makeText(getApplicationContext(),"Payment Successful",Toast.LENGTH_LONG).show();
                Log.d("www", "Success" + response);

                // The response is split on colons, and the second, third and fourth fields are
                // each split on "=" to keep the part after it. For example, "x:id=7:req=8:st=9"
                // gives payment_id 7, requestId 8 and status 9.
                String[] res = response.split(":");

                String payment_id = res[1].split("=")[1];
                String requestId = res[2].split("=")[1];
                String status = (res[3].split("=")[1]);

                // true marks success for the chosen background task. onFailure passes false, with
                // "NA" in place of the three payment fields.
                Boolean f = true;

                if(PreHomeScreenActivity.featuredpay == 3)
                {
                    new SendFeePaymentStatusBackgroundTask(FeePaymentActivity.this,f,PrePaymentActivity.bill_id,payment_id,requestId,status,""+PrePaymentActivity.finalAmount).execute();
                }

                else
                {
                    if(PreHomeScreenActivity.featuredpay == 2)
                    {
                        new SendBatchPaymentBackgroundTask(FeePaymentActivity.this,f,""+DisplaySubjectsActivity.semIdFromHomeActivity,payment_id,String.valueOf(requestId),String.valueOf(status),""+PrePaymentActivity.finalAmount).execute();
                    }
                    else
                    {
                        // For subject payments, the subject id comes from the static subjectt last
                        // set by SubjectsAdapterNew.
                        new SendSubjectPaymentBackgroundTask(FeePaymentActivity.this,f,""+DisplaySubjectsActivity.semIdFromHomeActivity,""+ SubjectsAdapterNew.subjectt.getUniv_spec_sub_id(),payment_id,String.valueOf(requestId),String.valueOf(status),""+PrePaymentActivity.finalAmount).execute();
                    }
                }

            }
            @Override
            public void onFailure(int code, String reason)
            {
                Log.d("www", "failed" + reason);
                Toast.makeText(getApplicationContext(),"Payment Failed",Toast.LENGTH_LONG).show();

                Boolean f = false;


                if(PreHomeScreenActivity.featuredpay == 3)
                {
                    new SendFeePaymentStatusBackgroundTask(FeePaymentActivity.this,f,PrePaymentActivity.bill_id,"NA","NA","NA",""+PrePaymentActivity.finalAmount).execute();
                }

                else
                {
                    if(PreHomeScreenActivity.featuredpay == 2)
                    {
                        new SendBatchPaymentBackgroundTask(FeePaymentActivity.this,f,""+DisplaySubjectsActivity.semIdFromHomeActivity,"NA","NA","NA",""+PrePaymentActivity.finalAmount).execute();
                    }
                    else
                    {
                        new SendSubjectPaymentBackgroundTask(FeePaymentActivity.this,f,""+DisplaySubjectsActivity.semIdFromHomeActivity,""+ SubjectsAdapterNew.subjectt.getUniv_spec_sub_id(),"NA","NA","NA",""+PrePaymentActivity.finalAmount).execute();
                    }

                }
            }
        };
    }

    public static FeePaymentActivity getInstance()
    {
        return feePaymentActivity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_payment);

        // Published through getInstance for other classes to reach; nothing in this class clears
        // it.
        feePaymentActivity = this;

        UserTableHelper db = new UserTableHelper(this);
        // At least one user row is needed. Only the first row supplies the email, phone and first
        // name.
        List<User> user = db.getAllUsers();


        // When featuredpay is 3, the bill id is sent as the payment purpose; every other mode uses
        // "Subscription".
        if(PreHomeScreenActivity.featuredpay == 3)
        {
            startPayment(user.get(0).getEmail_id(),user.get(0).getMobile_no(), (""+ PrePaymentActivity.finalAmount), PrePaymentActivity.bill_id, user.get(0).getFirst_name());
        }
        else
        {
            startPayment(user.get(0).getEmail_id(),user.get(0).getMobile_no(), (""+ PrePaymentActivity.finalAmount), "Subscription", user.get(0).getFirst_name());
        }

    }
}
