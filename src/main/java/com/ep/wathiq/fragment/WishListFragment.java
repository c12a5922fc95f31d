/*
 * Lets the user build a list of free-text wish items and post it to the server. Text from the edit
 * field is appended to an in-memory list when the add button or the keyboard's Go action is used.
 * The recycler adapter holds that same list, so each change is followed by notifyDataSetChanged
 * and a refresh of the submit button. Submitting joins the items into one comma-separated string,
 * which both the request parameters and the hash token read, then enqueues the call. The list is
 * cleared once the server reports success with a message, and the user id is read from shared
 * preferences in onCreate.
 */
package com.ep.wathiq.fragment;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.adapter.WishListAdapter;
import com.ep.wathiq.handler.WishListListener;
import com.ep.wathiq.model.GeneralResponse;
import com.ep.wathiq.model.WishListParam;
import com.ep.wathiq.restapi.APIHandler;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clicks on the add button, the submit layout and the outer container all arrive in the single
 * onClick switch below.
 */
public class WishListFragment extends Fragment implements View.OnClickListener{
    private RecyclerView rvWishList;
    private EditText etWishList;
    private TextView tvAddButton;
    private WishListAdapter adapter;
    /**
     * The adapter receives this list by reference, so every add, delete and clear changes it in
     * place and then notifies the adapter.
     */
    private List<String> wishlist=new ArrayList<>();
    /**
     * Items joined with commas, rebuilt by getWishListItemString before each submit, and null when
     * the list is empty.
     */
    private String wishListItemsInString;
    /**
     * Stays 0 when preferences are unavailable or hold no user id.
     */
    private int userId=0;
    private SharedPreferences sharedPref;
    private LinearLayout llContainer;
    private RelativeLayout rlSubmit;
    private ProgressBar pbIndicator;

    /**
     * Attaches an empty arguments bundle, and nothing reads values from it.
     */
    public static WishListFragment newInstance() {
        WishListFragment fragment = new WishListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        // The host must be DashboardActivity, because the toolbar title is set through a cast
        // after this call.
        super.onResume();
        ((DashboardActivity)getActivity()).updateToolBar(getString(R.string.wish_list));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If preferences come back null, userId keeps its default of 0.
        sharedPref= Utils.getSharedPref(getActivity());
        if(null!=sharedPref){
            getUserFromLocal();
        }
        getArguments();
    }

