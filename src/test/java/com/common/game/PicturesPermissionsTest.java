/*
 * Runs MainGameAct under Robolectric through its permission requests, camera and album picking,
 * cropping, image compression and content-URI resolution, using real JPEG files in the external
 * cache directory. Permission requests appear as activities started for result. asked pops the
 * next one and checks its request code, and answer feeds back the result intent the system would
 * send. Picking results are delivered with receiveResult and reach the path field through the
 * callback, which assertPicked polls for while idling the main looper. setUp pops the startup
 * permission request into startAsk, so later asked calls see only requests the test itself
 * triggers.
 */
package com.common.game;

import static android.Manifest.permission.*;
import static android.app.Activity.*;
import static com.renralin.core.AdsAnalytics.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.provider.*;

import androidx.core.content.FileProvider;

import com.common.common.crop.CropImgActivity;
import com.common.common.interior.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

import base.core.app.StartupGuard;

/** MainGameAct's pictures and permissions, with real image files. */
@RunWith(RobolectricTestRunner.class)
public class PicturesPermissionsTest {
    private MainGameAct act;
    /**
     * The permission request the activity starts while being set up, with code 2333, left
     * unanswered for tests to answer.
     */
    private Intent startAsk;
    /**
     * Last value a permission callback delivered; it stays null until one runs.
     */
    private Boolean granted;
    /**
     * Last path a pick callback delivered; assertPicked waits for it to become non-null and then
     * resets it to null.
     */
    private String path;

