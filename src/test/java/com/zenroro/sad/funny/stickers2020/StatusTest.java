/*
 * Tests the status saver: MainActivity's save button must ask for storage permission before
 * opening StatusActivity, and StatusActivity lists the files of WhatsApp's status folder in a
 * photo tab and a video tab and saves a copy of a tapped one. Permission answers are fed in by
 * calling onRequestPermissionsResult and onActivityResult directly, as the system would after the
 * user chooses.
 */
package com.zenroro.sad.funny.stickers2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;
import unnamed.ApiClient;

/** Jobs 10 and 11: the status saver's permission flow and its two tabs. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    private static final String[] PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private MainActivity openHome() {
        Host.installProviders();
        // An empty base URL keeps the home screen from loading packs, as HomeTest expects, so no
        // server is started here.
        ApiClient.baseUrl = "";
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void saveButtonAsksForStorageBeforeOpeningTheStatuses() {
        MainActivity main = openHome();
        main.findViewById(R.id.btnSave).performClick();
        assertEquals(PERMISSION[0], shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The request shows as one started activity with the permission action, and the null after
        // it shows that StatusActivity was not opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A permanent denial opens the settings dialog; coming back without it offers to try again.
        main.onRequestPermissionsResult(MainActivity.RC_STORAGE_PERM, PERMISSION, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Coming back from settings while the permission is still denied must give a dialog, not
        // the statuses.
        main.onActivityResult(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, 0, null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.Insufficient_app_permission), message.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Granted in the request: the annotated method runs again and opens the statuses.
        shadowOf(main.getApplication()).grantPermissions(PERMISSION);
        main.onRequestPermissionsResult(MainActivity.RC_STORAGE_PERM, PERMISSION, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(StatusActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // With the permission held, the same return from settings now opens the statuses too.
        main.onActivityResult(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, 0, null);
        assertEquals(StatusActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsListThePhotoAndVideoStatusesAndATapSavesACopy() throws Exception {
        Host.installProviders();
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        // The test expects a.png and b.jpg in the photo tab, and c.mp4, though not a real video,
        // in the video tab.
        Files.copy(new File(Host.SAMPLE_DATA, "red.png").toPath(), new File(statuses, "a.png").toPath());
        Files.copy(new File(Host.SAMPLE_DATA, "blue.png").toPath(), new File(statuses, "b.jpg").toPath());
        Files.write(new File(statuses, "c.mp4").toPath(), new byte[16]);

        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class).setup().get();
        // Lets the pager's fragments create their views and fill their lists before they are read.
        Host.settle();
        StatusActivity.StatusPagerAdapter adapter = (StatusActivity.StatusPagerAdapter) ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.vpStatuses)).getAdapter();
        RecyclerView photos = (RecyclerView) adapter.photoFragment.getView();
        assertEquals(2, photos.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) adapter.videoFragment.getView()).getAdapter().getItemCount());
        assertEquals("VIDEO STATUS", adapter.getPageTitle(1));

        photos.getChildAt(0).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // One tap must leave exactly one file in a folder named after the app under external
        // storage.
        assertEquals(1, saved.list().length);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to " + saved));
    }
}
