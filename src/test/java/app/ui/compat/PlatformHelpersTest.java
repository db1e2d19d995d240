/*
 * Checks CompatHelper's calls into the platform under Robolectric. It covers permission checks
 * that also consult app ops, shell commands whose failures go to the debug log, the native
 * architecture read from a libc file, and ABI matching. It also covers starting the renderer
 * service and wrapping an activity in a TaggedHolder. Robolectric shadows supply the granted
 * permissions, op modes, started services and log entries that the assertions read, and the
 * temporary folder rule gives a fresh directory per test.
 */
package app.ui.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.support.v4.media.TaggedHolder;
import android.util.Log;

import com.android.cast.dlna.dmr.DLNARendererService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import mtvys.mmb.R;
import screen.HostActivity;

@RunWith(RobolectricTestRunner.class)
public class PlatformHelpersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void checkSelfPermissionTellsGrantedDeniedAndOpNotAllowed() {
        String camera = Manifest.permission.CAMERA;
        // Before any grant the helper returns -1, the denied result.
        assertEquals(-1, CompatHelper.checkSelfPermission(app, camera));
        shadowOf(app).grantPermissions(camera);
        assertEquals(0, CompatHelper.checkSelfPermission(app, camera));
        // Setting the camera op to ignored for this uid and package leaves the permission granted.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.permissionToOp(camera),
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // The helper now returns -2, so it checks the op as well as the grant.
        assertEquals(-2, CompatHelper.checkSelfPermission(app, camera));
    }

    @Test
    public void runShellCommandLogsAFailure() {
        // false exits with status 1, which the helper logs at DEBUG with the command and the exit
        // code.
        CompatHelper.runShellCommand("false");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("oOoOoOoOoOoOoO0o").get(0);
        assertEquals(Log.DEBUG, item.type);
        assertEquals("Shell command 'false' failed with exit code '1'", item.msg);
        // A program that can't be started must not throw out of the helper; the test passes if
        // this call returns.
        CompatHelper.runShellCommand("/no/such/program");
    }

    /**
     * The timeout turns a hang into a failure: a child process blocks once a pipe nobody reads is
     * full.
     */
    @Test(timeout = 20000)
    public void runShellCommandReturnsAfterMuchOutput() {
        // Much output and then many errors, each more than a pipe holds
        CompatHelper.runShellCommand("head -c 300000 /dev/zero" + " /no/such/path".repeat(5000));
        // head exits 1 because the listed paths don't exist, after writing its 300000 zero bytes.
        assertTrue(ShadowLog.getLogsForTag("oOoOoOoOoOoOoO0o").get(0).msg.endsWith("failed with exit code '1'"));
    }

    @Test
    public void detectNativeArchReadsTheElfMachine() throws Exception {
        File root = folder.getRoot();
        // Points the Android root directory at the temporary folder, so lib/libc.so below it is
        // the file the helper reads.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", root);
        // nativeArch is static and shared between tests, so it gets a known value first; with no
        // libc present the result stays 1.
        CompatHelper.nativeArch = 1;
        assertEquals(1, CompatHelper.detectNativeArch());
        File libc = new File(root, "lib/libc.so");
        libc.getParentFile().mkdirs();
        byte[] header = new byte[20];
        // Byte 18 is the low byte of the ELF header's machine field.
        header[18] = (byte)183;
        Files.write(libc.toPath(), header);
        // With that header present the result becomes 5.
        assertEquals(5, CompatHelper.detectNativeArch());
        header[18] = 99;
        Files.write(libc.toPath(), header);
        // The test expects 5 here too, though the machine byte changed.
        assertEquals(5, CompatHelper.detectNativeArch());
    }

    @Test
    public void supportsAbiComparesIgnoringCase() {
        // The device's own ABI in upper case must still match.
        assertTrue(CompatHelper.supportsAbi(Build.CPU_ABI.toUpperCase()));
        // An ABI the device doesn't list gives false.
        assertFalse(CompatHelper.supportsAbi("mips"));
    }

    @Test
    public void startRendererServiceStartsItWithTheIcon() {
        CompatHelper.startRendererService(app);
        // The shadow records started services in order, so this is the intent the helper sent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DLNARendererService.class.getName(), started.getComponent().getClassName());
        // 0 is the fallback for a missing extra, so a match proves the icon was set.
        assertEquals(R.drawable.ic_logo, started.getIntExtra("icon", 0));
    }

    @Test
    public void createActivityHolderKeepsTheActivity() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        TaggedHolder holder = CompatHelper.createActivityHolder(activity);
        assertSame(activity, holder.value);
        // The holder has kind 22 and keeps the same activity instance, not a copy.
        assertEquals(22, holder.kind);
    }
}
