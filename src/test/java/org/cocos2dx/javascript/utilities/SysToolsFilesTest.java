/*
 * Checks, under Robolectric, the file side of SysTools: starting an APK install through a content
 * URI, reading the download-cache and public storage directories, storing the ad policy in the
 * default shared preferences, and deleting files, folders and the WebView GPU cache. The SysTools
 * calls take no context, so each test first sets up a fresh AppActivity and reads the effects back
 * through it: started activities, toasts and preferences. A JUnit TemporaryFolder supplies the
 * files and is removed after each test.
 */
package org.cocos2dx.javascript.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SysToolsFilesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppActivity app;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume before every test, so no
        // state carries over between tests.
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void installApkHandsTheInstallerAReadableContentUri() throws Exception {
        File apk = folder.newFile("update.apk");
        // These four bytes are the zip local-file header signature; that is enough for the round
        // trip below, though the file is not a working APK.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        SysTools.installapk(apk.getPath());

        // The install should start at once, with a content URI under the app's provider authority
        // and a read grant so the installer can open it.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.WoAoYouXi.CrazyBall.DispelInstallProvider", install.getData().getAuthority());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags());
        // Reading the URI back through the content resolver must yield the same four bytes, which
        // proves the URI maps to the written file.
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(new byte[]{'P', 'K', 3, 4}, in.readAllBytes());
        }
    }

    @Test
    public void installingAMissingApkOnlyToasts() {
        // A path that does not exist should produce only a toast that names the path, and no
        // activity start.
        SysTools.installapk("/sdcard/none.apk");
        assertEquals("安装文件不存在: /sdcard/none.apk", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storageDirsAndAdPolicy() {
        assertEquals(Environment.getDownloadCacheDirectory().getAbsolutePath(), SysTools.getDownloadCacheDirectory());
        // With external storage removed, the public directory comes back as an empty string rather
        // than as a path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("", SysTools.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(),
                SysTools.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

        SysTools.saveADPolicy("{\"banner\":1}");
        assertEquals("{\"banner\":1}", PreferenceManager.getDefaultSharedPreferences(app).getString("ad_policy", null));
    }

    @Test
    public void filesAndFoldersAreDeleted() throws Exception {
        File file = folder.newFile("a.txt");
        // deleteFile returns false for a directory, true for an existing file, and false on a
        // second call once the file is gone.
        assertFalse(SysTools.deleteFile(folder.getRoot().getPath()));
        assertTrue(SysTools.deleteFile(file.getPath()));
        assertFalse(SysTools.deleteFile(file.getPath()));

        File tree = folder.newFolder("tree", "sub");
        new File(tree, "b.txt").createNewFile();
        // deleteFolder removes a tree with a nested folder and a file inside it, then returns
        // false once the tree no longer exists.
        assertTrue(SysTools.deleteFolder(new File(folder.getRoot(), "tree").getPath()));
        assertFalse(new File(folder.getRoot(), "tree").exists());
        assertFalse(SysTools.deleteFolder(new File(folder.getRoot(), "tree").getPath()));

        // The parent of the files directory is the app's data directory, so the cache sits at
        // data/app_webview/GPUCache.
        File gpuCache = new File(app.getFilesDir().getParentFile(), "app_webview/GPUCache");
        gpuCache.mkdirs();
        new File(gpuCache, "index").createNewFile();
        SysTools.cleanWebviewGPUCache();
        assertFalse(gpuCache.exists());
    }

    @Test
    public void aDirectoryWhoseEntryCannotBeDeletedStays() throws Exception {
        File dir = folder.newFolder("stuck");
        // The link points at a path that does not exist; the test expects deleteDirectory to
        // report false for such an entry and to leave the directory in place.
        Files.createSymbolicLink(new File(dir, "dangling").toPath(), new File(dir, "gone").toPath());
        assertFalse(SysTools.deleteDirectory(dir.getPath()));
        assertTrue(dir.exists());
    }
}
