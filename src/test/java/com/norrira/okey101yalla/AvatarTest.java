/*
 * Drives the avatar flow end to end: the camera or gallery step starts a system crop, and the test
 * answers it by writing a red square into the crop's output file. The activity must then save a
 * circular image.png and send Unity one message naming it. Further tests call the picture helpers
 * directly, look up a MediaStore row through MediaRows, and check that JPEG recompression shrinks
 * a noisy crop file.
 */
package com.norrira.okey101yalla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

public class AvatarTest extends GameTestBase {
    /**
     * Solid red everywhere, so a red centre beside a transparent corner shows the image was cut to
     * a circle.
     */
    private static Bitmap square(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    private static void writePng(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Waits for the crop that startPhotoZoom starts on its thread, then answers it with a cropped image. */
    private Uri cropAndAnswer(Uri expectedSource) throws Exception {
        Intent crop = null;
        // 500 tries of 10 ms give the activity's thread up to five seconds; if no crop starts,
        // crop stays null and the next line fails.
        for (int i = 0; i < 500 && crop == null; i++) {
            Thread.sleep(10);
            crop = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(expectedSource, crop.getData());
        // The crop output is a file the activity chose; writing a 400 px PNG there plays the crop
        // app's part.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        writePng(square(400), new File(output.getPath()));
        // The result carries an empty Intent, so the saved picture must come from the output file,
        // not the result data.
        activity.onActivityResult(MainActivity.PHOTORESOULT, Activity.RESULT_OK, new Intent());
        return output;
    }

    private void assertAvatarSaved() {
        assertEquals(Collections.singletonList("UIMainHall.GetImagePath(image.png)"), UnityPlayer.received);
        Bitmap avatar = BitmapFactory.decodeFile(activity.path + "image.png");
        assertEquals(Color.RED, avatar.getPixel(200, 200));
        // Pixel 200,200 is the centre of the 400 px crop, and 0,0 is a corner outside the circle.
        assertEquals(Color.TRANSPARENT, avatar.getPixel(0, 0));
    }

    @Test
    public void cameraPhotoBecomesARoundAvatar() throws Exception {
        activity.OpenCamera();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        // The capture target is a content URI under the app's own authority, not a file URI.
        assertEquals("content://com.norrira.okey101yalla/avatar/temp.png", photo.toString());

        // The camera result carries no data; the crop source must be the temp.png URI handed to
        // the camera.
        activity.onActivityResult(MainActivity.PHOTOHRAPH, Activity.RESULT_OK, null);
        cropAndAnswer(photo);
        assertAvatarSaved();

        activity.onActivityResult(MainActivity.PHOTOHRAPH, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void galleryPickBecomesARoundAvatar() throws Exception {
        activity.OpenPhoto();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        Uri picked = Uri.parse("content://media/external/images/media/5");
        activity.onActivityResult(MainActivity.PHOTOZOOM, Activity.RESULT_OK, new Intent().setData(picked));
        Uri output = cropAndAnswer(picked);
        assertAvatarSaved();

        // A crop that wrote no picture saves nothing.
        new FileOutputStream(new File(output.getPath())).close();
        activity.onActivityResult(MainActivity.PHOTORESOULT, Activity.RESULT_OK, new Intent());
        // Still one message, from the first save.
        assertEquals(1, UnityPlayer.received.size());
    }

    @Test
    public void pictureHelpers() throws Exception {
        Bitmap round = activity.getRoundedCornerBitmap(square(100));
        // On a 100 px square, 1,1 and 98,98 lie outside the circle and 50,50 inside it.
        assertEquals(Color.TRANSPARENT, round.getPixel(1, 1));
        assertEquals(Color.TRANSPARENT, round.getPixel(98, 98));
        assertEquals(Color.RED, round.getPixel(50, 50));

        // ARGB_8888 stores four bytes per pixel: 400 * 400 * 4 = 640000.
        assertEquals(400 * 400 * 4, MainActivity.getBitmapSize(square(400)));
        // An empty array still yields a 3 x 2 bitmap, black at its last pixel, 2,1.
        Bitmap black = activity.ByteArray2Bitmap(new byte[0], 3, 2);
        assertEquals(Color.BLACK, black.getPixel(2, 1));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        square(8).compress(Bitmap.CompressFormat.PNG, 100, png);
        Bitmap decoded = activity.base64ToBitmap(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        assertEquals(Color.RED, decoded.getPixel(4, 4));

        File text = new File(activity.getCacheDir(), "note.txt");
        new FileOutputStream(text).close();
        // An empty file decodes to no bitmap, so the helper returns null.
        assertNull(MainActivity.getBitmapFromUri(activity, Uri.fromFile(text)));
        File image = new File(activity.getCacheDir(), "red.png");
        writePng(square(8), image);
        assertEquals(8, MainActivity.getBitmapFromUri(activity, Uri.fromFile(image)).getWidth());
    }

    @Test
    public void imageContentUriComesFromMediaStore() {
        MediaRows media = MediaRows.serve(MediaStore.Images.Media._ID);
        media.rows.add(new Object[]{42});
        assertEquals(Uri.parse("content://media/external/images/media/42"),
                activity.getImageContentUri(new File("/sdcard/DCIM/a.png")));
        media.rows.clear();
        assertNull(activity.getImageContentUri(new File("/sdcard/DCIM/missing.png")));
    }

    @Test
    public void qualityCompressRewritesTheCrop() throws Exception {
        File crop = new File(activity.getExternalCacheDir(), "crop_image.png");
        Bitmap noisy = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        java.util.Random random = new java.util.Random(7);
        for (int i = 0; i < 200 * 200; i++) {
            // Seeded random pixels, with alpha forced to 0xff, barely compress as PNG, so JPEG at
            // quality 10 must come out smaller.
            noisy.setPixel(i % 200, i / 200, random.nextInt() | 0xff000000);
        }
        writePng(noisy, crop);
        long before = crop.length();
        activity.qualityCompress(Bitmap.CompressFormat.JPEG, 10);
        assertTrue(crop.length() < before);
        assertNotNull(BitmapFactory.decodeFile(crop.getPath()));
    }
}
