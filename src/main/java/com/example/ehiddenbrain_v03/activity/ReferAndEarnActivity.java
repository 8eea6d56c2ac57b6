/*
 * Shows the stored user's referral code, referral count and coupons, and shares a referral link.
 * onCreate reads the first stored user's id, loads that user's referral record and coupon list,
 * fills the views and wires the buttons. The link button runs createlink, which builds a long
 * Dynamic Link around the user id and asks Firebase Dynamic Links to shorten it. When that
 * asynchronous task succeeds, a share chooser opens with the referral code and the short link. The
 * coupon adapter gets its list and context through static fields, and onDestroy clears that
 * context again.
 */
package com.example.ehiddenbrain_v03.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.ReferalCouponAdapter;
import com.example.ehiddenbrain_v03.database.CouponCodeTableHelper;
import com.example.ehiddenbrain_v03.database.ReferalCountTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.ReferalCount;
import com.example.ehiddenbrain_v03.pojo.User;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public class ReferAndEarnActivity extends AppCompatActivity {
    Button backButton;
    Button linkButton;
    Button copyButton;
    TextView referCodeView,referalCountView;
    TextView howToEarnView;
    RecyclerView couponRecycler;
    ReferalCouponAdapter couponAdapter;
    /**
     * Used in the share message; it keeps this placeholder unless onCreate finds a referral record
     * for the user.
     */
    String referralCode = "****";
    /**
     * String form of the first stored user's id. It is set in onCreate and put into the referral
     * link, so createlink needs onCreate to have run first.
     */
    String userId;

    /**
     * Entry point for the link button; it passes the current userId on to createreferlink.
     */
    public void createlink() {
        Log.e("main","create link");
        // -- Creating long referral link --//
        createreferlink(userId);
    }

    /**
     * The long link carries the user id as a query parameter, plus this app's package name and
     * preview fields. Shortening runs asynchronously, and the listener is bound to this activity,
     * so its result is not delivered after the activity stops.
     */
    public void createreferlink(String userId) {
        String l = "https://links.learnbook.example/?link="+"http://www.learnbook.example/myrefer.php?uid="+userId+"&apn="+getPackageName()+"&st=Learnbook&sd=The Book Of Video Lectures&si=http://learnbook.example/wp-content/uploads/2019/04/cropped-logo-min.png";
        Log.e("main","longlink: "+ l);
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(l))
                .buildShortDynamicLink()
                .addOnCompleteListener(ReferAndEarnActivity.this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        // On failure only the exception is logged: the user sees no message and
                        // nothing is shared.
                        if (task.isSuccessful()) {

                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            Uri flowchartLink = task.getResult().getPreviewLink();
                            Log.e("main","shortlink: "+ shortLink.toString());

                            // Errors while building or launching the share intent are caught and
                            // logged, so they cannot crash the callback.
                            try {
                                    //-- Sharing short referral link ---//
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    // Display Message
                                    String shareMessage= "\nJoin us on *Learnbook, The Book of Video Lectures*. Learning app at affordable price.\n\n\n*My Referral code: "+referralCode+"*\n";
                                    shareMessage = shareMessage + shortLink.toString();
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                    // createChooser makes the user pick the target app each time
                                    // instead of using a default.
                                    startActivity(Intent.createChooser(shareIntent, "Share using"));
                            }
                            catch(Exception e){
                                Log.e("main1","error: "+e);
                            }

                        }else{
                            Log.e("main","error: "+ task.getException());
                        }
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);

        linkButton = (Button) findViewById(R.id.button);
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createlink();
            }
        });

        // Needs at least one stored user: the first entry from getAllUsers supplies the id, which
        // is turned into a String by concatenation.
        userId=""+(new UserTableHelper(ReferAndEarnActivity.this).getAllUsers().get(0).getId());
        // May be null when the user has no referral record; each later use checks for that first.
        ReferalCount referalCount=new ReferalCountTableHelper(ReferAndEarnActivity.this).getReferalCount(userId);

        referCodeView=(TextView) findViewById(R.id.refer_code);
        referalCountView=(TextView)findViewById(R.id.referal_count);
        copyButton=(Button) findViewById(R.id.copy);
        backButton=(Button)findViewById(R.id.back);
        howToEarnView=(TextView)findViewById(R.id.howToEarn);
        // Without a record, the code and count views keep their layout text.
        if(referalCount!=null){
            referCodeView.setText(referalCount.getReferal_code());
            referalCountView.setText(referalCount.getReferal_count());
        }

        // The adapter is built with no arguments and takes its coupon list and context from these
        // static fields, so they are assigned before it is created and attached.
        ReferalCouponAdapter.CouponCodeList=new CouponCodeTableHelper(ReferAndEarnActivity.this).getCouponCodeList(userId);
        ReferalCouponAdapter.ReferalContext=ReferAndEarnActivity.this;
        couponRecycler=(RecyclerView)findViewById(R.id.recycler_coupon);
        couponRecycler.setLayoutManager(new LinearLayoutManager(ReferAndEarnActivity.this));
        couponAdapter=new ReferalCouponAdapter();
        couponRecycler.setAdapter(couponAdapter);

        // Copies the real code into referralCode, so the share message uses it instead of the
        // placeholder.
        if(referalCount!=null){
            referralCode = referalCount.getReferal_code();
        }
        ScrollView scroll=(ScrollView)findViewById(R.id.scrollview);
        // Opens the screen scrolled to the top.
        scroll.smoothScrollTo(0, 0);

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No referral record for this user: nothing to copy
                if (referalCount == null) {
                    return;
                }
                // Puts the referral code on the system clipboard as plain text, then confirms with
                // a long toast.
                ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", referalCount.getReferal_code());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ReferAndEarnActivity.this,"Refer code copied to your clipboard.",Toast.LENGTH_LONG).show();
            }
        });

        howToEarnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ReferAndEarnActivity.this,ReferralTermsAndConditions.class);
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the static context only while it still points at this activity. A newer instance
        // that has already replaced it keeps its value, and the destroyed activity is no longer
        // referenced.
        if (ReferalCouponAdapter.ReferalContext == ReferAndEarnActivity.this) {
            ReferalCouponAdapter.ReferalContext = null;
        }
        super.onDestroy();
    }
    }
