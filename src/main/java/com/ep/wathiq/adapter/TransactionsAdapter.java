/*
 * Renders Transaction records in rows from row_transactions, with no click handling. Each bind
 * fills the number, date and branch lines. It then branches on the transaction type to choose the
 * amount line, the point-type label, whether the earned-points block shows and whether an up or
 * down arrow is drawn. Types are compared to the AppConstants values ignoring case. A type
 * matching none of earned, redeemed or top-up gets empty amount and label text and a down arrow.
 */
package com.ep.wathiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.model.Transaction;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.viewholder.TransactionsViewHolder;

import java.util.ArrayList;

public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsViewHolder> {

    private final Context context;
    private final ArrayList<Transaction> transactions;

    public TransactionsAdapter(Context context, ArrayList<Transaction> transactions) {
        this.context = context;
        this.transactions = transactions;
    }

    @NonNull
    @Override
    public TransactionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TransactionsViewHolder(LayoutInflater.from(context).inflate(R.layout.row_transactions,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionsViewHolder holder, int position) {

        if (transactions.get(position) != null) {

            final Transaction transaction = transactions.get(position);

            try {
                // Each line is a localized label, a space and the value, or empty text when the
                // value is null.
                holder.tvTransNo.setText(transaction.getTransactionNumber() != null ? context.getString(R.string.trans_no) + " " +
                        transaction.getTransactionNumber() : "");
                holder.tvTransDate.setText(transaction.getTransactionDate() != null ? context.getString(R.string.trans_date) + " " +
                        transaction.getTransactionDate() : "");
                holder.tvTransBranch.setText(transaction.getBranchName() != null ? context.getString(R.string.branch) + " " +
                        transaction.getBranchName() : "");

                // Earned rows show the invoice amount to two decimals in the default locale's
                // format, followed by a space and the currency code; an amount of 12.5 becomes
                // 12.50 before the code. They also fill the earned and bonus point lines.
                if (transaction.getTransactionType().equalsIgnoreCase(AppConstants.TRANSACTION_TYPE_EARNED)) {
                    holder.tvTransAmount.setText(transaction.getTotalAmount() != null ? context.getString(R.string.invoice_amount) + " " +
                            String.format("%.2f", transaction.getTotalAmount()) + " " + transaction.getCurrencyCode() : "");
                    holder.tvEarnedPoint.setText(transaction.getEarnedPoint() != null ? context.getString(R.string.earned_point) + " " +
                            transaction.getEarnedPoint() : "");
                    holder.tvBonusPoint.setText(transaction.getBonusPoint() != null ? context.getString(R.string.bonus_point) + " " +
                            transaction.getBonusPoint() : "");
                    holder.tvPointType.setText(context.getString(R.string.total_point));
                } else if (transaction.getTransactionType().equalsIgnoreCase(AppConstants.TRANSACTION_TYPE_REDEEMED)) {
                    holder.tvTransAmount.setText(transaction.getTotalAmount() != null ? context.getString(R.string.redeemed_amount) + " " +
                            String.format("%.2f", transaction.getTotalAmount()) + " " + transaction.getCurrencyCode() : "");
                    holder.tvPointType.setText(context.getString(R.string.redeemed_points));
                } else if (transaction.getTransactionType().equalsIgnoreCase(AppConstants.TRANSACTION_TYPE_TOP_UP)) {
                    // Top-up rows show the transaction category in place of an amount.
                    holder.tvTransAmount.setText(transaction.getTransactionCategory() != null ? transaction.getTransactionCategory() : "");
                    holder.tvPointType.setText(context.getString(R.string.topup_points));
                } else {
                    // Clearing both texts stops a recycled holder from keeping an earlier row's
                    // amount and label.
                    holder.tvTransAmount.setText("");
                    holder.tvPointType.setText("");
                }

                holder.rlEPoints.setVisibility(transaction.getTransactionType().equalsIgnoreCase(AppConstants.TRANSACTION_TYPE_EARNED) ? View.VISIBLE : View.GONE);

                // Total points are turned into text by string concatenation, so a value of 40
                // shows as "40"; null gives empty text.
                holder.tvTransPoints.setText(transaction.getTotalPoint() != null ? transaction.getTotalPoint() + "" : "");

                // Earned and top-up rows get the up arrow; redeemed rows and any other type get
                // the down arrow.
                holder.ivArrow.setImageDrawable(transaction.getTransactionType().equalsIgnoreCase(AppConstants.TRANSACTION_TYPE_EARNED) ||
                        transaction.getTransactionType().equalsIgnoreCase(AppConstants.TRANSACTION_TYPE_TOP_UP) ?
                        ContextCompat.getDrawable(context, R.drawable.ic_arrow_up) :
                        ContextCompat.getDrawable(context, R.drawable.ic_arrow_down)
                );

                // The divider is hidden only at position transactions.size() - 1, so with two
                // rows, row 1 hides it.
                holder.vDivider.setVisibility(position == transactions.size() - 1 ? View.GONE : View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }
}
