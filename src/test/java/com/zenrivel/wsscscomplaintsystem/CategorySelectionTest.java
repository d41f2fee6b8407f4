package com.zenrivel.wsscscomplaintsystem;

import static com.zenrivel.wsscscomplaintsystem.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewpagerindicator.TitlePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategorySelectionTest {

    @Test
    public void startShowsTheCategoryPagerWithItsIndicators() {
        CategorySelection home = Robolectric.setupActivity(CategorySelection.class);
        ViewPager pager = home.findViewById(R.id.view_pager);
        String[] titles = {"Sanitation", "Water Supply", "Administration", "Complaint Cell"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int page = 0; page < titles.length; page++) {
            assertEquals(titles[page], pager.getAdapter().getPageTitle(page));
        }
        assertEquals(titles.length, ((LinearLayout) home.findViewById(R.id.view_pager_indicator)).getChildCount());
        ((TitlePageIndicator) home.findViewById(R.id.tabController)).setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void selectOpensTheFormWithEachPagesCategoryCode() {
        CategorySelection home = Robolectric.setupActivity(CategorySelection.class);
        String[] codes = {"3", "4", "2", "1"};
        for (int page = 0; page < codes.length; page++) {
            ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(page);
            home.findViewById(R.id.SelectCategory).performClick();
            Intent form = shadowOf(home).getNextStartedActivity();
            assertEquals("android.intent.action.form", form.getAction());
            assertEquals(codes[page], form.getStringExtra("selectedCategory"));
            assertEquals(MainActivity.class.getName(),
                    home.getPackageManager().resolveActivity(form, 0).activityInfo.name);
        }
    }

    @Test
    public void contactUsOpensFromTheDrawer() {
        CategorySelection home = Robolectric.setupActivity(CategorySelection.class);
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.developBy, 0);
        Intent contact = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactUs.class.getName(), contact.getComponent().getClassName());
        ViewGroup page = Robolectric.buildActivity(ContactUs.class, contact).setup().get().findViewById(android.R.id.content);
        assertTrue(((TextView) page.getChildAt(0)).getText().toString().contains("Helpline: 1234"));
    }

    @Test
    public void searchForANumberWithNoneSaysNoDataFound() throws Exception {
        AppTestSupport.startServer();
        CategorySelection home = Robolectric.setupActivity(CategorySelection.class);
        search(home, "923002220002");
        waitFor(() -> "no data found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void searchRefusesANumberNotStarting923OrNot12DigitsLong() {
        CategorySelection home = Robolectric.setupActivity(CategorySelection.class);
        assertEquals("please start with 923", search(home, "924002220003").getError().toString());
        assertEquals("Please enter Valid Number", search(home, "9230022").getError().toString());
    }

    /** Opens the drawer's search dialog, enters the number and presses Search; returns the number field. */
    static EditText search(CategorySelection home, String number) {
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.searchComplaints, 0);
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.getNumber);
        field.setText(number);
        ShadowDialog.getLatestDialog().findViewById(R.id.SeachInDatabase).performClick();
        return field;
    }
}
