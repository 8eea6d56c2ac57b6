/*
 * Checks the friend mobile numbers for a group payment on a worker thread. On the UI thread it
 * then either opens the payment web view or shows a dialog explaining why payment cannot go ahead.
 * All input and output goes through static state: the shared group-payment object
 * PrePaymentActivity.gp, the pre-payment context and the selected-subject positions.
 * doInBackground reduces the server reply to one status string, and onPostExecute switches on it.
 * onPreExecute must have shown the progress dialog and created dialogBuilder first, so
 * PrePaymentActivity.prePaymentContext has to be set before execute is called.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;
import com.example.ehiddenbrain_v03.activity.PrePaymentActivity;
import com.example.ehiddenbrain_v03.activity.WebViewActivity;
import com.example.ehiddenbrain_v03.adapter.SubjectsAdapterNew;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PaymentBackgroundTask extends AsyncTask<String,String,String> {
    JSONObject responseJson;
    String response="unknownStringEhb";
    /**
     * Holds the POST fields for this one request: user_no, subject_id, mobile1, mobile2 and
     * coupon_code.
     */
    HashMap<String,String> requestParams=new HashMap<>();

    ProgressDialog progressDialog;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;

    /**
     * The mode argument is ignored; everything the task needs is read from the static fields of
     * the calling activities.
     */
    public PaymentBackgroundTask(int mode) {

    }

    @Override
    protected void onPreExecute() {
        // Dismissed at the start of onPostExecute whatever the result is, so the spinner never
        // outlives the task.
        progressDialog= ProgressDialog.show(PrePaymentActivity.prePaymentContext,"","Verifying details");
        // This builder is used directly by the error, noInternet and user_number branches; the
        // other branches replace it with a fresh one.
        dialogBuilder=new AlertDialog.Builder(PrePaymentActivity.prePaymentContext);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        Log.d("payment BT","doInBackground: ");

        try{
            if(ConnectivityReceiver.isConnected()){

                Log.d("payment BT","test 1");

                // A group of one has no friend numbers to verify, so no request is sent and done
                // leads straight to the payment web view.
                if(PrePaymentActivity.gp.getNumber()==1){
                    return "done";
                }

                UserTableHelper userTable=new UserTableHelper(PrePaymentActivity.prePaymentContext);
                // The first row of the local user table is taken as the signed-in user; an empty
                // table throws here and the task ends with error.
                List<User> userList=userTable.getAllUsers();
                String userId=""+userList.get(0).getMobile_no(); //user mob number
                // Entering your own number returns user_number before any request is sent. For a
                // group of 2 the comparison is against uid1, for a group of 3 against uid2.
                if(PrePaymentActivity.gp.getNumber()==2 && userId.equalsIgnoreCase(PrePaymentActivity.gp.getUid1())){
                    Log.d("##","match1");
                    return "user_number";
                }else if(PrePaymentActivity.gp.getNumber()==3 && userId.equalsIgnoreCase(PrePaymentActivity.gp.getUid2())){
                    Log.d("##","match1");
                    return "user_number";
                }

                Log.d("payment BT","test 2");

                // user_no carries the group size, for example "3" for the user plus two friends.
                requestParams.put("user_no",String.valueOf(PrePaymentActivity.gp.getNumber()));


                // featuredpay picks the list the subject comes from: 1 uses the featured list at
                // featureAdapterPos, 0 uses the adapter position of SubjectsAdapterNew's last
                // bound holder, and any other value sends no subject_id.
                if(PreHomeScreenActivity.featuredpay==1){

                    requestParams.put("subject_id",String.valueOf(PreHomeScreenActivity.subjectList.get(PreHomeScreenActivity.featureAdapterPos).getUniv_spec_sub_id()));
                }else if (PreHomeScreenActivity.featuredpay==0){
                    requestParams.put("subject_id",String.valueOf(SubjectsAdapterNew.subjectList.get(SubjectsAdapterNew.globalHolder.getAdapterPosition()).getUniv_spec_sub_id()));
                }


                requestParams.put("mobile1",PrePaymentActivity.gp.getUid1());

                Log.d("payment BT","test 3");

                // mobile2 is sent empty for a pair and filled for a group of three; for any other
                // size it is left out.
                if(PrePaymentActivity.gp.getNumber()==2){
                    requestParams.put("mobile2","");
                    Log.d("payment BT","test 4");
                }else if(PrePaymentActivity.gp.getNumber()==3){
                    requestParams.put("mobile2",PrePaymentActivity.gp.getUid2());
                    Log.d("payment BT","test 5.1");
                }

                requestParams.put("coupon_code",PrePaymentActivity.AppliedcouponCode);

                response=JSONParser.makeHttpRequest("http://app-backend.example/web/index.php?r=morestudentaction/getstudentbymobile_v1",requestParams);
                Log.d("payment BT res",response);

                Log.d("payment BT","test 5.2");
                // A reply that is not a JSON object, or lacks any of the keys read below, throws
                // and ends in error.
                responseJson=new JSONObject(response);
                Log.d("payment BT","test 6");

                PrePaymentActivity.gp.setName1(responseJson.getString("name1"));
                PrePaymentActivity.gp.setName1(responseJson.getString("name2"));
                Log.d("payment BT","test 7");
                // The isvalid codes as handled below are: 1 valid, 2 already paid, 3 another
                // branch, and anything else invalid; a non-numeric code makes parseInt throw,
                // which gives error.
                boolean verify1= (Integer.parseInt(responseJson.getString("isvalid1"))==1) ? true:false;
                Log.d("payment BT","test 8");
                boolean verify2= (Integer.parseInt(responseJson.getString("isvalid2"))==1) ? true:false;
                // Names and codes are copied into gp so that onPostExecute can build its messages
                // from them after this thread ends.
                PrePaymentActivity.gp.setName1(responseJson.getString("name1"));
                PrePaymentActivity.gp.setName2(responseJson.getString("name2"));
                PrePaymentActivity.gp.setIsvalid1(Integer.parseInt(responseJson.getString("isvalid1")));
                PrePaymentActivity.gp.setIsvalid2(Integer.parseInt(responseJson.getString("isvalid2")));



                Log.d("payment BT name 1-",responseJson.getString("name1"));
                Log.d("payment BT name 2-",responseJson.getString("name2"));
                Log.d("payment BT isvalid 1-",responseJson.getString("isvalid1"));
                Log.d("payment BT isvalid 2-",responseJson.getString("isvalid2"));

                // The checks run in this order: both valid gives done; otherwise any 2 gives paid,
                // even if the other code is 3; then any 3 gives anotherBranch. For example,
                // isvalid1=1 with isvalid2=0 falls through to invalid.
                if(verify1&verify2){
                    return "done";
                }else if((Integer.parseInt(responseJson.getString("isvalid1"))==2)|(Integer.parseInt(responseJson.getString("isvalid2"))==2) ){
                    return "paid";
                }else if ((Integer.parseInt(responseJson.getString("isvalid1"))==3)|(Integer.parseInt(responseJson.getString("isvalid2"))==3) ){
                    return "anotherBranch";
                }else {
                    return "invalid";
                }

            }else {
                return "noInternet";
            }
        }catch (Exception e){
            Log.d("payment BT","error");
            e.printStackTrace();
            return "error";
        }

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.d("##",s);
        progressDialog.dismiss();

       // A single payer skips the confirmation step, opens the web view on the payment-string URL
       // and finishes the pre-payment screen if it still exists.
       if(s.equalsIgnoreCase("done") & PrePaymentActivity.gp.getNumber()==1){
            Intent intent = new Intent(PrePaymentActivity.prePaymentContext, WebViewActivity.class);
            intent.putExtra("rsa_key_url", "http://app-backend.example/web/index.php?r=jguest/getpaymentstring");
            PrePaymentActivity.prePaymentContext.startActivity(intent);
           Log.d("payment BT","1 ");
            if(PrePaymentActivity.getInstance() != null)
                PrePaymentActivity.getInstance().finish();
        }else if(s.equalsIgnoreCase("done") & PrePaymentActivity.gp.getNumber()>1){
           Log.d("payment BT","2 ");
           dialogBuilder=new AlertDialog.Builder(PrePaymentActivity.prePaymentContext);
           dialogBuilder.setTitle("Payment details");

           // With number=3 the message reads "You are paying for total 3 persons including",
           // followed by a "name1 - uid1" line and a "name2 - uid2" line.
           String message="You are paying for total " + PrePaymentActivity.gp.getNumber() + " persons including \n"+
                   PrePaymentActivity.gp.getName1() + " - " + PrePaymentActivity.gp.getUid1();
           if(PrePaymentActivity.gp.getNumber()==3){
               message=message + "\n" + PrePaymentActivity.gp.getName2() + " - " + PrePaymentActivity.gp.getUid2();
           }

               // The dialog cannot be cancelled, so the user must either confirm or edit. Edit
               // restarts PrePaymentActivity with SINGLE_TOP, so an instance already on top is
               // reused instead of stacked.
               dialogBuilder.setMessage(message).setCancelable(false)
                       .setPositiveButton("confirm", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id)
                           {

                               Log.d("payment confirmation","dialougue box");

                               Intent intent = new Intent(PrePaymentActivity.prePaymentContext, WebViewActivity.class);
                               intent.putExtra("rsa_key_url", "http://app-backend.example/web/index.php?r=jguest/getpaymentstring");
                               PrePaymentActivity.prePaymentContext.startActivity(intent);
                               if(PrePaymentActivity.getInstance() != null)
                                   PrePaymentActivity.getInstance().finish();

                           }
                       }).setNegativeButton("Edit information", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id)
                   {
                       Log.d("payment edit","dialougue box");
                       Intent intent = new Intent(PrePaymentActivity.prePaymentContext, PrePaymentActivity.class);
                       intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                       PrePaymentActivity.prePaymentContext.startActivity(intent);
                   }
               });

               alertDialog=dialogBuilder.create();
               alertDialog.show();
           Log.d("payment BT","2.1 ");

        }else if(s.equalsIgnoreCase("invalid")) {
            Log.d("payment BT","3 ");
           dialogBuilder=new AlertDialog.Builder(PrePaymentActivity.prePaymentContext);
           dialogBuilder.setTitle("Wronng mobile number!!");

           String message="You entered invlid mobile number. Please enter correct information";
           // Only numbers whose code is 0 are listed; for example, codes 0 and 1 list just uid1.
           if(PrePaymentActivity.gp.getIsvalid1()==0) {
               message = message + "\n" + PrePaymentActivity.gp.getUid1();
           }
           if(PrePaymentActivity.gp.getIsvalid2()==0){
               message=message + "\n" + PrePaymentActivity.gp.getUid2();
           }

           dialogBuilder.setMessage(message).setCancelable(false)
                   .setPositiveButton("Edit information", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id)
               {
                   Log.d("payment edit","dialougue box");
                   Intent intent = new Intent(PrePaymentActivity.prePaymentContext, PrePaymentActivity.class);
                   intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                   PrePaymentActivity.prePaymentContext.startActivity(intent);
               }
           });

           alertDialog=dialogBuilder.create();
           alertDialog.show();

        }else if(s.equalsIgnoreCase("paid")) {
            Log.d("payment BT","paid ");
           dialogBuilder=new AlertDialog.Builder(PrePaymentActivity.prePaymentContext);
           dialogBuilder.setTitle("Aleready Paid!!!");
           String message="Your friend has aleready paid for this subject";
           // Only the numbers reported as already paid (code 2) are listed, each with the name the
           // server returned.
           if(PrePaymentActivity.gp.getIsvalid1()==2) {
               message = message + "\n" + PrePaymentActivity.gp.getName1() + " " + PrePaymentActivity.gp.getUid1();
           }
           if(PrePaymentActivity.gp.getIsvalid2()==2 ){
               message = message + "\n" + PrePaymentActivity.gp.getName2() + " " + PrePaymentActivity.gp.getUid2();
           }




           dialogBuilder.setMessage(message).setCancelable(false)
                   .setPositiveButton("Edit information", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id)
               {
                   Log.d("payment edit","dialougue box");
                   Intent intent = new Intent(PrePaymentActivity.prePaymentContext, PrePaymentActivity.class);
                   intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                   PrePaymentActivity.prePaymentContext.startActivity(intent);
               }
           });
           alertDialog=dialogBuilder.create();
           alertDialog.show();

        }else if(s.equalsIgnoreCase("anotherBranch")) {
            Log.d("payment BT","anotherBranch ");
           dialogBuilder=new AlertDialog.Builder(PrePaymentActivity.prePaymentContext);
           dialogBuilder.setTitle("User From Another Branch!!!");
           String message="Users should belong to same branch";
           // Only the numbers reported as belonging to another branch (code 3) are listed.
           if(PrePaymentActivity.gp.getIsvalid1()==3) {
               message = message + "\n" + PrePaymentActivity.gp.getName1() + " " + PrePaymentActivity.gp.getUid1();
           }
           if(PrePaymentActivity.gp.getIsvalid2()==3 ){
               message = message + "\n" + PrePaymentActivity.gp.getName2() + " " + PrePaymentActivity.gp.getUid2();
           }




           dialogBuilder.setMessage(message).setCancelable(false)
                   .setPositiveButton("Edit information", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id)
               {
                   Log.d("branch edit","dialougue box");
                   Intent intent = new Intent(PrePaymentActivity.prePaymentContext, PrePaymentActivity.class);
                   intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                   PrePaymentActivity.prePaymentContext.startActivity(intent);
               }
           });
           alertDialog=dialogBuilder.create();
           alertDialog.show();

        } else if(s.equalsIgnoreCase("error")){
           progressDialog.dismiss();
           // These last branches reuse the builder from onPreExecute, because nothing earlier in
           // this method has replaced it for these results.
           dialogBuilder.setTitle("Failure!!!");
           dialogBuilder.setMessage("Payment Error...Please try again..." ).setCancelable(false)
                   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id)
               {
                  if(PrePaymentActivity.getInstance() != null)
                      PrePaymentActivity.getInstance().finish();
               }
           });

           alertDialog=dialogBuilder.create();
           alertDialog.show();

       }else if(s.equalsIgnoreCase("noInternet")){
           progressDialog.dismiss();
           dialogBuilder.setTitle("Failure!!!");
           dialogBuilder.setMessage("No Internet...Please try again..." ).setCancelable(false)
                   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id)
               {
                   if(PrePaymentActivity.getInstance() != null)
                       PrePaymentActivity.getInstance().finish();
               }
           });

           alertDialog=dialogBuilder.create();
           alertDialog.show();

       }

       // user_number matches none of the earlier branches, so this is the only dialog shown for
       // it. OK only closes the dialog, which leaves the user on the pre-payment screen to change
       // the numbers.
       if(s.equalsIgnoreCase("user_number")){
           progressDialog.dismiss();
           dialogBuilder.setTitle("Error!!!");
           dialogBuilder.setMessage("Please do not enter your mobile number. Enter mobile number of your friend(s)." ).setCancelable(false)
                   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id)
               {

               }
           });

           alertDialog=dialogBuilder.create();
           alertDialog.show();
       }

    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }
}
