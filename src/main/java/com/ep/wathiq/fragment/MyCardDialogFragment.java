/*
 * Shows the user's membership card and its barcode in a full-screen, transparent dialog. onCreate
 * reads the card number, type, image URLs and user id from shared preferences. onCreateView binds
 * the views and shows the card at once when both image URLs are stored. populateData loads the two
 * images through Glide when the device is online and from files in the app's external files
 * directory when it is offline. It then sets the card type text and plays a slide-up animation.
 * The refresh button calls populateData again with caching disabled.
 */
package com.ep.wathiq.fragment;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.ep.wathiq.R;
import com.ep.wathiq.helper.GlideApp;
import com.ep.wathiq.helper.RotateTransformation;
import com.ep.wathiq.model.Gallery;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

import java.io.File;
import java.util.ArrayList;

public class MyCardDialogFragment extends DialogFragment {

    private static final String EXTRA_URL = "url";
    /**
     * Only a few fields below feed the display: the views, the two URLs and cardType. They are set
     * in onCreate and onCreateView before populateData reads them.
     */
    private RelativeLayout rlRootView;
    private SharedPreferences sharedPref;
    private ImageView ivClose;
    private ImageView ivBarCode;
    private RelativeLayout rlContainer;
    private TextView tvCardType;
    private ImageView ivCard;
    private ImageView ivRefresh;
    private static ArrayList<Gallery> mImages;
    /**
     * Each string stays null when its preference key is missing, because getUserFromLocal only
     * assigns the keys that are present.
     */
    private String cardNo, cardType;
    private String cardBarCodeImageUrl;
    private String cardImageUrl;
    private int userId = 0;


    /**
     * No arguments are passed; all card data comes from shared preferences in onCreate.
     */
    public static MyCardDialogFragment newInstance() {
        MyCardDialogFragment fragmentDialog = new MyCardDialogFragment();
        Bundle bundle = new Bundle();

        fragmentDialog.setArguments(bundle);
        return fragmentDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be read here, before onCreateView, because the first populateData call
        // there depends on the URLs.
        sharedPref = Utils.getSharedPref(getActivity());
        if (sharedPref != null) {
            getUserFromLocal();
        }
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
    }

    /**
     * Each key is checked with contains first. Absent keys leave the field at its default: 0 for
     * userId and null for the strings.
     */
    private void getUserFromLocal() {
        if (sharedPref.contains(AppConstants.SPK_USER_ID)) {
            userId = sharedPref.getInt(AppConstants.SPK_USER_ID, 0);
        }
        if (sharedPref.contains(AppConstants.SPK_USER_CARD_BARCODE_URL)) {
            cardBarCodeImageUrl = sharedPref.getString(AppConstants.SPK_USER_CARD_BARCODE_URL, null);
        }
        if (sharedPref.contains(AppConstants.SPK_USER_CARD_URL)) {
            cardImageUrl = sharedPref.getString(AppConstants.SPK_USER_CARD_URL, null);
        }
        if (sharedPref.contains(AppConstants.SPK_USER_CARD)) {
            cardNo = sharedPref.getString(AppConstants.SPK_USER_CARD, null);
        }
        if (sharedPref.contains(AppConstants.SPK_USER_CARD_TYPE)) {
            cardType = sharedPref.getString(AppConstants.SPK_USER_CARD_TYPE, null);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window only exists once the dialog has started, so the full-screen size is
        // applied here on every start.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets only the layout's own drawing show, without the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.fragment_mycard_new, container, false);

        ivClose = view.findViewById(R.id.iv_close);
        ivBarCode = view.findViewById(R.id.iv_bar_code);
        rlContainer = view.findViewById(R.id.rl_container);
        rlRootView = view.findViewById(R.id.rl_root);
        tvCardType = view.findViewById(R.id.tv_card_type);
        ivCard = view.findViewById(R.id.iv_card);
        ivRefresh = view.findViewById(R.id.iv_refresh);

        // The first load only runs when both URLs are stored. Otherwise the card stays blank until
        // refresh is pressed, and refresh loads regardless of the URLs.
        if (cardBarCodeImageUrl != null && cardImageUrl != null) {
            populateData(false);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh passes true so the images are fetched again instead of coming from
                // Glide's caches.
                populateData(true);

            }
        });

