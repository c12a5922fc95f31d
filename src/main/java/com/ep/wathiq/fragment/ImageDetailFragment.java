/*
 * Shows one gallery image full screen in a zoomable PhotoView and animates it in as a shared
 * element. onCreate postpones the enter transition and, on Lollipop and later, sets a move
 * transition. onViewCreated gives the view the passed transition name and loads the image with
 * Glide. The postponed transition is resumed through startTransition whether the load succeeds,
 * fails or throws.
 */
package com.ep.wathiq.fragment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ep.wathiq.R;
import com.ep.wathiq.helper.GlideApp;
import com.ep.wathiq.model.Gallery;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * The fragment responsible for displaying a full-screen photo image.
 */
public class ImageDetailFragment extends Fragment {

    /**
     * Argument keys; newInstance writes them and onViewCreated reads them.
     */
    private static final String EXTRA_IMAGE = "image_item";
    private static final String EXTRA_TRANSITION_NAME = "transition_name";


    /**
     * transitionName must equal the name on the source view, or the shared-element animation
     * cannot pair the two views.
     */
    public static ImageDetailFragment newInstance( final Gallery galleryItem,
                                                   final String transitionName ) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable( EXTRA_IMAGE, galleryItem );
        args.putString( EXTRA_TRANSITION_NAME, transitionName );
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );


        // The enter transition waits until the image has loaded or failed; see startTransition.
        postponeEnterTransition();

        // Transition APIs exist only from Lollipop on, so older devices get no shared-element
        // animation.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            setSharedElementEnterTransition( TransitionInflater
                    .from( getContext() )
                    .inflateTransition( android.R.transition.move ) );
        }
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate( R.layout.fragment_image_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );


        Gallery galleryItem = ( Gallery ) getArguments().getSerializable( EXTRA_IMAGE );
        String transitionName = getArguments().getString( EXTRA_TRANSITION_NAME );

        final PhotoView detailImage = ( PhotoView ) view.findViewById( R.id.detail_image );

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
            // The same version guard applies, because setTransitionName is a Lollipop API.
            detailImage.setTransitionName( transitionName );
        }

        detailImage.setBackgroundColor( ContextCompat.getColor( getActivity(), R.color.colorTrans ) );

        try {
            // The placeholder is shown while loading, and the same drawable is used on error.
            GlideApp.with( getActivity() )
                    .load( galleryItem.getImage() )
                    .placeholder( R.drawable.place_holder )
                    .error( R.drawable.place_holder )
                    .listener( new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed( GlideException e, Object model, Target<Drawable> target, boolean isFirstResource ) {
                            startTransition();
                            // Returning false lets Glide still put the error drawable into the
                            // view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady( Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource ) {
                            // Returning false lets Glide set the loaded drawable itself; the
                            // listener only observes.
                            startTransition();
                            return false;
                        }
                    } )
                    .into( detailImage );

        }catch ( Exception ex ){
            ex.printStackTrace();
            // If the load cannot even start, for example because galleryItem is null, the
            // transition is still resumed so the screen is not left waiting.
            startTransition();
        }


    }

    /**
     * Starts the enter transition postponed here and the one of the pager holding this page.
     */
    private void startTransition() {
        startPostponedEnterTransition();
        // There is no parent when the fragment sits directly in an activity. In that case only
        // this fragment's own transition is started.
        if ( getParentFragment() != null ) {
            getParentFragment().startPostponedEnterTransition();
        }
    }
}