    private void getUserFromLocal() {
        if(sharedPref.contains(AppConstants.SPK_USER_ID)){
            userId=sharedPref.getInt(AppConstants.SPK_USER_ID,0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_wish_list, container ,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views exist only after inflation, so the lookups and listeners are wired from here.
        initView(view);
    }

    private void initView(View view) {
        rvWishList=view.findViewById(R.id.rv_wish_list);
        etWishList=view.findViewById(R.id.et_wish_list);
        tvAddButton=view.findViewById(R.id.tv_add);
        rlSubmit=view.findViewById(R.id.rl_submit);
        llContainer=view.findViewById(R.id.ll_container);
        pbIndicator=view.findViewById(R.id.pb_indicator);
        setCustomFontToEditText();
        registerListener();
        setUpRecyclerView();
    }

    private void setUpRecyclerView() {
        rvWishList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The delete callback removes the item at the position the adapter passes in, refreshes
        // the rows, and hides submit if the list became empty.
        adapter=new WishListAdapter(getActivity(), wishlist, new WishListListener() {
            @Override
            public void onDelete(int position) {
                if(null!=wishlist&&wishlist.size()>0){
                    wishlist.remove(position);
                    adapter.notifyDataSetChanged();
                    toggleSubmitButton();
                }
            }
        });
        rvWishList.setAdapter(adapter);
    }

    private void toggleSubmitButton() {
        if(null!=wishlist){
            // Submit is shown only while at least one item is queued, so deleting the only item
            // hides it.
            rlSubmit.setVisibility(wishlist.size()>0?View.VISIBLE:View.GONE);
        }
    }


    private void setCustomFontToEditText(){
        try {

            // If the font fails to load, the exception is caught and printed and the field keeps
            // its default typeface.
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "font/DAXCOMPM_2.TTF");
            etWishList.setTypeface(tf);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void registerListener(){
        tvAddButton.setOnClickListener(this);
        rlSubmit.setOnClickListener(this);
        llContainer.setOnClickListener(this);
        // Each keystroke checks again whether the add button should be shown.
        etWishList.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                toggleAddButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etWishList.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The Go action is consumed even when the field is empty, so nothing is added and
                // the event is not passed on to default handling.
                if(actionId==EditorInfo.IME_ACTION_GO){
                    if(!etWishList.getText().toString().isEmpty()){
                        addProduct();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void toggleAddButton() {
        // The add button appears for any non-empty text, including input made only of spaces.
        tvAddButton.setVisibility(etWishList.getText().toString().length()>0?View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_add:
                if(!etWishList.getText().toString().isEmpty()){
                    addProduct();
                }
                break;
            case R.id.rl_submit:
                Utils.hideKeyboard(getActivity());
                // The keyboard is hidden first, and with an empty list the submit click does
                // nothing more.
                if(null!=wishlist&&wishlist.size()>0){
                    submit();
                }

                break;
            case R.id.ll_container:
                Utils.hideKeyboard(getActivity());
                break;

        }
    }

    private void submit() {
        // This must run first, because getWishListParam and getToken both read the joined string
        // it leaves in wishListItemsInString.
        getWishListItemString();
        WishListParam wishListParam=getWishListParam();
        if(wishListParam!=null){
            // Progress stays visible until one of the two callbacks hides it.
            toggleProgress(true);
            APIHandler.getApiService().postWishList(wishListParam).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    // The response can arrive after the fragment is detached, and returning early
                    // avoids touching views or getActivity without a host.
                    if(!isAdded()) return;
                    toggleProgress(false);
                    if(response.isSuccessful()){
                        GeneralResponse generalResponse= response.body();
                        if(null!=generalResponse&&generalResponse.getResponse()!=null){
                            // On success, the list and field are cleared only when the server also
                            // sent a message; when status is false, the message is shown and the
                            // list is kept.
                            if(generalResponse.getResponse().getStatus()){
                                if(generalResponse.getResponse().getMessage()!=null){
                                    Toast.makeText(getActivity(),generalResponse.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                                    updateViewsToNull();
                                }
                            }else {
                                if(generalResponse.getResponse().getMessage()!=null){
                                    Toast.makeText(getActivity(),generalResponse.getResponse().getMessage(), Toast.LENGTH_SHORT).show();

                                }
                            }
                        }

                    }else {
                        // Non-2xx responses and network failures both show the same timeout
                        // message.
                        Toast.makeText(getActivity(), getString(R.string.server_timeout_msg),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    if(!isAdded()) return;
                    toggleProgress(false);
                    t.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.server_timeout_msg),Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void updateViewsToNull() {
        // Clears the shared list in place, so the adapter, which holds the same reference, sees it
        // empty.
        wishlist.clear();
        adapter.notifyDataSetChanged();
        etWishList.setText(null);
        toggleSubmitButton();
    }

    private void getWishListItemString() {
        try {
            wishListItemsInString=null;
            if(null!=wishlist&&wishlist.size()>0){
                for (String item:wishlist
                     ) {
                    // For example, [milk, bread, eggs] becomes "milk, bread, eggs": the first item
                    // starts the string and each later one is appended after a comma and a space.
                    if(wishListItemsInString==null){
                        wishListItemsInString=item;
                    }else {
                        wishListItemsInString+=", "+item;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void toggleProgress(boolean toShow){
        pbIndicator.setVisibility(toShow? View.VISIBLE:View.GONE);
    }

    private WishListParam getWishListParam() {
        WishListParam wishListParam= new WishListParam();
        try {
            // A null joined string is sent as an empty string, the same value getToken hashes.
            wishListParam.setItems(wishListItemsInString==null?"":wishListItemsInString);
            wishListParam.setUser_id(userId);
            wishListParam.setToken(getToken());

        }catch (Exception e){
            e.printStackTrace();
        }
        return  wishListParam;
    }

    private String getToken() {
        String token=null;
        ContentValues contentValues=new ContentValues();
        try {
            // The token is built from the same items string and user id that go into the request,
            // under the constant keys; if an exception is thrown, it stays null.
            contentValues.put(AppConstants.WISH_LIST_ITEMS,wishListItemsInString==null?"":wishListItemsInString);
            contentValues.put(AppConstants.USER_ID,userId);
            token= Utils.CreateHashToken(contentValues);
        }catch (Exception e){
            e.printStackTrace();
        }
        return token;
    }


    private void addProduct() {
        try {
            // The text is stored as typed, without trimming, and clearing the field then hides the
            // add button through the text watcher.
            wishlist.add(etWishList.getText().toString());
            etWishList.setText(null);
            adapter.notifyDataSetChanged();
            toggleSubmitButton();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
