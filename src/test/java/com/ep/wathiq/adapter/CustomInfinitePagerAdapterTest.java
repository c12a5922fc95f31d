/*
 * Checks how BannerAdapter maps pager pages to banners for endless scrolling. itemsShown reads
 * getPosition for every page up to getCount. Two or more banners get two extra pages, a copy of
 * the last banner before the first and a copy of the first after the last: with 3 banners there
 * are 5 pages showing 2, 0, 1, 2, 0. One banner gets no copies, and none gives no pages.
 */
package com.ep.wathiq.adapter;

import static org.junit.Assert.assertEquals;

import com.ep.wathiq.model.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomInfinitePagerAdapterTest {

    private static BannerAdapter adapterOf(int banners) {
        List<Banner> list = new ArrayList<>();
        for (int i = 0; i < banners; i++) {
            list.add(new Banner());
        }
        // Blank banners are enough, since only counts and positions are checked.
        return new BannerAdapter(RuntimeEnvironment.getApplication(), list, null);
    }

    private static List<Integer> itemsShown(BannerAdapter adapter) {
        List<Integer> items = new ArrayList<>();
        for (int page = 0; page < adapter.getCount(); page++) {
            items.add(adapter.getPosition(page));
        }
        return items;
    }

    @Test
    public void pagesShowEveryItemBetweenTheLastAndTheFirst() {
        assertEquals(Arrays.asList(2, 0, 1, 2, 0), itemsShown(adapterOf(3)));
        // Two banners give four pages, with the last and first copies wrapping around.
        assertEquals(Arrays.asList(1, 0, 1, 0), itemsShown(adapterOf(2)));
    }

    @Test
    public void oneBannerIsOnePageAndNoneIsNoPage() {
        assertEquals(Arrays.asList(0), itemsShown(adapterOf(1)));
        // No banners means no pages at all, so getPosition is never asked.
        assertEquals(0, adapterOf(0).getCount());
    }
}
