/*
 * Takes a user to a payment gateway page and reports the outcome. onCreate calls get_RSA_key,
 * which posts order details to the URL in the "rsa_key_url" intent extra and stores the reply in
 * rsaKey. If the reply has no error marker, PaymentRequestTask sets encVal from it and, on the UI
 * thread, posts a form to the gateway inside the WebView. When a page whose URL contains
 * "/onpaymentcallback" finishes loading, its HTML goes through the HTMLOUT bridge to processHTML.
 * processHTML starts a success or failure background task; pressing back always starts a failure
 * task. The order and amount come from static state in PreHomeScreenActivity, SubjectsAdapterNew
 * and PrePaymentActivity and from the first row of the local user table.
 */
package com.example.ehiddenbrain_v03.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.SubjectsAdapterNew;
import com.example.ehiddenbrain_v03.background.NewPaymentFailureBackgroundTask;
import com.example.ehiddenbrain_v03.background.NewPaymentSuccessBackgroundTask;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.PaymentFailure;
import com.example.ehiddenbrain_v03.pojo.PaymentSuccess;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.utility.LoadingDialog;
import com.example.ehiddenbrain_v03.utility.ServiceUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewActivity extends AppCompatActivity {
    /**
     * Set in onCreate so other classes can reach the running activity through getInstance().
     */
    static WebViewActivity instance;
    /**
     * Set in onCreate before any request starts, because getParams and PaymentRequestTask use it
     * for database access and loading dialogs.
     */
    public static Context webViewContext;
    List<User> users;
    UserTableHelper userTableHelper;

    Intent intent;
    /**
     * Filled by PaymentRequestTask and sent as the enc_val form field; it keeps its earlier value
     * (null on a first run) when rsaKey is empty or contains "ERROR".
     */
    String encVal;
    /**
     * Raw body of the key request reply, kept for PaymentRequestTask to read.
     */
    String rsaKey;


    public static WebViewActivity getInstance() {
        return instance;
    }

    /**
     * Shows a loading dialog and queues the POST; the dialog is dismissed in both the success and
     * error listeners.
     */
    public void get_RSA_key(final String ac, final String od) {
        LoadingDialog.showLoadingDialog(WebViewActivity.this, "Loading...");
        Log.d("get_RSA_key: ", "1");
        Log.d("get_RSA_key: ", String.valueOf(intent.getStringExtra("rsa_key_url")));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, intent.getStringExtra("rsa_key_url"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoadingDialog.cancelLoading();

                // An empty or null reply is reported as "No response". A reply containing
                // "!ERROR!" is shown as-is, and closing that alert finishes the activity.
                if (response != null && !response.equals("")) {
                    rsaKey = response;
                    if (response.contains("!ERROR!")) {
                        Log.d("get_RSA_key: ", "2");
                        show_alert(rsaKey);
                    } else {
                        Log.d("get_RSA_key: ", "3");
                        PaymentRequestTask paymentRequestTask = new PaymentRequestTask();
                        paymentRequestTask.execute();
                    }
                } else {
                    show_alert("No response");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialog.cancelLoading();
                show_alert("Unable to reach the payment server. Please try again.");
            }
        }){
            @Override
            protected Map<String, String> getParams() {

                // Volley calls getParams when it builds the request body, so the database read
                // below runs when the request is sent, not when it is created.
                Map<String, String> params = new HashMap<>();

                String univ_spec_sub;
                userTableHelper = new UserTableHelper(webViewContext);
                // users.get(0) below requires at least one row in the user table.
                users = userTableHelper.getAllUsers();
                Log.d("TAG", "getParams: "+String.valueOf(users.get(0).getId()));

                // featuredpay selects the source of the subject: 1 reads the featured list at
                // featureAdapterPos, 0 reads the adapter row held in globalHolder, and any other
                // value leaves the subject id empty.
                if(PreHomeScreenActivity.featuredpay==1) {
                    univ_spec_sub = String.valueOf(PreHomeScreenActivity.subjectList.get(PreHomeScreenActivity.featureAdapterPos).getUniv_spec_sub_id());
                }
                else if(PreHomeScreenActivity.featuredpay == 0){
                    univ_spec_sub = String.valueOf(SubjectsAdapterNew.subjectList.get(SubjectsAdapterNew.globalHolder.getAdapterPosition()).getUniv_spec_sub_id());
                }
                else {
                    univ_spec_sub = "";
                }

                Log.d("TAG", "getParams: "+univ_spec_sub);

                // The order id is the subject id followed by "F" and the user id; for example,
                // subject 12 and user 45 give "12F45".
                String order_F = "F"+ users.get(0).getId();
                String or ="";
                params.put("coupon_code", PrePaymentActivity.AppliedcouponCode);
                Log.d("%%%", "cc "+ PrePaymentActivity.AppliedcouponCode);
                params.put("user_id", String.valueOf(users.get(0).getId()));
                params.put("univ_spec_sub_id", univ_spec_sub);
                params.put("order_id", (univ_spec_sub+order_F));

                // getNumber() decides how many extra mobile fields go with the request: 2 adds
                // mobile_1, 3 adds mobile_1 and mobile_2, and any other value adds none.
                if(PrePaymentActivity.gp.getNumber()==2){

                    params.put("mobile_1", String.valueOf(PrePaymentActivity.gp.getUid1()));
                    Log.d("getParams: mobile1", PrePaymentActivity.gp.getUid1());

                }
                else if(PrePaymentActivity.gp.getNumber()==3){

                    params.put("mobile_1", String.valueOf(PrePaymentActivity.gp.getUid1()));
                    params.put("mobile_2", String.valueOf(PrePaymentActivity.gp.getUid2()));
                    Log.d("getParams: mobile1", PrePaymentActivity.gp.getUid1());
                    Log.d("getParams: mobile2", PrePaymentActivity.gp.getUid2());
                }

                if(PreHomeScreenActivity.featuredpay==1){
                    or = String.valueOf(PreHomeScreenActivity.subjectList.get(PreHomeScreenActivity.featureAdapterPos).getUniv_spec_sub_id()).concat(order_F);
                }
                else if(PreHomeScreenActivity.featuredpay == 0){
                    or = String.valueOf(SubjectsAdapterNew.subjectList.get(SubjectsAdapterNew.globalHolder.getAdapterPosition()).getUniv_spec_sub_id()).concat(order_F);
                }
                params.put("access_code", "YOUR_ACCESS_CODE");
                // The second put on "order_id" replaces the value from the earlier put. The result
                // is the same for featuredpay 0 or 1 and an empty string otherwise.
                params.put("order_id", or);

                return params;

            }

        };
        // Uses a 30 s timeout and one retry. With multiplier 1.0, Volley adds the current timeout
        // to itself, so the retry waits up to 60 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Each call builds a new request queue tied to this activity.
        Volley.newRequestQueue(WebViewActivity.this).add(stringRequest);

    }

    /**
     * Reports a failure with code 0 and reason "back pressed" before the activity closes.
     */
    @Override
    public void onBackPressed() {
        Log.d("onBackPressed:", "1");
        PaymentFailure paymentFailure = new PaymentFailure();
        paymentFailure.setCode(0);
        paymentFailure.setReason("back pressed");

        userTableHelper = new UserTableHelper(WebViewActivity.this);
        users = userTableHelper.getAllUsers();

        // Only a null list is guarded; a non-null list must still hold a row for get(0). The
        // non-null path uses the thread pool, while the null path uses AsyncTask's default serial
        // executor.
        if(users !=null) {
            new NewPaymentFailureBackgroundTask(users.get(0)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paymentFailure);
        }
        else{
            new NewPaymentFailureBackgroundTask(null).execute(paymentFailure);
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        instance = WebViewActivity.this;
        webViewContext = WebViewActivity.this;
        intent = getIntent();

        // The payment flow starts as soon as the layout is set, so the WebView exists by the time
        // onPostExecute looks it up.
        get_RSA_key("YOUR_ACCESS_CODE","2");

    }

    /**
     * Any OK press on this alert finishes the activity, so every error shown here ends the payment
     * screen.
     */
    public void show_alert(String mess) {
        AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Error!!!");
        if(mess.contains("\n")) {
            // The regex matches a newline character, so every line break is removed; for example,
            // "Bad\nkey" becomes "Badkey".
            mess = mess.replaceAll("\\\n", "");
        }

        alertDialog.setMessage(mess);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        alertDialog.show();
    }



    private class PaymentRequestTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            StringBuffer vEncVal = new StringBuffer("");
            // encVal is only assigned when rsaKey is non-empty after chkNull and contains no
            // "ERROR".
            if(!ServiceUtility.chkNull(rsaKey).equals("")){
                if(ServiceUtility.chkNull(rsaKey).toString().indexOf("ERROR")==-1) {
                    int amt;

                    // The amount follows getNumber(): 1, 2 or 3 selects getUseramt1, 2 or 3, and
                    // anything else falls back to 99.
                    if(PrePaymentActivity.gp.getNumber()==1){
                        amt = PrePaymentActivity.gp.getUseramt1();
                        Log.d("payment activity", "1 ");
                    }
                    else if(PrePaymentActivity.gp.getNumber()==2){
                        amt = PrePaymentActivity.gp.getUseramt2();
                        Log.d("payment activity", "2 ");
                    }
                    else if(PrePaymentActivity.gp.getNumber()==3){
                        Log.d("payment activity", "1 ");
                        amt = PrePaymentActivity.gp.getUseramt3();
                    }
                    else {
                        amt = 99;
                    }
                    vEncVal.append(ServiceUtility.addToPostParams("amount", String.valueOf(amt)));
                    vEncVal.append(ServiceUtility.addToPostParams("currency", "INR"));
                    Log.d("render do in back", "1");
                    Log.d("RSAUtlity encrypt", String.valueOf(rsaKey));
                    Log.d("VEncVal", String.valueOf(vEncVal));

                    // the server response itself is sent as the encrypted value
                    encVal = rsaKey;
                    Log.d("render do in back","2");
                    Log.d("EncVal z", String.valueOf(encVal));
                }

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, which covers the gap until the page
            // loads.
            LoadingDialog.showLoadingDialog(WebViewActivity.webViewContext, "Loading...");
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, which WebView setup and postUrl require.
            super.onPostExecute(result);
            LoadingDialog.cancelLoading();
            Log.d("render on post","1");
            String vPostParams = "";


            WebView webview = (WebView) findViewById(R.id.webview);
            Log.d("render on post","9");
            Log.d("render on post","10");
            // JavaScript must be on for the javascript: URL in onPageFinished and for calls into
            // HTMLOUT.
            webview.getSettings().setJavaScriptEnabled(true);
            Log.d("render on post","11");
            // Its method is called from page script through the "HTMLOUT" name registered below.
            final class MyJavaScriptInterface {
                @JavascriptInterface
                public void processHTML(String html) {
                    Log.d("render on post","1.1");
                    Log.d("render on post html",html);

                    userTableHelper = new UserTableHelper(WebViewActivity.webViewContext);
                    users = userTableHelper.getAllUsers();

                    // "Success" is checked first, so a page containing both "Success" and
                    // "Failure" counts as a success. A page with none of the three words starts no
                    // task.
                    if(html.indexOf("Success")!=-1){
                        Log.d("render on post","3");
                        PaymentSuccess paymentSuccess = new PaymentSuccess();
                        paymentSuccess.setResponse("Transaction Successful!");
                        Toast.makeText(getApplicationContext(), "Transaction Successful!", Toast.LENGTH_LONG).show();
                        Log.d("ccavenue**onSuccess", "Transaction Successful!");
                        if(users !=null) {
                            new NewPaymentSuccessBackgroundTask(users.get(0)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paymentSuccess);
                        }
                        else{
                            new NewPaymentSuccessBackgroundTask(null).execute(paymentSuccess);
                        }
                    }
                    else if(html.indexOf("Aborted")!=-1 || html.indexOf("Failure")!=-1){
                        Log.d("render on post","4");
                        Log.d("ccavenue**onFailure","1");
                        PaymentFailure paymentFailure = new PaymentFailure();
                        paymentFailure.setCode(0);
                        paymentFailure.setReason("");
                        Toast.makeText(getApplicationContext(), "Failed: ", Toast.LENGTH_LONG).show();
                        if(users !=null) {
                            new NewPaymentFailureBackgroundTask(users.get(0)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paymentFailure);
                        }
                        else{
                            new NewPaymentFailureBackgroundTask(null).execute(paymentFailure);
                        }

                    }
                    Log.d("render on post","6");
                }
            }

            // The interface must be registered before the callback page loads, or the injected
            // script has no window.HTMLOUT to call.
            webview.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
            Log.d("render on post","12");
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(webview, url);
                    // Dismisses the dialog opened in onPageStarted for the same load.
                    LoadingDialog.cancelLoading();
                    Log.d("render on post","13");
                    Log.d("render on post",url);
                    if (url.indexOf("/onpaymentcallback") != -1){
                        Log.d("render on post","15");
                        // hands the page content to MyJavaScriptInterface.processHTML
                        webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    }
                }
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon){
                    super.onPageStarted(view, url, favicon);
                    Log.d("render on post","14");
                    LoadingDialog.showLoadingDialog(WebViewActivity.webViewContext, "Loading...");
                }
            });

            // Rebuilds the same subject-plus-"F"-plus-user-id order id that getParams sent.
            String order_F = "F"+ users.get(0).getId();
            String or ="";
            try {
              if(PreHomeScreenActivity.featuredpay == 1){
                or = String.valueOf(PreHomeScreenActivity.subjectList.get(PreHomeScreenActivity.featureAdapterPos).getUniv_spec_sub_id()).concat(order_F);
              }
              else if(PreHomeScreenActivity.featuredpay == 0){
                or = String.valueOf(SubjectsAdapterNew.subjectList.get(SubjectsAdapterNew.globalHolder.getAdapterPosition()).getUniv_spec_sub_id()).concat(order_F);
              }
                // Every field is URL-encoded as UTF-8 into one form body. The redirect and cancel
                // URLs are the same callback address, so both outcomes reach the
                // "/onpaymentcallback" check in onPageFinished.
                vPostParams =  "access_code=" + URLEncoder.encode ( "YOUR_ACCESS_CODE" , "UTF-8" ) + "&merchant_id=" +  URLEncoder.encode ( "YOUR_MERCHANT_ID" , "UTF-8" ) + "&order_id=" + URLEncoder.encode ( or , "UTF-8" ) +"&redirect_url="+ URLEncoder.encode ( "http://app.example/web/index.php?r=jflipgradextrainfo/onpaymentcallback" , "UTF-8" ) +"&cancel_url="+ URLEncoder.encode ( "http://app.example/web/index.php?r=jflipgradextrainfo/onpaymentcallback" , "UTF-8" ) + "&enc_val=" + URLEncoder.encode(encVal, "UTF-8");

                webview.postUrl ("https://secure.ccavenue.com/transaction/initTrans", vPostParams.getBytes ());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

}
