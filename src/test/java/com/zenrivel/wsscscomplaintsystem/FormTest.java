package com.zenrivel.wsscscomplaintsystem;

import static com.zenrivel.wsscscomplaintsystem.AppTestSupport.click;
import static com.zenrivel.wsscscomplaintsystem.AppTestSupport.dialogShows;
import static com.zenrivel.wsscscomplaintsystem.AppTestSupport.fillForm;
import static com.zenrivel.wsscscomplaintsystem.AppTestSupport.openForm;
import static com.zenrivel.wsscscomplaintsystem.AppTestSupport.startForm;
import static com.zenrivel.wsscscomplaintsystem.AppTestSupport.storedComplaints;
import static com.zenrivel.wsscscomplaintsystem.AppTestSupport.submitComplaint;
import static com.zenrivel.wsscscomplaintsystem.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import complaints.ComplaintsServer;

@RunWith(RobolectricTestRunner.class)
public class FormTest {

    private ConnectivityManager connectivity;
    private NetworkInfo network;

    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        network = connectivity.getActiveNetworkInfo();
    }

    @Test
    public void formLoadsUnionCouncilsAndPrioritiesBehindTheirPrompts() throws Exception {
        MainActivity form = openForm(0);
        Spinner uc = form.findViewById(R.id.AssignedUC);
        Spinner priority = form.findViewById(R.id.ComplainerPriority);
        assertEquals(4, uc.getAdapter().getCount());
        assertEquals("Please select Union Council", uc.getAdapter().getItem(0));
        assertEquals("UC-2 Model Town", uc.getAdapter().getItem(2));
        assertEquals("Please select Complaint Priority", priority.getAdapter().getItem(0));
        assertEquals("Urgent", priority.getAdapter().getItem(2));
    }

    @Test
    public void withoutConnectionTheFormOffersRetryWhichLoadsItOnceBack() throws Exception {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity form = openForm(1);
        assertTrue(dialogShows("No internet Connection"));
        assertEquals(View.INVISIBLE, form.findViewById(R.id.wApp).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        click("Retry");
        waitFor(() -> form.findViewById(R.id.wApp).getVisibility() == View.VISIBLE);
        assertEquals(4, ((Spinner) form.findViewById(R.id.AssignedUC)).getAdapter().getCount());
    }

    @Test
    public void aServerThatFailsWhileTheNetworkIsUpEndsInRetryWhichLoadsTheFormOnceBack() throws Exception {
        ComplaintsServer.stop();
        MainActivity form = openForm(0);
        assertTrue(dialogShows("No internet Connection"));
        AppTestSupport.startServer();
        click("Retry");
        waitFor(() -> form.findViewById(R.id.wApp).getVisibility() == View.VISIBLE);
    }

    @Test
    public void formChecksMarkWrongFieldsAndRefuseAnIncompleteForm() throws Exception {
        MainActivity form = openForm(0);
        TextView name = form.findViewById(R.id.ComplainerName);
        TextView contact = form.findViewById(R.id.ComplainerContact);
        TextView description = form.findViewById(R.id.ComplainerDescription);
        TextView location = form.findViewById(R.id.ComplainerLocation);
        name.setText("Al");
        contact.setText("924001234567");
        description.setText("Leak");
        location.setText("St 5");
        assertEquals("Please enter correct name", name.getError().toString());
        assertEquals("please start with 923", contact.getError().toString());
        assertEquals("please enter correct description", description.getError().toString());
        assertEquals("Please enter correct location", location.getError().toString());
        contact.setText("92300123");
        assertEquals("Please enter Valid Number", contact.getError().toString());

        form.findViewById(R.id.FormSubmit).performClick();
        assertTrue(ShadowToast.showedToast("Please Select Union Concil"));
        assertEquals("Please fill form Correctly", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.AssignedUC)).setSelection(1);
        form.findViewById(R.id.FormSubmit).performClick();
        assertTrue(ShadowToast.showedToast("Please Select Complaint Priority"));
        assertEquals("Please fill form Correctly", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFieldMadeWrongAfterItWasRightIsRefusedAgain() throws Exception {
        MainActivity form = openForm(0);
        fillForm(form, "923001110006");
        TextView name = form.findViewById(R.id.ComplainerName);
        TextView contact = form.findViewById(R.id.ComplainerContact);
        name.setText("");
        assertRefused(form);
        name.setText("Asad Khan");
        contact.setText("92300111000");
        assertRefused(form);
        contact.setText("923001110006");
        ((Spinner) form.findViewById(R.id.AssignedUC)).setSelection(0);
        assertRefused(form);
        assertEquals("{\"comList\":[]}", storedComplaints("923001110006"));
    }

    private static void assertRefused(MainActivity form) {
        ShadowToast.reset();
        form.findViewById(R.id.FormSubmit).performClick();
        assertEquals("Please fill form Correctly", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitStoresTheComplaintAndOkReturnsHome() throws Exception {
        MainActivity form = submitComplaint("923001110001", "");
        String stored = storedComplaints("923001110001");
        assertTrue(stored, stored.contains("\"image\":null,\"departments_title\":\"Sanitation\",\"uc_title\":\"UC-2 Model Town\","
                + "\"zone_title\":\"Zone-B\",\"priorities_title\":\"Urgent\""));
        click("OK");
        assertEquals(CategorySelection.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    @Test
    public void anAnswerOtherThanOneShowsTheFailureDialog() throws Exception {
        // a category that the server does not know: it refuses the complaint
        MainActivity form = startForm(new Intent("android.intent.action.form").putExtra("selectedCategory", "9"));
        fillForm(form, "923001110003");
        form.findViewById(R.id.FormSubmit).performClick();
        waitFor(() -> dialogShows("SomeThing Went Worng! Please try again"));
        assertEquals("{\"comList\":[]}", storedComplaints("923001110003"));
    }

    @Test
    public void withoutConnectionSubmitOffersRetryAndExitClosesTheForm() throws Exception {
        MainActivity form = openForm(0);
        fillForm(form, "923001110004");
        shadowOf(connectivity).setActiveNetworkInfo(null);
        form.findViewById(R.id.FormSubmit).performClick();
        assertTrue(dialogShows("No internet Connection"));
        assertTrue(dialogShows("Retry"));
        assertFalse(form.isFinishing());
        click("Exit");
        assertTrue(form.isFinishing());
    }

    @Test
    public void aSubmitThatGetsNoAnswerClosesTheProgressAndSaysSo() throws Exception {
        MainActivity form = openForm(0);
        fillForm(form, "923001110005");
        ComplaintsServer.stop();
        form.findViewById(R.id.FormSubmit).performClick();
        waitFor(() -> "Something went wrong please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