        return view;
    }

    /**
     * When skipCache is true, Glide's memory and disk caches are skipped. The offline branch
     * ignores the flag. The card is sized to _250sdp by _385sdp and the barcode to _60sdp by
     * _210sdp.
     */
    private void populateData(boolean skipCache) {
        // When the network check fails, populateData falls back to the image files saved on the
        // device.
        if (Utils.isNetworkConnected(getActivity())) {
            RequestOptions cardOption = null;
            RequestOptions barcodeOption = null;
            // The two options objects differ only in their caching settings; both branches use the
            // same override sizes.
            if (skipCache) {
                // Bypass all caches so the images are fetched again
                cardOption = new RequestOptions()
                        .override(getResources().getDimensionPixelSize(R.dimen._250sdp), getResources().getDimensionPixelSize(R.dimen._385sdp))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .signature(new ObjectKey(System.currentTimeMillis()));
                barcodeOption = new RequestOptions()
                        .override(getResources().getDimensionPixelSize(R.dimen._60sdp), getResources().getDimensionPixelSize(R.dimen._210sdp))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .signature(new ObjectKey(System.currentTimeMillis()));
            } else {
                cardOption = new RequestOptions()
                        .override(getResources().getDimensionPixelSize(R.dimen._250sdp), getResources().getDimensionPixelSize(R.dimen._385sdp));

                barcodeOption = new RequestOptions()
                        .override(getResources().getDimensionPixelSize(R.dimen._60sdp), getResources().getDimensionPixelSize(R.dimen._210sdp));
            }

            // Both options are always set by the branch above, so these checks always pass.
            if (cardOption != null) {
                try {
                    GlideApp.with(getActivity())
                            .load(cardImageUrl)
                            .apply(cardOption).into(ivCard);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            if (barcodeOption != null) {
                try {
                    GlideApp.with(getActivity())
                            .load(cardBarCodeImageUrl)
                            .apply(barcodeOption)
                            .transform(new RotateTransformation(getActivity(), 90))
                            .into(ivBarCode);
                } catch (Exception e) {
                    // Ignored.
                }
            }

        } else {
            // Offline: show the locally stored card images
            try {
                // The path is the app's external files directory, a separator, and the file name
                // given by Utils. If that file does not exist, the barcode view is left untouched.
                File imgFile = new File(getActivity().getExternalFilesDir(null) + File.separator + Utils.getCardBarCodeImageFile(getActivity()));

                if (imgFile.exists()) {
                    try {
                        GlideApp.with(getActivity())
                                .load(imgFile.getAbsolutePath())
                                .transform(new RotateTransformation(getActivity(), 90))
                                .into(ivBarCode);
                    } catch (Exception e) {
                        // Ignored.
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                File imgFile;
                // Same lookup for the card image. Unlike the online path, no size override is
                // applied here.
                imgFile = new File(getActivity().getExternalFilesDir(null) + File.separator + Utils.getCardImageFile(getActivity()));
                if (imgFile.exists()) {
                    try {
                        GlideApp.with(getActivity())
                                .load(imgFile.getAbsolutePath())
                                .into(ivCard);
                    } catch (Exception ex) {
                        // Ignored.
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The card type text is only set when the preference existed, so a missing type keeps the
        // layout's default text.
        if (cardType != null) {
            tvCardType.setText(cardType);
        }
        Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

        // The slide-up animation replays on every populateData call, including each refresh.
        rlContainer.startAnimation(slideUp);
    }

}
