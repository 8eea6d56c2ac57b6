/*
 * Lists fee bills from the static FeePaymentList through BillAdapter, with the activity itself as
 * the click listener. A details tap starts GetReceiptByBillIdBackgroundTask for that bill's id. A
 * pay tap sets PreHomeScreenActivity.featuredpay and opens PrePaymentActivity with the bill as
 * extras. Whatever the list holds when onCreate runs is what the screen shows. Any setup exception
 * clears the task and restarts at SplashScreen.
 */
package com.example.ehiddenbrain_v03.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.BillAdapter;
import com.example.ehiddenbrain_v03.background.GetReceiptByBillIdBackgroundTask;
import com.example.ehiddenbrain_v03.pojo.FeePayment;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's fee bills, filled by GetAllBillsBackgroundTask before it opens this screen. A bill
 * card opens its receipt or starts paying its due amount.
 */
public class DisplayBillsActivity extends AppCompatActivity implements BillAdapter.ItemClickListener {

    /**
     * Shared with the adapter and with getDetails, which indexes it by position. onCreate replaces
     * null with an empty list, so an unset list shows an empty screen.
     */
    public static List<FeePayment> FeePaymentList;
    /** Finished by SendFeePaymentStatusBackgroundTask after a successful fee payment. */
    public static Activity displayBillsActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_display_bills);
            setTitle("Fee Bills");
            displayBillsActivity = this;
            if (FeePaymentList == null) FeePaymentList = new ArrayList<>();

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.bills_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            BillAdapter billAdapter = new BillAdapter(FeePaymentList, this);
            // Must come before setAdapter: holders take the listener when they are created.
            billAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(billAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Exception**", "displayBillsActivity");
            Intent intent = new Intent(this, SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void getDetails(int position, String receipt) {
        // A negative position is ignored instead of indexing the list. The receipt argument is not
        // used; the id is read from the list entry at the position.
        if (position < 0) return;
        new GetReceiptByBillIdBackgroundTask(this, String.valueOf(FeePaymentList.get(position).getId())).execute();
    }

    @Override
    public void goForPayment(int position, String billid, long duePaid, String billname) {
        // This path sets 3, while DisplaySubjectsActivity's buy-all sets 2 on the same static.
        PreHomeScreenActivity.featuredpay = 3;
        Intent intent = new Intent(this, PrePaymentActivity.class);
        intent.putExtra("title", billname);
        intent.putExtra("idd", billid);
        // The due amount goes as text; for example, 1500 becomes "1500".
        intent.putExtra("total", String.valueOf(duePaid));
        startActivity(intent);
    }
}
