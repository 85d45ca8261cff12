/*
 * Checks, under Robolectric, the image side of SysTools: writing a QR code to a file, compositing
 * QR codes, images and text onto a background, and saving a picture to the gallery. Composite
 * rules are built with static ImageCompositeRules calls bracketed by addRuleStart and addRuleEnd
 * and keyed by the background url, and saveCombieImg renders every rule for that key. Three
 * helpers do the checking: image writes a solid-colour file and returns its file: URL (WXMainTest
 * reuses it), decodeQr reads a QR code back with ZXing, and inked counts the pixels of one colour
 * in a box.
 */
package org.cocos2dx.javascript.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.utilities.img.ImageComposite;
import org.cocos2dx.javascript.utilities.img.ImageCompositeRules;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SysToolsImageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppActivity app;

    @Before
    public void launch() {
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** A solid image saved as PNG (or JPEG); its file: url. */
    public static String image(File file, int width, int height, int color, Bitmap.CompressFormat format) throws Exception {
        // ARGB_8888 keeps colours exact, so a PNG reads back with the given colour; JPEG is lossy
        // and is used only where the pixels are not checked.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest setting; PNG ignores it because PNG is lossless.
            bitmap.compress(format, 100, out);
        }
        // toURI gives a file: URL such as file:/tmp/.../bg.png, the form these tests pass as an
        // image source.
        return file.toURI().toString();
    }

    /**
     * Decodes the size-by-size square at (x, y); decode throws when no code is found, and that
     * fails the calling test.
     */
    static String decodeQr(Bitmap bitmap, int x, int y, int size) throws Exception {
        int[] pixels = new int[size * size];
        // The stride equals size, so row r of the square starts at pixels[r * size].
        bitmap.getPixels(pixels, 0, size, x, y, size, size);
        // HybridBinarizer turns the luminance of the ARGB pixels into black and white before
        // QRCodeReader searches for the code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, pixels)))).getText();
    }

    /**
     * Counts the pixels that equal color exactly, in the half-open box [left, right) by [top,
     * bottom); anti-aliased text edges miss an exact match, so callers assert only a lower bound.
     */
    static int inked(Bitmap bitmap, int color, int left, int right, int top, int bottom) {
        int inked = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                inked += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return inked;
    }

    @Test
    public void qrCodeFileDecodesBackToTheText() throws Exception {
        String out = new File(folder.getRoot(), "qr.png").getPath();
        assertTrue(SysTools.createQRImageToFile("https://example.com/invite?id=7", 200, 200, 2, out));
        // Decoding the whole 200-pixel square from (0, 0) must return exactly the text that was
        // encoded.
        assertEquals("https://example.com/invite?id=7", decodeQr(BitmapFactory.decodeFile(out), 0, 0, 200));
        // 5000 characters exceed the capacity of any QR code, so generation fails and the call
        // returns false.
        assertFalse(SysTools.createQRImageToFile("x".repeat(5000), 200, 200, 2, out));
        // Idling the main looper runs the posted toast; without this the latest toast would not
        // yet be the error.
        ShadowLooper.idleMainLooper();
        assertEquals("二维码生成错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compositeImageDrawsEachRuleWhereItSays() throws Exception {
        String background = image(folder.newFile("bg.png"), 300, 300, Color.BLUE, Bitmap.CompressFormat.PNG);
        String avatar = image(folder.newFile("avatar.png"), 80, 80, Color.RED, Bitmap.CompressFormat.PNG);
        // Five rules on one background: a 120 by 120 QR at (10,10), a 50 by 50 avatar at (200,10),
        // black text at (10,200), a 60 by 60 QR scaled by 2 at (200,100), and text with no colour
        // set at (150,230).
        ImageCompositeRules.addRuleStart(background, "invite 42", ImageCompositeRules.QR);
        ImageCompositeRules.setPostion(10, 10);
        ImageCompositeRules.setContentSize(120, 120);
        ImageCompositeRules.setMargin(2);
        ImageCompositeRules.addRuleEnd();
        ImageCompositeRules.addRuleStart(background, avatar, ImageCompositeRules.IMG);
        ImageCompositeRules.setPostion(200, 10);
        ImageCompositeRules.setContentSize(50, 50);
        ImageCompositeRules.addRuleEnd();
        ImageCompositeRules.addRuleStart(background, "WWWW", ImageCompositeRules.TEXT);
        ImageCompositeRules.setPostion(10, 200);
        ImageCompositeRules.setFontSize(40);
        ImageCompositeRules.setFontColor(Color.BLACK);
        ImageCompositeRules.addRuleEnd();
        ImageCompositeRules.addRuleStart(background, "scaled", ImageCompositeRules.QR);
        ImageCompositeRules.setPostion(200, 100);
        ImageCompositeRules.setContentSize(60, 60);
        ImageCompositeRules.setMargin(1);
        ImageCompositeRules.setScale(2);
        ImageCompositeRules.addRuleEnd();
        ImageCompositeRules.addRuleStart(background, "WWWW", ImageCompositeRules.TEXT);
        ImageCompositeRules.setPostion(150, 230);
        ImageCompositeRules.setFontSize(40);
        ImageCompositeRules.addRuleEnd();

        String out = new File(folder.getRoot(), "share.png").getPath();
        assertTrue(SysTools.saveCombieImg(background, out));

        Bitmap saved = BitmapFactory.decodeFile(out);
        // The canvas grows to fit the QR scaled to 120 at x 200.
        assertEquals(320, saved.getWidth());
        assertEquals("invite 42", decodeQr(saved, 10, 10, 120));
        // A 60 by 60 QR at scale 2 covers 120 by 120 from (200, 100), so a 120 window there holds
        // the whole code.
        assertEquals("scaled", decodeQr(saved, 200, 100, 120));
        // (225,35) lies inside the 50-pixel avatar that starts at (200,10), while (255,35) is past
        // its right edge at 250, so the 80-pixel avatar must be drawn resized to 50.
        assertEquals(Color.RED, saved.getPixel(225, 35));
        assertEquals(Color.BLUE, saved.getPixel(255, 35));
        // A 40-point WWWW should ink well over 100 exact-black pixels in the box from (10,200) to
        // (110,260).
        assertTrue(inked(saved, Color.BLACK, 10, 110, 200, 260) > 100);
        // Text with no colour set is drawn white.
        assertTrue(inked(saved, Color.WHITE, 150, 260, 230, 290) > 100);
        // After the save no rules remain for this background, so each save uses up the rules built
        // for it.
        assertNull(ImageCompositeRules.getComponents(background));
    }

    @Test
    public void anUnknownComponentTypeGivesNoImage() throws Exception {
        String background = image(folder.newFile("bg.png"), 50, 50, Color.BLUE, Bitmap.CompressFormat.PNG);
        // "video" is none of QR, IMG or TEXT; the test expects this to make the whole composite
        // null, not just to skip the rule, and then to write no file.
        ImageCompositeRules.addRuleStart(background, "x", "video");
        ImageCompositeRules.addRuleEnd();
        assertNull(ImageComposite.generateBitmap(background));
        String out = new File(folder.getRoot(), "none.png").getPath();
        assertFalse(SysTools.saveCombieImg(background, out));
        assertFalse(new File(out).exists());
    }

    @Test
    public void anImgThatIsNoImageOrTooSmallIsLeftOut() throws Exception {
        String background = image(folder.newFile("bg.png"), 50, 50, Color.BLUE, Bitmap.CompressFormat.PNG);
        String small = image(folder.newFile("small.png"), 20, 20, Color.RED, Bitmap.CompressFormat.PNG);
        File text = folder.newFile("notes.txt");
        Files.write(text.toPath(), "no image".getBytes("US-ASCII"));
        // A 20 by 20 image given a 40 by 40 content size is expected to be left out, as is the
        // text file in the next rule, which cannot be decoded.
        ImageCompositeRules.addRuleStart(background, small, ImageCompositeRules.IMG);
        ImageCompositeRules.setContentSize(40, 40);
        ImageCompositeRules.addRuleEnd();
        ImageCompositeRules.addRuleStart(background, text.toURI().toString(), ImageCompositeRules.IMG);
        ImageCompositeRules.addRuleEnd();
        String out = new File(folder.getRoot(), "share.png").getPath();
        // Unlike an unknown type, left-out IMG rules still produce an image: all 2500 pixels stay
        // the blue of the background.
        assertTrue(SysTools.saveCombieImg(background, out));
        assertEquals(50 * 50, inked(BitmapFactory.decodeFile(out), Color.BLUE, 0, 50, 0, 50));
    }

    @Test
    public void savingToTheGalleryReencodesAsPngAndTellsTheScanner() throws Exception {
        File photo = folder.newFile("shot.jpg");
        image(photo, 40, 40, Color.GREEN, Bitmap.CompressFormat.JPEG);
        // Without WRITE_EXTERNAL_STORAGE granted, the save returns 1 and shows a permission toast.
        assertEquals(1, SysTools.saveTextureToLocal(photo.getPath()));
        assertEquals("权限不足，无法保存", ShadowToast.getTextOfLatestToast());

        shadowOf(app.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission granted it returns 0 and rewrites the JPEG in place as PNG, whose
        // signature holds the letters PNG in bytes 1 to 3.
        assertEquals(0, SysTools.saveTextureToLocal(photo.getPath()));
        byte[] png = Files.readAllBytes(photo.toPath());
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        // The image is inserted into the external MediaStore images table under its file name, and
        // a media-scanner broadcast names the file.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
        Intent scan = shadowOf(app.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(photo), scan.getData());
        assertEquals("shot.jpg", shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));

        // A file that is no image is left as it is.
        File text = folder.newFile("notes.txt");
        Files.write(text.toPath(), "no image".getBytes("US-ASCII"));
        // A file that is not an image returns 2, and its bytes stay as they were.
        assertEquals(2, SysTools.saveTextureToLocal(text.getPath()));
        assertEquals("no image", new String(Files.readAllBytes(text.toPath()), "US-ASCII"));
    }

    @Test
    public void aPathWithNoSeparatorIsSavedUnderTheNameFile() throws Exception {
        // A relative path with no '/' is written in the working directory, which TemporaryFolder
        // does not clean, hence the finally block.
        File photo = new File("no-separator.png");
        try {
            image(photo, 10, 10, Color.GREEN, Bitmap.CompressFormat.PNG);
            shadowOf(app.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            assertEquals(0, SysTools.saveTextureToLocal(photo.getPath()));
            // With no separator to split on, the display name falls back to "file" rather than
            // no-separator.png.
            assertEquals("file", shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        } finally {
            photo.delete();
        }
    }
}
