/*
 * Lists corporate offices in a RecyclerView. Each row shows the city as the branch name, the
 * address, a labelled phone and email that are hidden when blank, and a divider. Three separate
 * taps reach a CorporateListener: the map row passes the whole Office, while the phone and email
 * views pass just their strings.
 */
package com.ep.wathiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.handler.CorporateListener;
import com.ep.wathiq.model.Office;
import com.ep.wathiq.viewholder.CorpOfficeViewHolder;

import java.util.List;

/**
 * Adapter for list of corporate offices
 */
public class CorpOfficeAdapter extends RecyclerView.Adapter<CorpOfficeViewHolder> {

    private final Context context;
    private final List<Office> offices;
    private final CorporateListener listener;

    public CorpOfficeAdapter(Context context, List<Office> offices, CorporateListener listener) {
        this.context = context;
        this.offices = offices;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CorpOfficeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CorpOfficeViewHolder(LayoutInflater.from(context).inflate(R.layout.row_corp_office, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CorpOfficeViewHolder holder, int position) {
        if (offices.get(position) != null) {
            final Office office = offices.get(position);
            try {
                holder.tvBranchName.setText(office.getCityName() != null ? office.getCityName() : "");
                holder.tvAddress.setText(office.getAddress() != null ? office.getAddress() : "");
                // The phone reads as the R.string.tel label, then " : ", then the number, and a
                // null number gives empty text.
                holder.tvPhone.setText(office.getPhone() != null ? context.getString(R.string.tel) + " : " + office.getPhone() : "");
                // The phone view shows only for a non-null, non-empty number. An empty number
                // still gets its label text above but stays GONE.
                holder.tvPhone.setVisibility(office.getPhone() != null && !office.getPhone().equalsIgnoreCase("") ? View.VISIBLE : View.GONE);
                holder.tvEmail.setText(office.getEmail() != null ? context.getString(R.string.email) + " : " + office.getEmail() : "");
                // Email follows the same rule as phone: labelled text from R.string.email, visible
                // only when non-null and non-empty.
                holder.tvEmail.setVisibility(office.getEmail() != null && !office.getEmail().equalsIgnoreCase("") ? View.VISIBLE : View.GONE);
                // Only the last office row hides its divider.
                holder.vDivider.setVisibility(position == offices.size() - 1 ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The map action hangs on rlViewOnMap alone, and no listener is set on the row itself.
            holder.rlViewOnMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null) {
                            listener.onShowOnMapClicked(office);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null) {
                            // A GONE view takes no taps, so this call comes only from a row whose
                            // phone was visible at bind time, that is, non-null and non-empty.
                            listener.onPhoneClicked(office.getPhone());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.tvEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null) {
                            // As with phone, the email string is sent raw, without the label added
                            // for display.
                            listener.onEmailClicked(office.getEmail());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return offices.size();
    }
}
