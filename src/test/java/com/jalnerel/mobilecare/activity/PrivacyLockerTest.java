package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.PrivacyAddressBookDao;
import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.fragment.PrivacyAddressBookDetailsFragment;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.storage.CallLogSmsEntry;
import com.jalnerel.mobilecare.storage.PrivateDataDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

/**
 * The privacy locker after an unlock: its file tabs finish loading what the store holds, the
 * contacts tab lists the private numbers, and a number's call list deletes only the rows chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyLockerTest {

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Runs the main looper until the condition holds (the viewers load and restore on threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** Hides the file through the hub's empty list of its kind, then taps it there; returns its viewer. */
    private static <T extends Activity> ActivityController<T> hideAndOpen(Class<? extends BasePrivacyInfoActivity> kind, File file,
            Class<T> viewer) throws Exception {
        PrivacyMainActivity host = PrivacyPassword.hub();
        Intent list = new Intent(host, kind).putExtra("param2", PrivacyProtectionDao.getInstance().getPassword());
        BasePrivacyInfoActivity items = Robolectric.buildActivity(kind, list).setup().get();
        View empty = items.findViewById(R.id.layout_noitem);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        items.onAddItem();
        shadowOf(items).receiveResult(shadowOf(items).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result_data_key",
                        new ArrayList<>(Collections.singletonList(file.getPath()))));
        View cell = items.findViewById(R.id.layout_data_1_1);
        waitFor(cell::hasOnClickListeners);
        assertFalse(file.exists());
        cell.performClick();
        return Robolectric.buildActivity(viewer, shadowOf(items).getNextStartedActivity()).setup();
    }

    @Test
    public void aPhotoHiddenInTheHubsLockerShowsAndRestoresInItsViewer() throws Exception {
        File photo = PrivacyFilesHideTest.photo("beach.png", 12, 9);
        final byte[] content = Files.readAllBytes(photo.toPath());

        final SeeImageActivity viewer = hideAndOpen(PrivacyImagesActivity.class, photo, SeeImageActivity.class).get();
        final ImageView image = (ImageView) viewer.switcher.getCurrentView().findViewById(R.id.privacy_photo_item_img);
        waitFor(() -> image.getVisibility() == View.VISIBLE);
        assertTrue(String.valueOf(image.getDrawable()), image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(12, shown.getWidth());
        assertEquals(9, shown.getHeight());

        viewer.findViewById(R.id.decodeButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.second_button).performClick();
        waitFor(viewer::isFinishing);
        assertTrue(photo.isFile());
        assertArrayEquals(content, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void aPhotoViewedInTheHubsLockerLeavesNoDecodedCopyOnceTheViewerIsLeft() throws Exception {
        ActivityController<SeeImageActivity> viewer = hideAndOpen(PrivacyImagesActivity.class,
                PrivacyFilesHideTest.photo("dunes.png", 6, 4), SeeImageActivity.class);
        ImageView image = (ImageView) viewer.get().switcher.getCurrentView().findViewById(R.id.privacy_photo_item_img);
        waitFor(() -> image.getVisibility() == View.VISIBLE);
        File copy = new File(Environment.getExternalStorageDirectory(), "mobilecare/important/.privacy/temp/dunes.png");
        assertTrue(copy.isFile());

        viewer.get().onBackPressed();
        viewer.pause().stop().destroy();
        assertFalse(copy.exists());
    }

    @Test
    public void aVideoHiddenInTheHubsLockerPlaysFromItsViewer() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/party.mp4");
        video.getParentFile().mkdirs();
        byte[] content = new byte[30000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 13 + 5);
        }
        Files.write(video.toPath(), content);
        // The media framework's answers for the file, from which the locker draws its thumbnail.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "8");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 500000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

        final SeeVideoActivity viewer = hideAndOpen(PrivacyVideosActivity.class, video, SeeVideoActivity.class).get();
        final View picture = viewer.switcher.getCurrentView().findViewById(R.id.video_pic_view);
        waitFor(picture::hasOnClickListeners);
        picture.performClick();
        waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertArrayEquals(content, Files.readAllBytes(new File(play.getData().getPath()).toPath()));
    }

    @Before
    public void forgetTheStores() throws Exception {
        PrivacyPassword.forgetStores();
    }

    @Test
    public void unlockedLockerListsItsTabsAndPrivateNumbers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyPassword.create(app);
        Intent intent = PrivacyPassword.unlock(app);
        PasswordInfo passwordInfo = (PasswordInfo) intent.getSerializableExtra("param1");
        PrivateDataDatabase.getInstance().addItem(passwordInfo, "5551234", "Ann");

        Activity locker = Robolectric.buildActivity(PrivacyLockerActivity.class, intent).setup().get();
        PrivacyPassword.settle();

        List<String> shown = new ArrayList<>();
        texts(locker.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Ann"));
        assertTrue(shown.toString(), shown.contains("No records found"));
        assertFalse(shown.toString(), shown.contains("Loading…"));
    }

    @Test
    public void aLockerScanThatMeetsABrokenHeaderEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyPassword.create(app);
        Intent intent = PrivacyPassword.unlock(app);
        // starts as a hidden file's header does, but its date length runs past the header's end
        Files.write(new File(Environment.getExternalStorageDirectory(), "broken").toPath(),
                ("\u0003\u0004\u0005020" + "1" + "003" + "abc" + "999" + "xxx0").getBytes());
        final PrivacyLockerActivity locker = Robolectric.buildActivity(PrivacyLockerActivity.class, intent).setup().get();
        PrivacyPassword.settle();

        new ScanStartClickListener(locker).onButtonClick(null);
        // the scan dialog, which nothing else closes, offers its button once the scan has ended
        waitFor(() -> locker.scanDialog != null && locker.scanDialog.getButtonBar().getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFileHiddenInTheHubsLockerOpensInItsViewer() throws Exception {
        File original = new File(Environment.getExternalStorageDirectory(), "notes/plan.txt");
        original.getParentFile().mkdirs();
        Files.write(original.toPath(), "meet at noon".getBytes());
        SeeFilesActivity viewer = hideAndOpen(PrivacyFilesActivity.class, original, SeeFilesActivity.class).get();
        PrivacyPassword.settle();

        assertFalse(viewer.isFinishing());
        List<String> shown = new ArrayList<>();
        texts(viewer.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("plan.txt"));
    }

    private static CallLogInfo call(String number, long date) {
        CallLogInfo call = new CallLogInfo();
        call.mCallNumber = number;
        call.mCallDate = date;
        call.mCallType = CallLog.Calls.INCOMING_TYPE;
        return call;
    }

    @Test
    public void theLatestContactsAreEachNumbersLastCallUnderThePassword() throws Exception {
        PrivacyPassword.hub();
        PasswordInfo password = PrivacyProtectionDao.getInstance().getPassword();
        PasswordInfo other = new PasswordInfo();
        other.addrDBFile = password.addrDBFile;
        other.mPassword = "other";
        PrivateDataDatabase db = PrivateDataDatabase.getInstance();
        assertTrue(db.backupCallLogs(java.util.Arrays.asList(call("5551234", 1000L), call("5551234", 3000L),
                call("5559876", 1000L)), password));
        assertTrue(db.backupCallLogs(Collections.singletonList(call("5550000", 5000L)), other));

        List<String> latest = new ArrayList<>();
        for (CallLogSmsEntry entry : db.getLatestContacts(password)) {
            latest.add(entry.address + "@" + entry.date);
        }
        Collections.sort(latest);
        assertEquals("[5551234@3000, 5559876@1000]", latest.toString());
    }

    @Test
    public void aMissingAddressBookLeavesTheLockWithOnePermit() throws Exception {
        PasswordInfo missing = new PasswordInfo();
        missing.addrDBFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "none.db").getPath();
        PrivateDataDatabase db = PrivateDataDatabase.getInstance();
        assertNull(db.getLatestContacts(missing));
        java.lang.reflect.Field lock = PrivateDataDatabase.class.getDeclaredField("dbLock");
        lock.setAccessible(true);
        assertEquals(1, ((Semaphore) lock.get(db)).availablePermits());
    }

    @Test
    public void aNumbersCallsClearedAfterSelectAllAndScrollingLoseOnlyTheOneRowTappedAfter() throws Exception {
        PrivacyPassword.hub();
        final PasswordInfo password = PrivacyProtectionDao.getInstance().getPassword();
        final PrivacyAddressBookDao dao = PrivacyAddressBookDao.getInstance();
        for (int i = 0; i < 30; i++) {
            CallLogInfo call = new CallLogInfo();
            call.mCallNumber = "5551234";
            call.mCallDate = 1700000000000L + i * 60000L;
            call.mCallType = CallLog.Calls.INCOMING_TYPE;
            assertTrue(dao.addCallLogRecord(call, password) >= 0);
        }
        Bundle args = new Bundle();
        args.putInt("param1", PrivacyAddressBookDetailsFragment.TYPE_CALLLOG);
        args.putString("param2", "5551234");
        args.putInt("param3", 1);
        args.putSerializable("param4", password);
        PrivacyAddressBookDetailsFragment details = new PrivacyAddressBookDetailsFragment();
        details.setArguments(args);
        PrivacyAddressBookDetailsActivity host = Robolectric.buildActivity(PrivacyAddressBookDetailsActivity.class,
                PrivacyAddressBookDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), "Ann", "5551234", 1, 1,
                        password)).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, details).commitNow();
        final ExpandableListView list = details.getView().findViewById(R.id.listview);
        View selectAll = details.getView().findViewById(R.id.btn_right);
        waitFor(selectAll::isEnabled);
        assertEquals(30, list.getExpandableListAdapter().getGroupCount());

        // Select all, scroll the list through (each row drawn once), clear all, then tap one row.
        selectAll.performClick();
        for (int i = 0; i < 30; i++) {
            list.setSelection(i);
            list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 300);
        }
        assertTrue(list.getChildCount() < 30);
        selectAll.performClick();
        list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
        details.getView().findViewById(R.id.btn_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();

        waitFor(() -> dao.queryCallLogByNumber(password, "5551234").size() < 30);
        assertEquals(29, dao.queryCallLogByNumber(password, "5551234").size());
    }
}
