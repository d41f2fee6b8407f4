package com.zenrivel.wsscscomplaintsystem;

import static com.zenrivel.wsscscomplaintsystem.AppTestSupport.openForm;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrivel.wsscscomplaintsystem.CameraSetup.ShowCamera;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /** The device's gallery: it answers the form's query for a picked image's file path. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void chooseImageAsksForStorageAndCameraPermissions() throws Exception {
        MainActivity form = openForm(0);
        form.findViewById(R.id.chooseImage).performClick();
        assertArrayEquals(PERMISSIONS, shadowOf(form).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void galleryPutsThePickedImagesPathIntoTheImageField() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "device.gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
        MainActivity form = chooseImage("Choose from Gallary");
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        assertEquals("/sdcard/DCIM/42.jpg", ((TextView) form.findViewById(R.id.imageUrl)).getText().toString());
    }

    @Test
    public void takePhotoShowsThePreviewCaptureStoresThePictureCancelCloses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity form = chooseImage("Take Photo");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog camera = ShadowDialog.getLatestDialog();
        ShowCamera preview = (ShowCamera) ((FrameLayout) camera.findViewById(R.id.CameraLayout)).getChildAt(0);
        // the app goes to the background and comes back: the preview's surface is made again
        preview.surfaceDestroyed(preview.getHolder());
        preview.surfaceCreated(preview.getHolder());
        assertFalse(shadowOf(form.camera).isReleased());
        assertTrue(shadowOf(form.camera).isPreviewing());
        camera.findViewById(R.id.Cancel).performClick();
        assertFalse(camera.isShowing());
        assertTrue(shadowOf(form.camera).isReleased());
        assertEquals("", ((TextView) form.findViewById(R.id.imageUrl)).getText().toString());

        form.OpenCameraApp();
        camera = ShadowDialog.getLatestDialog();
        camera.findViewById(R.id.Capture).performClick();
        assertFalse(camera.isShowing());
        File picture = new File(((TextView) form.findViewById(R.id.imageUrl)).getText().toString());
        assertTrue(picture.getPath(), picture.isFile());
    }

    /** Opens the form, grants the permissions, taps the image field and picks the option. */
    private static MainActivity chooseImage(String option) throws Exception {
        MainActivity form = openForm(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        form.findViewById(R.id.imageUrl).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = options.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(option)) {
                list.performItemClick(null, i, i);
            }
        }
        return form;
    }
}
