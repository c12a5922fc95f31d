/*
 * Checks four list adapters for a picture that lingers in a recycled row. Each adapter gets two
 * items built by Gson from JSON literals: the first with a picture URL on the test server, the
 * second without one. assertDropped binds both into one view holder and then checks that the first
 * picture is gone. The server's picture is recognised only by its 32 by 20 shape.
 */
package com.ep.wathiq.adapter;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.JobTest;
import com.ep.wathiq.model.Brand;
import com.ep.wathiq.model.Deal;
import com.ep.wathiq.model.GiftVoucher;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.function.Function;

public class RecycledRowTest extends JobTest {

    @Test
    public void aRowBoundToAnItemWithoutAPictureDropsTheOneItShowedBefore() {
        // The image URL is made from the server's API base and single-quoted, which Gson's lenient
        // parsing accepts along with the unquoted keys below.
        String picture = "'" + server.baseUrl().replace("/api/", "/images/deal.png") + "'";
        Gson gson = new Gson();
        assertDropped(new BrandAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                gson.fromJson("{logo:" + picture + "}", Brand.class), gson.fromJson("{}", Brand.class)), null), row -> row.ivComp);
        // Hot deals and in-store deals both show the logo of a deal's brand, so they share the
        // same two deals.
        Deal withLogo = gson.fromJson("{brand:{logo:" + picture + "}}", Deal.class), without = gson.fromJson("{brand:{}}", Deal.class);
        assertDropped(new HotDealsAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(withLogo, without), null), row -> row.ivCompLogo);
        assertDropped(new InStoreAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(withLogo, without), null), row -> row.ivCompLogo);
        // Both vouchers are unused, so they differ only in their barcode picture.
        assertDropped(new GiftVoucherAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                gson.fromJson("{is_used:false,barcode_img:" + picture + "}", GiftVoucher.class), gson.fromJson("{is_used:false}", GiftVoucher.class)), null), row -> row.ivBarCode);
    }

    /** Binds item 0, with the server's 32x20 picture, then item 1, without one, into the same row. */
    private static <H extends RecyclerView.ViewHolder> void assertDropped(RecyclerView.Adapter<H> adapter, Function<H, ImageView> image) {
        // A throwaway FrameLayout serves as the parent; view type 0 is the only one used.
        H row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Laid out, as in a list, so that Glide knows the size of a picture that fills the width.
        row.itemView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // The row is given its measured height, so the image views have a real size before the
        // first bind.
        row.itemView.layout(0, 0, 480, row.itemView.getMeasuredHeight());
        adapter.onBindViewHolder(row, 0);
        // Glide loads asynchronously, so the test polls until the first item's picture is in
        // place.
        waitFor(() -> isServerPicture(image.apply(row).getDrawable()));
        adapter.onBindViewHolder(row, 1);
        // Lets any clear or load posted by the second bind run before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(isServerPicture(image.apply(row).getDrawable()));
    }

    private static boolean isServerPicture(Drawable drawable) {
        // A shape test that survives scaling: a 480 by 300 picture gives 480 × 20 = 9600 = 300 ×
        // 32. A null drawable, or one of another shape, does not count.
        return drawable != null && drawable.getIntrinsicWidth() * 20 == drawable.getIntrinsicHeight() * 32;
    }
}
