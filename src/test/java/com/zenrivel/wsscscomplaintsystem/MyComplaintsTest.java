package com.zenrivel.wsscscomplaintsystem;

import static com.zenrivel.wsscscomplaintsystem.AppTestSupport.submitComplaint;
import static com.zenrivel.wsscscomplaintsystem.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyComplaintsTest {

    @Test
    public void myComplaintsListsEachComplaintWithItsPicture() throws Exception {
        AppTestSupport.startServer();
        File picture = File.createTempFile("complaint", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        submitComplaint("923003330001", picture.getPath());
        submitComplaint("923003330001", "");
        CategorySelection home = Robolectric.setupActivity(CategorySelection.class);
        CategorySelectionTest.search(home, "923003330001");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);

        // Android installs the manifest's providers at the process's start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent found = shadowOf(home).getNextStartedActivity();
        assertEquals(MyComplaintsActivity.class.getName(), found.getComponent().getClassName());
        MyComplaintsActivity list = Robolectric.buildActivity(MyComplaintsActivity.class, found).setup().get();
        RecyclerView recycler = list.findViewById(R.id.myComplaintRecyclerView);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        View row = recycler.getChildAt(0);
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertTrue(text(row, R.id.searchComplainerID).matches("CMP_\\d+"));
        assertEquals("Asad Khan", text(row, R.id.searchComplainerName));
        assertEquals(LocalDate.now().toString(), text(row, R.id.searchComplainerDate));
        assertEquals("Urgent", text(row, R.id.searchComplainerPRIORITY));
        assertEquals("Sewer overflowing on the main road", text(row, R.id.searchComplainerDescription));
        assertEquals("UC-2 Model Town", text(row, R.id.searchComplainerUC));
        assertEquals("Zone-B", text(row, R.id.searchComplainerZONE));
        assertEquals("Sanitation", text(row, R.id.searchComplainerCategory));
        assertEquals("Lodged", text(row, R.id.searchComplainerStatus));
        waitFor(() -> row.findViewById(R.id.itemProgress).getVisibility() == View.GONE);
        assertTrue(((ImageView) row.findViewById(R.id.ComplaintImage)).getDrawable() instanceof BitmapDrawable);
        // the row, scrolled away, is bound again to the complaint without a picture
        RecyclerView.Adapter adapter = recycler.getAdapter();
        adapter.bindViewHolder(recycler.getChildViewHolder(row), 1);
        assertNull(((ImageView) row.findViewById(R.id.ComplaintImage)).getDrawable());
        assertTrue(CategorySelection.url.startsWith("https://"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