    @Before
    public void setUp() throws Exception {
        // The cache is static, so it outlives each test; once cleared, the provider rebuilds its
        // roots from this test's context, which the EXTRA_OUTPUT URI check and the file written
        // behind it depend on.
        Field roots = FileProvider.class.getDeclaredField("sCache"); // an earlier test's dirs
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // A mounted state lets getExternalCacheDir return a directory, which cached() and the
        // activity's result files rely on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup() runs create, start and resume, and the startup permission request is started
        // during it.
        act = Robolectric.buildActivity(MainGameAct.class).setup().get();
        startAsk = asked(2333);
        // A resolvable ACTION_IMAGE_CAPTURE handler lets the camera branch start its capture
        // intent; cameraPhotoIsScaledAndHandedBack removes it again to reach the no-camera toast.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        pm().addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @Test
    public void checksAskThenAnswerTheCallbackByTargetSdk() {
        // The startup request is answered, with both permissions denied, before the album and
        // camera checks start their own requests.
        answer(startAsk, -1, -1);
        shadowOf(act.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        act.checkAlbumPermission(g -> granted = g);
        // Even with WRITE_EXTERNAL_STORAGE granted, the album check asks for READ_MEDIA_IMAGES
        // alone.
        assertArrayEquals(new String[]{READ_MEDIA_IMAGES}, shadowOf(act).getLastRequestedPermission().requestedPermissions);
        // Result 0 is PackageManager.PERMISSION_GRANTED, so the album callback reports true.
        answer(asked(9912), 0);
        assertTrue(granted);
        act.checkCameraPermission(g -> granted = g);
        // An answer with an empty results array counts as not granted, so the camera callback gets
        // false.
        answer(asked(9911));
        assertFalse(granted);
        // With targetSdkVersion lowered to 32, the same camera check reports true at once, without
        // any answer, although CAMERA was never granted.
        pm().getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.targetSdkVersion = 32;
        act.checkCameraPermission(g -> granted = g);
        assertTrue(granted);
    }

    @Test
    public void grantsStartCameraOrPickDenialsOfferSettings() {
        String[] perms = {CAMERA, READ_MEDIA_IMAGES};
        // A full grant for 9901 starts 9801, the image-capture request seen in
        // cameraPhotoIsScaledAndHandedBack. A grant for 9902 starts 9802, the album pick.
        act.onRequestPermissionsResult(9901, perms, new int[]{0, 0});
        asked(9801);
        // A single granted entry is enough for 9902 here, even though two names are passed.
        act.onRequestPermissionsResult(9902, perms, new int[]{0});
        asked(9802);
        // One denied entry among granted ones is enough to bring up the settings dialog with the
        // camera message.
        act.onRequestPermissionsResult(9901, perms, new int[]{0, -1});
        assertDialogOpensSettings(R.string.setting_camera_permission);
        act.onRequestPermissionsResult(9902, perms, new int[]{-1});
        assertDialogOpensSettings(R.string.setting_album_permission);
    }

    @Test
    public void pickGivesThePickedPath() throws Exception {
        // Without any ACTION_PICK handler, the callback gets "" at once.
        act.getImgPathFromActionPick(p -> path = p);
        assertEquals("", path);
        pm().addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), new ResolveInfo());
        act.getImgPathFromActionPick(p -> path = p);
        // The callback receives the path part of the file URI, here /sdcard/p.jpg.
        shadowOf(act).receiveResult(asked(9803), RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/p.jpg")));
        assertEquals("/sdcard/p.jpg", path);
        // RESULT_OK without data still delivers "" instead of leaving the callback silent.
        act.onActivityResult(9803, RESULT_OK, null);
        assertEquals("", path);
        // path is reset so that the cancel case must deliver "" itself.
        path = null;
        act.onActivityResult(9803, RESULT_CANCELED, null);
        assertEquals("", path);
    }

    @Test
    public void cameraPhotoIsScaledAndHandedBack() throws Exception {
        // The camera branch hands the capture app a FileProvider URI for temp_img.jpg under the
        // external_cache root.
        act.requsetCameraAlbum("camera", false, 0, 0, p -> path = p);
        Intent cam = asked(9801);
        assertEquals("content://com.common.game.fileprovider/external_cache/temp_img.jpg",
                cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // The capture app is simulated by writing a 40x30 JPEG to the file that URI maps to. The
        // result carries no data, so the activity has to read that file.
        jpeg(cached("temp_img.jpg"), 40, 30);
        shadowOf(act).receiveResult(cam, RESULT_OK, null);
        assertPicked("40x30");
        // The type "video" is rejected with a RuntimeException.
        assertThrows(RuntimeException.class, () -> act.requsetCameraAlbum("video", false, 0, 0, null));
        // With no capture handler left, no activity is started, and a toast appears once posted
        // work runs on the main looper.
        pm().removeResolveInfosForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "camera");
        act.requsetCameraAlbum("camera", false, 0, 0, p -> path = p);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(act).getNextStartedActivityForResult());
        assertEquals(act.getString(R.string.no_camera_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumPictureIsScaledOrCropped() throws Exception {
        // One 900x900 source serves three passes. No crop keeps 900x900, a 300 by 200 crop gives
        // 300x200, and width 1 with height 300 gives a 700x700 crop.
        Intent picked = new Intent().setData(Uri.fromFile(jpeg(cached("a.jpg"), 900, 900)));
        for (int[] crop : new int[][]{{0, 0}, {300, 200}, {1, 300}}) {
            act.requsetCameraAlbum("album", crop[0] > 0, crop[0], crop[1], p -> path = p);
            shadowOf(act).receiveResult(asked(9802), RESULT_OK, picked);
            if (crop[0] > 0) assertCropped(crop[0] == 1 ? "700x700" : "300x200");
            else assertPicked("900x900");
        }
    }

    @Test
    public void upTo300KbIsCopiedLargerIsDownsampled() throws Exception {
        // A small valid 40x30 JPEG supplies the leading bytes; the copies below pad it with zero
        // bytes to exact lengths.
        byte[] small = Files.readAllBytes(jpeg(cached("s.jpg"), 40, 30).toPath());
        // 300 * 1024 + 1023 = 308,223 bytes, still 300 whole kilobytes under integer division, and
        // it is copied byte for byte to temp_for_result.jpg.
        File edge = Files.write(cached("e.jpg").toPath(), Arrays.copyOf(small, 300 * 1024 + 1023)).toFile();
        assertEquals(cached("temp_for_result.jpg").getPath(), compress(edge));
        assertArrayEquals(Files.readAllBytes(edge.toPath()), Files.readAllBytes(cached("temp_for_result.jpg").toPath()));
        // One byte more, 308,224 bytes or 301 KB, makes the file get re-encoded instead. It stays
        // 40x30 and ends up under twice the small source's size.
        Files.write(edge.toPath(), Arrays.copyOf(small, 301 * 1024));
        assertTrue(assertJpeg(compress(edge), "40x30") < small.length * 2);
        Bitmap noise = Bitmap.createBitmap(1440, 1080, Bitmap.Config.ARGB_8888);
        // Seeded random pixels at quality 100 make a large file, which comes back halved on each
        // side, 1440x1080 to 720x540, and within 300 KB.
        noise.setPixels(new Random(5).ints(1440 * 1080).toArray(), 0, 1440, 0, 0, 1440, 1080);
        noise.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(edge));
        assertTrue(assertJpeg(compress(edge), "720x540") <= 300 * 1024);
        // An empty URI yields "".
        assertEquals("", compressAndCopyImage(Uri.parse(""), act));
    }

    @Test
    public void urisResolveToFilePaths() {
        // Each authority gets a Paths provider, which echoes what it was queried with, so each
        // result shows the query getRealPathFromUri made.
        for (String a : new String[]{"pics", "downloads", "media"}) Robolectric.buildContentProvider(Paths.class).create(a);
        assertEquals("/1", getRealPathFromUri(act, Uri.parse("content://pics/1")));
        // The externalstorage id primary:DCIM/p.jpg resolves under the external storage directory
        // with no query.
        assertEquals(Environment.getExternalStorageDirectory() + "/DCIM/p.jpg", doc("externalstorage", "primary:DCIM/p.jpg"));
        // The downloads id 7 is queried as public_downloads/7 on the downloads authority.
        assertEquals("/public_downloads/7", doc("providers.downloads", "7"));
        // The media id image:5 queries external/images/media on the media authority with selection
        // _id=? and argument 5.
        assertEquals("/external/images/media _id=? 5", doc("providers.media", "image:5"));
    }

    @Test
    public void startPermissionsAreCountedAndReported() {
        // The startup request asks for CAMERA and READ_MEDIA_IMAGES, in that order.
        assertArrayEquals(new String[]{CAMERA, READ_MEDIA_IMAGES}, shadowOf(act).getLastRequestedPermission().requestedPermissions);
        // CAMERA is granted and READ_MEDIA_IMAGES denied. That gives an agree event for CAMERA
        // with count 1, none naming the denied permission, and a result event with result 0.
        answer(startAsk, 0, -1);
        assertTrue(events().contains("event=app_permission_agree level=1 params={name=" + CAMERA + ", count=1}"));
        assertFalse(events().contains("name=" + READ_MEDIA_IMAGES));
        assertTrue(events().contains("event=app_permission_result level=1 params={result=0}"));
        // With CAMERA granted, initGame starts another 2333 request, and one granted entry then
        // yields the all-granted event.
        shadowOf(act.getApplication()).grantPermissions(CAMERA);
        GameActHelper.initGame(act);
        answer(asked(2333), 0);
        assertTrue(events().contains("event=app_permission_all_granted"));
    }

    @Test
    public void promptCountRisesOnlyAfterARationale() {
        // Expected prompt count and reset flag after each of three denied rounds. The rationale is
        // offered only in round one, the count goes 1, 2, 2, and the flag turns false from round
        // two on.
        String[] countAndCanReset = {"1 true", "2 false", "2 false"};
        for (int i = 0; i < 3; i++) {
            pm().setShouldShowRequestPermissionRationale(CAMERA, i == 0);
            answer(i == 0 ? startAsk : asked(2333), -1, -1);
            assertEquals(countAndCanReset[i], StartupGuard.getSavedInt("showNum_" + CAMERA, 0) + " "
                    + StartupGuard.getSavedBoolean("canReset_" + CAMERA, false));
            // Starts the next 2333 request, which the following round answers.
            GameActHelper.initGame(act);
        }
    }

    /**
     * Echoes each query as one row of one value: the URI path, followed by the selection and its
     * first argument when a selection is given. Only query is exercised here.
     */
    public static class Paths extends ContentProvider {
        public Cursor query(Uri u, String[] proj, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(proj);
            c.addRow(new Object[]{u.getPath() + (sel == null ? "" : " " + sel + " " + args[0])});
            return c;
        }
        public boolean onCreate() { return true; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Pops the next activity started for result, fails unless its request code matches, and
     * returns its intent for answering.
     */
    private Intent asked(int requestCode) {
        ShadowActivity.IntentForResult ask = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(requestCode, ask.requestCode);
        return ask.intent;
    }

    /** As the system answers a permission request. */
    private void answer(Intent ask, int... results) {
        // The result echoes the request's own permission names next to the results array; 0 and -1
        // are PERMISSION_GRANTED and PERMISSION_DENIED.
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        shadowOf(act).receiveResult(ask, RESULT_OK, new Intent().putExtra(names, ask.getStringArrayExtra(names))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * Checks the dialog's message, then expects its positive button to open the app-details
     * settings screen for this package.
     */
    private void assertDialogOpensSettings(int message) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(message), shadowOf(dialog).getMessage());
        // Earlier starts are cleared, so the activity read next is the one the click produced.
        shadowOf(act).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(act).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.common.game",
                settings.getAction() + " " + settings.getDataString());
    }

    private void assertCropped(String size) throws Exception {
        // The crop request has code 9701. Just creating CropImgActivity is enough for it to set
        // RESULT_OK and write temp_img_after_crop.jpg at the expected size.
        Intent crop = asked(9701);
        CropImgActivity cropper = Robolectric.buildActivity(CropImgActivity.class, crop).create().get();
        assertEquals(RESULT_OK, shadowOf(cropper).getResultCode());
        assertJpeg(cached("temp_img_after_crop.jpg").getPath(), size);
        // Handing RESULT_OK back to the game activity then yields the picked file.
        shadowOf(act).receiveResult(crop, RESULT_OK, null);
        assertPicked(size);
    }

    private void assertPicked(String size) throws Exception {
        // The result arrives asynchronously, so this polls up to 500 times at 10 ms, about five
        // seconds, idling the main looper between checks.
        for (int i = 0; i < 500 && path == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(cached("temp_for_result.jpg").getPath(), path);
        assertJpeg(path, size);
        // Cleared so that the next pick is detected afresh.
        path = null;
    }

    private static int assertJpeg(String file, String size) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(file).toPath());
        // The first two bytes must be FF D8, the JPEG start-of-image marker.
        assertTrue(bytes[0] == (byte) 0xff && bytes[1] == (byte) 0xd8);
        Bitmap image = BitmapFactory.decodeFile(file);
        assertEquals(size, image.getWidth() + "x" + image.getHeight());
        // Returns the file length, for size bounds.
        return bytes.length;
    }

    private String compress(File file) throws Exception {
        return compressAndCopyImage(Uri.fromFile(file), act);
    }

    private static File jpeg(File f, int w, int h) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Only the dimensions matter; a blank bitmap is encoded at quality 90.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private File cached(String name) {
        return new File(act.getExternalCacheDir(), name);
    }

    private ShadowPackageManager pm() {
        return shadowOf(act.getPackageManager());
    }

    /** The path of document id in the documents provider com.android.NAME.documents. */
    private String doc(String name, String id) {
        ResolveInfo docs = new ResolveInfo();
        docs.providerInfo = new ProviderInfo();
        docs.providerInfo.authority = "com.android." + name + ".documents";
        // Registering a provider for PROVIDER_INTERFACE with this authority lets the built URI
        // pass as a document URI.
        pm().addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), docs);
        return getRealPathFromUri(act, DocumentsContract.buildDocumentUri(docs.providerInfo.authority, id));
    }

    private static String events() {
        // List.toString joins every entry into one string, so contains checks match any logged
        // event.
        return ShadowLog.getLogsForTag("EventReporter").toString();
    }
}
