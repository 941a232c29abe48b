/*
 * Covers Iqitool's photo flow and its URL helper. camera and gallery first need the camera and
 * storage permissions, then start a capture or pick activity, and the result returns through
 * AppActivity. The photo is copied into the app's files dir under the given name, scaled down when
 * large, and its path goes to the game's cameraCallback. Before each test, setup clears
 * FileProvider's static root cache and mounts external storage with a Pictures folder.
 */
package org.cocos2dx.sdk_utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.cocos2dx.AppTestSupport;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class IqitoolTest extends AppTestSupport {

    /** The gallery's media store: answers the DATA column with the picked file's path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the test can set the answer before Robolectric creates the provider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the DATA column is offered, holding the file path, whatever the projection asks
            // for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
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
    public void deviceWithStorage() throws Exception {
        // FileProvider caches its roots statically, and each test has new storage folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
    }

    private void grantCameraAndStorage() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private File photoFile(byte[] bytes) throws Exception {
        File photo = File.createTempFile("picked", ".png");
        Files.write(photo.toPath(), bytes);
        return photo;
    }

    private byte[] savedPhoto(String name) throws Exception {
        return Files.readAllBytes(new File(activity.getFilesDir(), name).toPath());
    }

    private Intent pickGalleryPhoto(String name) {
        grantCameraAndStorage();
        Iqitool.gallery(name);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        return pick.intent;
    }

    @Test
    public void cameraPhotoIsSavedAndReachesTheGame() throws Exception {
        grantCameraAndStorage();
        // Going by the expectations, the text before the comma is the folder reported to the game
        // and the text after it is the file name. That gives cameraCallback(photos/robot.png) and
        // a saved robot.png.
        Iqitool.camera("photos/,robot.png");

        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri target = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is a FileProvider URI under the app's provider authority; the test
        // writes the photo bytes through it as a camera app would.
        assertEquals("com.aiqi.miminirobot.fileprovider", target.getAuthority());
        byte[] photo = "a small photo".getBytes();
        try (OutputStream out = activity.getContentResolver().openOutputStream(target)) {
            out.write(photo);
        }

        // RESULT_OK with no data, because the camera already wrote the photo to the URI it was
        // given.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        assertEquals(Collections.singletonList("cameraCallback(photos/robot.png)"), awaitNativeCalls(1));
        assertArrayEquals(photo, savedPhoto("robot.png"));
        // Nothing may be left in data/data on external storage once the photo has been saved.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "data/data").list().length);
    }

    @Test
    public void galleryPhotoFromFileOrMediaStoreReachesTheGame() throws Exception {
        byte[] photo = "a picked photo".getBytes();
        File picked = photoFile(photo);
        Intent pick = pickGalleryPhoto("a.png");
        // A file URI is the first kind of pick result; the content URI below is the second.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertArrayEquals(photo, savedPhoto("a.png"));
        assertEquals(Collections.singletonList("cameraCallback(a.png)"), awaitNativeCalls(1));

        MediaStoreProvider.path = picked.getPath();
        // Registers the provider under the authority of the content URI below, so that pick
        // resolves through a media-store query to the same file.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media.example");
        pick = pickGalleryPhoto("b.png");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media.example/images/7")));
        assertArrayEquals(photo, savedPhoto("b.png"));

        // The second call belongs to b.png; the first came from a.png.
        assertEquals("cameraCallback(b.png)", awaitNativeCalls(2).get(1));
    }

    @Test
    public void largePhotoIsScaledDownBeforeSaving() throws Exception {
        // Random pixels keep the PNG from compressing well: 800 × 600 × 3 is 1,440,000 raw bytes,
        // so the file passes 512000 bytes. The fixed seed makes the size repeatable.
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 800; x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File picked = File.createTempFile("large", ".png");
        ImageIO.write(image, "png", picked);
        assertTrue(picked.length() >= 512000);

        Intent pick = pickGalleryPhoto("large.png");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertEquals(Collections.singletonList("cameraCallback(large.png)"), awaitNativeCalls(1));
        byte[] saved = savedPhoto("large.png");
        // The saved copy is expected to be under 512000 bytes and 400 pixels wide, half of the
        // 800-pixel original.
        assertTrue(saved.length < 512000);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(saved, 0, saved.length, bounds);
        assertEquals(400, bounds.outWidth);
    }

    @Test
    public void deniedOrInterruptedCameraPermissionShowsTheToast() {
        // No permissions were granted, so camera is expected to request them instead of starting
        // the capture.
        Iqitool.camera("photos/,robot.png");

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both results are denied, one for each requested permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // An interrupted request answers with empty arrays.
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);

        // One toast comes from the denial and one from the empty answer.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("您没有授权相机或读写权限，请在设置中打开授权", ShadowToast.getTextOfLatestToast());

        // The gallery's empty answer is sent too; the test passes as long as handling it does not
        // throw.
        Iqitool.gallery("a.png");
        request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
    }

    @Test
    public void openUrlViewsTheUrl() {
        Iqitool.openUrl("https://robot.example/help");

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://robot.example/help", view.getDataString());
    }
}
