package com.zenrivel.wsscscomplaintsystem;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import complaints.ComplaintsServer;

/** What the app's tests share: the complaints server stand-in, the main looper, dialogs, the form. */
final class AppTestSupport {

    static void startServer() throws Exception {
        // The keystore path and its password come from system properties.
        ComplaintsServer.start(System.getProperty("stub.keyStore"), System.getProperty("stub.password"));
    }

    /**
     * Runs the main looper, where the app's HTTP answers arrive, until the condition holds; the
     * looper's clock moves on too, for Picasso's delayed batches.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 20-second overall limit. Each pass moves the looper clock 50 ms and then sleeps 20 ms
        // of real time, so the HTTP threads can post their answers.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            // Fails only after the deadline has passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Starts the app, picks the category page and opens the form as Select does, its data loaded. */
    static MainActivity openForm(int page) throws Exception {
        CategorySelection home = Robolectric.setupActivity(CategorySelection.class);
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(page);
        // Select reads the current page, so the intent it starts carries that page's category.
        home.findViewById(R.id.SelectCategory).performClick();
        return startForm(shadowOf(home).getNextStartedActivity());
    }

    /** Starts the form with the intent that opens it and waits for its data or the no-connection dialog. */
    static MainActivity startForm(Intent form) throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, form).setup().get();
        // A visible wApp means the form data loaded. The offline dialog also ends the wait, so
        // callers must check which one happened.
        waitFor(() -> activity.findViewById(R.id.wApp).getVisibility() == View.VISIBLE
                || dialogShows("No internet Connection"));
        return activity;
    }

    static void fillForm(MainActivity form, String contact) {
        ((TextView) form.findViewById(R.id.ComplainerName)).setText("Asad Khan");
        ((TextView) form.findViewById(R.id.ComplainerContact)).setText(contact);
        ((TextView) form.findViewById(R.id.ComplainerDescription)).setText("Sewer overflowing on the main road");
        ((TextView) form.findViewById(R.id.ComplainerLocation)).setText("Street 5, Block B");
        ((Spinner) form.findViewById(R.id.AssignedUC)).setSelection(2);
        ((Spinner) form.findViewById(R.id.ComplainerPriority)).setSelection(2);
    }

    /** Lodges a complaint through the form, with the picture at imagePath when it is not empty. */
    static MainActivity submitComplaint(String contact, String imagePath) throws Exception {
        MainActivity form = openForm(0);
        fillForm(form, contact);
        ((TextView) form.findViewById(R.id.imageUrl)).setText(imagePath);
        form.findViewById(R.id.FormSubmit).performClick();
        waitFor(() -> dialogShows("Your complaint successfully submitted. For more details call 1234. Thanks"));
        return form;
    }

    /** The complaints that the server holds for a number, as its com_list call answers. */
    static String storedComplaints(String contact) throws Exception {
        // The number is appended directly to CategorySelection.url.
        try (InputStream in = new URL(CategorySelection.url + contact).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is searched; dialogs behind it are not.
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    static void click(String text) {
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the dialog", view);
        view.performClick();
        // Idles the looper after the click so the dialog's actions, such as starting an activity,
        // run before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given text. Returns the first
     * match, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
