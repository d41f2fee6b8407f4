package com.zenrivel.wsscscomplaintsystem;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategorySelectionTest {

    @Test
    public void startShowsTheCategoryPagerWithItsTitles() {
        CategorySelection activity = Robolectric.setupActivity(CategorySelection.class);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Sanitation", pager.getAdapter().getPageTitle(0));
    }
}
