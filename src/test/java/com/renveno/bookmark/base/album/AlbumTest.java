/*
 * Robolectric tests of the album screens: picking and cropping through MultiImagePicker,
 * MultiImageSelectorActivity's selection limit, preview and camera tile, ImageCarouselActivity's
 * paging and saving, and LongChartActivity. Media is registered under MediaStore's authority, so
 * the selector's image query returns one row per file a test adds. Robolectric does not run the
 * activity chain by itself. start() builds the activity that the host last launched for a result
 * from that intent, and forward() hands the finished activity's result back to Host, which passes
 * it to the picker. The images are solid-blue PNGs written to the cache directory, with sizes
 * chosen so the results can be told apart.
 */
package com.renveno.bookmark.base.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.github.piasy.biv.view.BigImageView;
import com.renveno.bookmark.R;
import com.renveno.bookmark.base.album.mulcrop.CropImageActivity;
import com.renveno.bookmark.base.album.mulcrop.CropInfo;
import com.renveno.bookmark.base.album.ui.ImageCarouselActivity;
import com.renveno.bookmark.base.album.ui.LongChartActivity;
import com.renveno.bookmark.base.album.ui.MultiImageSelectorActivity;
import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs 26 and 27: pick and crop, the carousel and its save, the long-image viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {

    /** The device's images: MediaStore rows for the files in {@link #files}. */
    public static class Media extends ContentProvider {
        /**
         * This list is static and shared by every test; setUp clears it, so each test sees only
         * the images it adds.
         */
        static final List<File> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Selection, arguments and sort order are ignored. Each row carries three values in
         * projection order: path, name, and last-modified time in seconds (5000 ms becomes 5). A
         * projection without exactly three columns makes addRow throw an IllegalArgumentException.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            for (File f : files) c.addRow(new Object[]{f.getPath(), f.getName(), f.lastModified() / 1000});
            return c;
        }
        /**
         * The provider is read-only: the other operations change nothing and return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A host as the app's screens are: it forwards results to the picker. */
    public static class Host extends FragmentActivity {
        /**
         * The test sets this after the activity is built and before any result is forwarded to it.
         */
        MultiImagePicker picker;
        /**
         * This stays null until the picker's callback runs, which is how
         * anImageTheCropCannotReadShowsTheError detects that nothing was delivered.
         */
        ArrayList<String> picked;

        @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // super runs first so that FragmentActivity still dispatches the result to its
            // fragments, and then the picker gets it.
            picker.onActivityResult(requestCode, resultCode, data);
        }
    }

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Granting storage access up front means no screen stops to ask for permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Mounted external storage lets the carousel and camera tests use the external
        // directories.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Media.files.clear();
    }

    @Test
    public void picksAnImageFromTheDeviceAndCropsIt() throws Exception {
        // The photo is 300×200, and the assertions below expect a 200×200 result from the crop.
        Media.files.add(png("photo.png", 300, 200));
        final Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.picker = new MultiImagePicker(host, files -> host.picked = files);
        host.picker.showCropPicker(new CropInfo(1, 1));

        Activity selector = start(host, MultiImageSelectorActivity.class);
        GridView grid = selector.findViewById(R.id.selector_grid);
        assertEquals(2, grid.getAdapter().getCount()); // the camera tile, then the photo
        // Position 1 is the photo, because the camera tile takes position 0.
        grid.performItemClick(null, 1, 1);
        forward(host, selector, 222);

        Activity crop = start(host, CropImageActivity.class);
        // crop_done accepts the crop, and the crop screen is expected to finish with its result.
        crop.findViewById(R.id.crop_done).performClick();
        forward(host, crop, 6709);

        // The picker's callback receives file paths, and the first path is the cropped image
        // written by the crop screen.
        Bitmap cropped = BitmapFactory.decodeFile(host.picked.get(0));
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
    }

    @Test
    public void anImageTheCropCannotReadShowsTheError() throws Exception {
        File broken = new File(app.getCacheDir(), "broken.png");
        // Three bytes are not a valid PNG, so decoding this file fails.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        Media.files.add(broken);
        final Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.picker = new MultiImagePicker(host, files -> host.picked = files);
        host.picker.showCropPicker(new CropInfo(1, 1));
        Activity selector = start(host, MultiImageSelectorActivity.class);
        ((GridView) selector.findViewById(R.id.selector_grid)).performItemClick(null, 1, 1);
        forward(host, selector, 222);

        // No click is needed here: the crop screen is expected to finish by itself when it can't
        // read the image, and its error toast names the file.
        forward(host, start(host, CropImageActivity.class), 6709);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("broken.png"));
        // The callback never ran, so no partial result reached the host.
        assertEquals(null, host.picked);
    }

    @Test
    public void multiModeSelectsAndPreviewsUpToTheLimit() throws Exception {
        Media.files.addAll(Arrays.asList(png("one.png", 20, 20), png("two.png", 20, 20)));
        // A limit of one image and no camera tile, so grid positions 0 and 1 are the two photos.
        Activity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class,
                new Intent().putExtra("max_select_count", 1).putExtra("show_camera", false)).setup().get();
        GridView grid = selector.findViewById(R.id.selector_grid);
        grid.performItemClick(null, 0, 0);
        // The second pick goes over the limit of one, so it shows the limit toast instead of being
        // selected.
        grid.performItemClick(null, 1, 1);
        assertEquals(app.getString(R.string.msg_amount_limit), ShadowToast.getTextOfLatestToast());

        // A long click opens the preview at position 1; the indicator "2/2" means the second of
        // two images.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        assertEquals("2/2", ((TextView) selector.findViewById(R.id.photo_per_tv)).getText().toString());
        selector.findViewById(R.id.photo_select_imgbtn).performClick(); // at the limit: stays unselected
        ((ViewPager) selector.findViewById(R.id.viewpager)).setCurrentItem(0, false);
        selector.findViewById(R.id.photo_select_imgbtn).performClick(); // unselects the first
        // Going back closes the preview and returns to the grid, where nothing is selected after
        // the unselect above.
        selector.onBackPressed();
        // With the first image unselected, the second fits under the limit, so the commit returns
        // only its path.
        grid.performItemClick(null, 1, 1);
        selector.findViewById(R.id.selector_commit).performClick();
        assertEquals(Arrays.asList(Media.files.get(1).getPath()),
                shadowOf(selector).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void cameraTileReturnsTheShotTakenIntoTheSharedFile() throws Exception {
        addCameraApp();
        Activity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class,
                new Intent().putExtra("select_count_mode", 0)).setup().get();
        ((GridView) selector.findViewById(R.id.selector_grid)).performItemClick(null, 0, 0);

        Intent capture = shadowOf(selector).getNextStartedActivityForResult().intent;
        // The output is a content URI from the app's file provider, so the camera app writes into
        // a file that the app owns.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.renveno.bookmark.fileProvider", output.getAuthority());
        // The shot file is expected to exist before the capture returns, as the only entry in the
        // app's external Pictures folder.
        File shot = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()[0];
        // The camera answers RESULT_OK with no data, so the selector must take the shot from the
        // file it created rather than from the result intent.
        shadowOf(selector).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(shot.getPath()), shadowOf(selector).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void cameraTileSaysSoWhenTheShotFileCannotBeMade() throws Exception {
        addCameraApp();
        File pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Replacing the Pictures folder with a plain file makes creating the shot file inside it
        // fail.
        assertTrue(pictures.delete() && pictures.createNewFile()); // no folder for the shot
        Activity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class,
                new Intent().putExtra("select_count_mode", 0)).setup().get();
        ((GridView) selector.findViewById(R.id.selector_grid)).performItemClick(null, 0, 0);
        // The blocking file is removed once the click has been handled.
        pictures.delete();
        // No capture was started, and the error toast was shown instead.
        assertEquals(null, shadowOf(selector).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.error_image_not_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void carouselShowsTheImagesAndSavesTheCurrentOne() throws Exception {
        // A loopback server serves a.png at 40×30 and b.png at 60×30; the different widths show
        // which image was saved.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (final String name : Arrays.asList("a.png", "b.png")) {
            final byte[] body = Files.readAllBytes(png(name, name.equals("a.png") ? 40 : 60, 30).toPath());
            server.createContext("/" + name, exchange -> {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
            });
        }
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            PreferenceUtil.put(PreferenceUtil.IMAGE_VIEW_INFO, new ImageCarouselActivity.ImageInfo()
                    .setImages(Arrays.asList("", base + "a.png", base + "b.png")).setDownloadable(true));
            Activity carousel = Robolectric.buildActivity(ImageCarouselActivity.class).setup().get();
            ViewPager pager = carousel.findViewById(R.id.view_pager);
            assertEquals(2, pager.getAdapter().getCount());
            pager.setCurrentItem(1, false);
            assertEquals("2/2", ((TextView) carousel.findViewById(R.id.indicator_txt)).getText().toString());
            // The pager's second child is expected to be page 1. The test waits until its image
            // has loaded, because the save button saves what is shown.
            final ImageView shown = pager.getChildAt(1).findViewById(R.id.img);
            waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);

            carousel.findViewById(R.id.downloadBtn).performClick();
            // Saved images are expected in a folder named after the package inside the public
            // Pictures directory.
            final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getPackageName());
            waitFor(() -> app.getString(R.string.save_pictrue_success).equals(ShadowToast.getTextOfLatestToast()));
            // A width of 60 means b.png, the image on the current page, was saved.
            assertEquals(60, BitmapFactory.decodeFile(dir.listFiles()[0].getPath()).getWidth());
        } finally {
            // The finally block stops the server even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void longImageViewerShowsALocalFile() throws Exception {
        File tall = png("tall.png", 100, 400);
        Activity viewer = Robolectric.buildActivity(LongChartActivity.class,
                LongChartActivity.getIntent(app, tall.getPath())).setup().get();
        final BigImageView image = viewer.findViewById(R.id.mBigImage);
        assertNotNull(image.getSSIV());
        // The source width turns positive once the viewer has decoded the file; the height check
        // then confirms the full 400 pixels.
        waitFor(() -> image.getSSIV().getSWidth() > 0);
        assertEquals(400, image.getSSIV().getSHeight());
    }

    @Test
    public void longImageViewerWithoutAnImageCloses() {
        ActivityController<LongChartActivity> viewer = Robolectric.buildActivity(LongChartActivity.class,
                LongChartActivity.getIntent(app, "")).setup();
        // An empty path makes the viewer finish during setup; destroy() then completes its
        // lifecycle.
        assertTrue(viewer.get().isFinishing());
        viewer.destroy();
    }

    @Test
    public void carouselSaysSoWhenItCannotSaveACutShortDataImage() throws Exception {
        // The data URI's payload is cut short, so it cannot be decoded into an image. The failure
        // toast is asserted right after the click, without waiting.
        PreferenceUtil.put(PreferenceUtil.IMAGE_VIEW_INFO, new ImageCarouselActivity.ImageInfo()
                .setImages(Arrays.asList("data:image/png;base64,iVBORw0KGgoAA")).setDownloadable(true));
        Activity carousel = Robolectric.buildActivity(ImageCarouselActivity.class).setup().get();
        carousel.findViewById(R.id.downloadBtn).performClick();
        assertEquals(app.getString(R.string.save_pictrue_fail), ShadowToast.getTextOfLatestToast());
    }

    /** A granted camera and an app that takes the shot. */
    private void addCameraApp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // This registers an app for ACTION_IMAGE_CAPTURE so that the capture intent resolves;
        // nothing runs it, and the tests answer the capture themselves.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera";
        cameraApp.activityInfo.name = "camera.Shoot";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
    }

    /** The activity the host started last, built from that intent. */
    private static Activity start(Activity host, Class<? extends Activity> type) {
        // The assertion fails at once if the host launched a different screen than the one
        // expected.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished activity's result back to the host, as the system does. */
    private static void forward(Activity host, Activity finished, int requestCode) {
        // The finished activity must already have called finish, or there would be no result to
        // hand back.
        assertTrue(finished.isFinishing());
        // The result is matched to the host's request through the original intent, and idle() then
        // runs the work the host posts in response.
        shadowOf(host).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File png(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid color keeps each image's content fixed, so only its size distinguishes it.
        bitmap.eraseColor(Color.BLUE);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // This makes at most 500 rounds of main-looper work plus a 20 ms sleep, about 10 s in all;
        // the final assertion fails if the condition still doesn't hold.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}
