/*
 * Shows a list of transactions passed in through the fragment arguments, with no network call.
 * newInstance stores the list as a Serializable, onCreate reads it back, and setUpRecyclerView
 * attaches a TransactionsAdapter only when the list has entries.
 */
package com.ep.wathiq.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.adapter.TransactionsAdapter;
import com.ep.wathiq.model.Transaction;
import com.ep.wathiq.utility.AppConstants;
import com.google.gson.Gson;

import java.util.ArrayList;

public class TransactionsFragment extends Fragment {

    private RecyclerView rvTransactions;
    private TransactionsAdapter adapter;
    private ArrayList<Transaction> transactions;

    public TransactionsFragment() {
        // Required empty public constructor
    }

    /**
     * The parameter is an ArrayList, which is Serializable, so it can go into the Bundle; each
     * Transaction must also be serializable for the arguments to be saved.
     */
    public static TransactionsFragment newInstance(ArrayList<Transaction> transactions) {
        TransactionsFragment fragment = new TransactionsFragment();
        Bundle args = new Bundle();
        args.putSerializable(AppConstants.BUNDLE_IDENTIFIER_TRANSACTIONS, transactions);
        fragment.setArguments(args);
        return fragment;
    }

    public void onResume() {
        super.onResume();
        ((DashboardActivity) getActivity()).updateToolBar(getString(R.string.transactions));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast; a missing key gives null, which setUpRecyclerView treats like an
            // empty list.
            transactions = (ArrayList<Transaction>) getArguments().getSerializable(AppConstants.BUNDLE_IDENTIFIER_TRANSACTIONS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transactions, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        rvTransactions = view.findViewById(R.id.rv_transactions);
        setUpRecyclerView();
    }

    private void setUpRecyclerView() {
        // A null or empty list leaves the RecyclerView with no layout manager or adapter, so
        // nothing is shown.
        if (transactions != null && transactions.size() > 0) {
            Gson gson = new Gson();
            // Logs the whole list as JSON at error level each time the view is created.
            Log.e("value===>>", gson.toJson(transactions));
            try {
                rvTransactions.setLayoutManager(new LinearLayoutManager(getActivity()));
                adapter = new TransactionsAdapter(getActivity(), transactions);
                rvTransactions.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
