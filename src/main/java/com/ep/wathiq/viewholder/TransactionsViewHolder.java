/*
 * Caches the views of one transaction row, found once when the holder is created. These are the
 * number, date, branch, amount, points, earned and bonus points, a points container, a point-type
 * label, an arrow and a divider. The adapter reads and writes these public fields directly when it
 * binds a row.
 */
package com.ep.wathiq.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;

public class TransactionsViewHolder extends RecyclerView.ViewHolder {

    public TextView tvTransAmount;
    public TextView tvTransBranch;
    public TextView tvTransDate;
    public TextView tvTransNo;
    public TextView tvTransPoints;
    public TextView tvEarnedPoint;
    public TextView tvBonusPoint;
    /**
     * Container for the points views, typed as RelativeLayout. The cast in the constructor throws
     * ClassCastException if the layout puts another layout type at rl_e_points.
     */
    public RelativeLayout rlEPoints;
    public TextView tvPointType;
    public ImageView ivArrow;
    public View vDivider;

    /**
     * The lookups happen once per holder, not once per bind, because RecyclerView reuses holders
     * across rows. Any id absent from the row layout leaves its field null.
     */
    public TransactionsViewHolder(View itemView) {
        super(itemView);
        tvTransNo = (TextView) itemView.findViewById(R.id.tv_trans_no);
        tvTransDate = (TextView) itemView.findViewById(R.id.tv_trans_date);
        tvTransBranch = (TextView) itemView.findViewById(R.id.tv_trans_branch);
        tvTransAmount = (TextView) itemView.findViewById(R.id.tv_trans_amount);
        tvTransPoints = (TextView) itemView.findViewById(R.id.tv_trans_points);
        tvEarnedPoint = (TextView) itemView.findViewById(R.id.tv_earned_points);
        tvBonusPoint = (TextView) itemView.findViewById(R.id.tv_bonus_points);
        rlEPoints = (RelativeLayout) itemView.findViewById(R.id.rl_e_points);
        tvPointType = (TextView) itemView.findViewById(R.id.tv_point_type);
        ivArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
        vDivider = itemView.findViewById(R.id.v_divider);
    }
}
