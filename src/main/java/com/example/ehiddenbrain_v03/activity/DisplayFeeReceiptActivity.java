/*
 * Builds the receipt screen from the static receipt. Each field becomes a TextView row that addRow
 * appends to receipt_rows in a fixed order, and fields that are null or the text "null" get no
 * row. Amounts carry a rupee-sign prefix. The open button stays hidden unless the receipt has a
 * usable URL; tapping it fires an ACTION_VIEW intent, and a toast appears when no app can take it.
 * With no receipt stored, the screen closes at once.
 */
package com.example.ehiddenbrain_v03.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.pojo.Receipt;

/**
 * Shows the receipt that GetReceiptByBillIdBackgroundTask stored in the static field, one
 * "label: value" row per field. A receipt with a URL gets a button that opens it.
 */
public class DisplayFeeReceiptActivity extends AppCompatActivity {

    public static Receipt receipt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_fee_receipt);
        setTitle("Fee Receipt");
        // finish alone does not stop onCreate, so the return keeps the rows below from reading a
        // null receipt.
        if (receipt == null) {
            finish();
            return;
        }

        LinearLayout rows = (LinearLayout) findViewById(R.id.receipt_rows);
        addRow(rows, "Receipt No", receipt.getReceipt_no());
        addRow(rows, "Bill Id", String.valueOf(receipt.getBill_id()));
        addRow(rows, "Payment Id", String.valueOf(receipt.getPayment_id()));
        addRow(rows, "Paid Amount", "\u20B9 " + receipt.getPaid_amount());
        addRow(rows, "Amount Due", "\u20B9 " + receipt.getAmount_due());
        addRow(rows, "Payment Date", receipt.getPay_date());
        addRow(rows, "Created On", receipt.getCreated_datetime());
        addRow(rows, "Created By", receipt.getCreated_by());
        addRow(rows, "Updated On", receipt.getUpdated_datetime());
        addRow(rows, "Updated By", receipt.getUpdated_by());

        // Declared final so the click listener can capture it.
        final String url = receipt.getReceipt_url();
        Button openButton = (Button) findViewById(R.id.open_receipt);
        // A JSON null arrives as the text "null".
        if (url == null || url.trim().isEmpty() || url.equalsIgnoreCase("null")) {
            openButton.setVisibility(View.GONE);
        } else {
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // ActivityNotFoundException is thrown when no installed app handles the
                        // URI; the catch turns it into a toast instead of a crash.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Log.d("receipt", "no viewer " + e);
                        Toast.makeText(DisplayFeeReceiptActivity.this, "No app found to open the receipt", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /** Fields the server left empty are skipped. */
    private void addRow(LinearLayout rows, String label, String value) {
        // The comparison ignores case, so "NULL" is skipped too. An empty string still makes a row
        // that reads "Label: ".
        if (value == null || value.equalsIgnoreCase("null")) return;
        TextView row = new TextView(this);
        row.setText(label + ": " + value);
        row.setTextSize(16);
        row.setPadding(0, 8, 0, 8);
        rows.addView(row);
    }
}
