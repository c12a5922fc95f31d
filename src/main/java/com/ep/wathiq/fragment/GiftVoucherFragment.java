/*
 * Lists the signed-in user's gift vouchers and opens one when it is tapped. onCreate reads the
 * user id from shared preferences, and onViewCreated binds the views and starts a Retrofit request
 * when a network is available. The fetched list is kept in giftVouchers. Both setUpRecyclerView
 * and the row click handler read that list, so the adapter is built only after data has arrived. A
 * tap hands the chosen voucher to DashboardActivity for navigation.
 */
package com.ep.wathiq.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.adapter.GiftVoucherAdapter;
import com.ep.wathiq.handler.GiftVoucherListener;
import com.ep.wathiq.model.GiftVoucher;
import com.ep.wathiq.model.GiftVoucherResponse;
import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftVoucherFragment extends Fragment {
    private GiftVoucherAdapter adapter;
    private List<GiftVoucher> giftVouchers;
    private RecyclerView rvGiftVoucher;
    private ProgressBar pbIndicator;
    private TextView tvNoDataFound;
    private SharedPreferences sharedPref;
    /**
     * 0 means no stored user. getGiftVoucher sends no request in that case, and the spinner is not
     * shown either.
     */
    private int userId = 0;

    public GiftVoucherFragment() {
        // Required empty public constructor
    }

    public static GiftVoucherFragment newInstance() {
        GiftVoucherFragment fragment = new GiftVoucherFragment();
        Bundle args = new Bundle();
        fragment.setArguments( args );
        return fragment;
    }

    /**
     * Resets the toolbar title each time the fragment comes back to the front. The host must be a
     * DashboardActivity, or the cast throws.
     */
    @Override
    public void onResume() {
        super.onResume();
        ( ( DashboardActivity ) getActivity() ).updateToolBar( getString( R.string.gift_voucher ) );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        sharedPref = Utils.getSharedPref( getActivity() );
        // The user id is loaded before any view exists, so initViews can use it straight away.
        if ( sharedPref != null ) getUserFromLocal();
        getArguments();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        return inflater.inflate( R.layout.fragment_gift_voucher, container, false );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );
        initViews( view );
    }

    private void initViews( View view ) {
        rvGiftVoucher = ( RecyclerView ) view.findViewById( R.id.rv_gift_vouchers );
        pbIndicator = ( ProgressBar ) view.findViewById( R.id.pb_indicator );
        tvNoDataFound = ( TextView ) view.findViewById( R.id.tv_no_data_found );

        // When offline, only a toast is shown. There is no retry, and the list stays empty.
        if ( Utils.isNetworkConnected( getActivity() ) ) {
            getGiftVoucher();
        } else {
            Toast.makeText( getActivity(), getString( R.string.no_internet ), Toast.LENGTH_SHORT ).show();
        }
        // On first display giftVouchers is still null, so this call does nothing. The response
        // callback calls it again once results exist.
        setUpRecyclerView();
    }


    /**
     * Retrofit delivers these callbacks on the main thread, so they can touch views directly. The
     * progress bar is hidden as soon as any reply or failure arrives.
     */
    private void getGiftVoucher() {
        if ( userId != 0 ) {
            toggleProgress( true );
            APIHandler.getApiService().getGiftVoucher( userId ).enqueue( new Callback<GiftVoucherResponse>() {
                @Override
                public void onResponse( Call<GiftVoucherResponse> call, Response<GiftVoucherResponse> response ) {
                    // The fragment may have been detached while the request was in flight. In that
                    // case getString and the views must not be used.
                    if ( !isAdded() ) return;
                    toggleProgress( false );
                    // Outcomes: a true status with a non-empty list shows the list. A true status
                    // with no result or an empty list shows the no-data label, with the server
                    // message as its text when there is one. A false status shows the label and
                    // toasts the message. A null body shows only the label. A body with no
                    // response block changes nothing beyond hiding the spinner.
                    if ( response.isSuccessful() ) {
                        GiftVoucherResponse responseBody = response.body();
                        if ( responseBody != null ) {
                            if ( responseBody.getResponse() != null ) {
                                if ( responseBody.getResponse().getStatus() ) {
                                    if ( responseBody.getResult() != null ) {
                                        if ( responseBody.getResult().getGiftVouchers() != null && responseBody.getResult().getGiftVouchers().size() > 0 ) {
                                            giftVouchers = responseBody.getResult().getGiftVouchers();
                                            setUpRecyclerView();
                                        } else {
                                            tvNoDataFound.setVisibility( View.VISIBLE );
                                            if ( responseBody.getResponse().getMessage() != null )
                                                tvNoDataFound.setText( responseBody.getResponse().getMessage() );
                                        }
                                    } else {
                                        tvNoDataFound.setVisibility( View.VISIBLE );
                                        if ( responseBody.getResponse().getMessage() != null )
                                            tvNoDataFound.setText( responseBody.getResponse().getMessage() );
                                    }
                                } else {
                                    tvNoDataFound.setVisibility( View.VISIBLE );
                                    if ( responseBody.getResponse().getMessage() != null )
                                        Toast.makeText( getActivity(), responseBody.getResponse().getMessage(), Toast.LENGTH_SHORT ).show();
                                }
                            }
                        } else {
                            tvNoDataFound.setVisibility( View.VISIBLE );
                        }
                    } else {
                        // Non-2xx HTTP replies land here. They get a toast, and the no-data label
                        // stays hidden.
                        Toast.makeText( getActivity(), getString( R.string.server_timeout_msg ), Toast.LENGTH_SHORT ).show();
                    }
                }

                @Override
                public void onFailure( Call<GiftVoucherResponse> call, Throwable t ) {
                    if ( !isAdded() ) return;
                    toggleProgress( false );
                    // A transport failure shows both the no-data label and a timeout toast.
                    tvNoDataFound.setVisibility( View.VISIBLE );
                    Toast.makeText( getActivity(), getString( R.string.server_timeout_msg ), Toast.LENGTH_SHORT ).show();
                }
            } );
        }
    }

    private void toggleProgress( boolean show ) {
        pbIndicator.setVisibility( show ? View.VISIBLE : View.GONE );
    }

    private void getUserFromLocal() {
        if ( sharedPref != null ) {
            // When the key is absent, userId keeps its default of 0, which blocks the request.
            if ( sharedPref.contains( AppConstants.SPK_USER_ID ) ) {
                userId = sharedPref.getInt( AppConstants.SPK_USER_ID, 0 );
            }
        }
    }

    /**
     * Builds a new layout manager and adapter on each call, and only when at least one voucher
     * exists. With an empty list the RecyclerView is left as it was.
     */
    private void setUpRecyclerView() {
        if ( giftVouchers != null && giftVouchers.size() > 0 ) {
            rvGiftVoucher.setLayoutManager( new LinearLayoutManager( getActivity() ) );
            adapter = new GiftVoucherAdapter( getActivity(), giftVouchers, new GiftVoucherListener() {
                @Override
                public void onItemClick( int position ) {
                    if ( giftVouchers != null ) {
                        // position indexes the same list object the adapter was given, so it picks
                        // the tapped voucher.
                        GiftVoucher giftVoucher = giftVouchers.get( position );
                        if ( giftVoucher != null ) {
                            // The tapped voucher goes in its own parameter slot, and the other
                            // slots get null or 0. A host that is not a DashboardActivity throws
                            // here, and the catch swallows it.
                            try {
                                ( ( DashboardActivity ) getActivity() )
                                        .navigateFragment( 25, null, null, null, null, 0, null, null,
                                                0, 0, null, giftVoucher, null );
                            } catch ( Exception e ) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } );
            rvGiftVoucher.setAdapter( adapter );
        }
    }
}
