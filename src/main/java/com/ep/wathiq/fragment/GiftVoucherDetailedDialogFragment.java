/*
 * Shows one gift voucher full screen inside a dialog. newInstance stores the voucher in the
 * argument bundle, onCreateView binds the views and reads it back, and populateData fills the
 * barcode image and the texts from it. onCreate picks the full-screen style and onStart stretches
 * the window to the whole screen. The close icon dismisses the dialog. The voucher travels as a
 * Serializable, so it is a copy and not the caller's object.
 */
package com.ep.wathiq.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ep.wathiq.R;
import com.ep.wathiq.helper.GlideApp;
import com.ep.wathiq.model.Gallery;
import com.ep.wathiq.model.GiftVoucher;
import com.ep.wathiq.utility.Utils;

import java.util.ArrayList;

public class GiftVoucherDetailedDialogFragment extends DialogFragment {
    /**
     * Bundle key that newInstance writes the voucher under and onCreateView reads it from.
     */
    private static final String GIFT_VOUCHER = "gift_voucher";
    private ImageView ivClose;
    private TextView tvAmount;
    private TextView tvTitle;
    private TextView tvMinAmount;
    private TextView tvMsg;
    private ImageView ivBarCode;
    private TextView tvSerialNo;
    private TextView tvValidity;
    private TextView tvIsRedeemed;
    private static ArrayList<Gallery> mImages;
    private GiftVoucher giftVoucher;

    public GiftVoucherDetailedDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Create the dialog through this factory rather than the constructor. The framework rebuilds a
     * fragment with its empty constructor and restores only the arguments bundle, so this is how
     * the voucher survives re-creation.
     */
    public static GiftVoucherDetailedDialogFragment newInstance( GiftVoucher voucher ) {
        GiftVoucherDetailedDialogFragment fragment = new GiftVoucherDetailedDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable( GIFT_VOUCHER, voucher );
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // setStyle has effect only before the dialog is created, which is why it is called in
        // onCreate and not later.
        setStyle( DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog );
    }


    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if ( dialog != null ) {
            // The window exists once the dialog has started. Setting both dimensions to
            // MATCH_PARENT here makes it fill the screen in width and height.
            dialog.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );


        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        getDialog().getWindow().setBackgroundDrawable( new ColorDrawable( android.graphics.Color.TRANSPARENT ) );
        View view = inflater.inflate( R.layout.fragment_gift_voucher_detailed, container, false );

        ivClose = ( ImageView ) view.findViewById( R.id.iv_close );
        tvAmount = ( TextView ) view.findViewById( R.id.tv_amount );
        tvTitle = ( TextView ) view.findViewById( R.id.tv_title );
        tvMinAmount = ( TextView ) view.findViewById( R.id.tv_min_amount );
        tvMsg = ( TextView ) view.findViewById( R.id.tv_msg );
        ivBarCode = ( ImageView ) view.findViewById( R.id.iv_bar_code );
        tvSerialNo = ( TextView ) view.findViewById( R.id.tv_serial_no );
        tvValidity = ( TextView ) view.findViewById( R.id.tv_validity );
        tvIsRedeemed = ( TextView ) view.findViewById( R.id.tv_redeemed );

        // If the bundle holds no voucher, populateData is skipped and every view keeps its layout
        // default.
        giftVoucher = ( GiftVoucher ) getArguments().getSerializable( GIFT_VOUCHER );

        if ( giftVoucher != null ) {
            populateData();
        }

        ivClose.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } );

        return view;
    }


    /**
     * Each text field falls back to an empty string when its source value is null. The image load
     * and the texts sit in separate try blocks, so a failing barcode load cannot stop the texts
     * from being set.
     */
    private void populateData() {
        // Without a barcode image URL the barcode view stays empty; the texts are still filled in.
        if ( giftVoucher != null ) {

            try {
                if ( giftVoucher.getBarcodeImg() != null )
                    GlideApp.with( getActivity() ).load( giftVoucher.getBarcodeImg() ).into( ivBarCode );

            } catch ( Exception ex ) {
            }

            try {
                tvSerialNo.setText( giftVoucher.getSerialNo() != null ? giftVoucher.getSerialNo() : "" );
                // The amount is followed by a space and the currency string. An amount of 50 gives
                // "50 " plus the text of R.string.aed.
                tvAmount.setText( giftVoucher.getAmount() + " " + getString( R.string.aed ) );
                // This view receives the start-date label and the formatted start date, not an
                // amount. The tvMsg and tvValidity lines below likewise carry the end date and the
                // message.
                tvMinAmount.setText( giftVoucher.getStartDate() != null ? getString( R.string.start_date ) + " " + Utils.formatDate( giftVoucher.getStartDate() ) : "" );
                tvMsg.setText( giftVoucher.getEndDate() != null ? "Valid until: " + Utils.formatDate( giftVoucher.getEndDate() ) : "" );
                tvValidity.setText( giftVoucher.getMessage() != null ? giftVoucher.getMessage() : "" );
                // The redeemed label is visible only when getIsUsed() is true; otherwise it is
                // GONE and takes no space.
                tvIsRedeemed.setVisibility( giftVoucher.getIsUsed() ? View.VISIBLE : View.GONE );
            } catch ( Exception ex ) {
                ex.printStackTrace();
            }
        }
    }


}
