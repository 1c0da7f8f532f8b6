/*
 * Tests the install screen: the feedback dialog and its store link, copying both packs once
 * storage permission is held, the denial and rationale paths of that permission, and the button
 * that opens the game. Each test gets its own activity, built and set up in the field initializer.
 * game is the folder under external storage where the packs are expected. The request code 220 and
 * the dialog tag "plain-dialog" are the values the screen uses and the tests check.
 */
package js.luckyblockmod.actividades;

import static js.luckyblockmod.actividades.AppTestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import js.luckyblockmod.R;

@RunWith(RobolectricTestRunner.class)
public class InstallModActivityTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The packs land in behavior_packs and resource_packs under this folder.
     */
    private final File game = new File(Environment.getExternalStorageDirectory(), "games/com.mojang");
    /**
     * A new instance, and so a freshly created and resumed screen, for every test method.
     */
    private final InstallModActivity install = Robolectric.buildActivity(InstallModActivity.class).setup().get();

    /**
     * Compares the packed asset byte for byte with the copy at game/folder/asset. A missing copy
     * makes readAllBytes throw, failing the test.
     */
    private void assertCopied(String asset, String folder) throws Exception {
        try (InputStream packed = install.getAssets().open(asset)) {
            assertArrayEquals(packed.readAllBytes(), Files.readAllBytes(new File(game, folder + "/" + asset).toPath()));
        }
    }

    @Test
    public void feedbackDialogShowsAndRateOpensTheStorePage() {
        // The dialog appears only after the main looper runs what the screen posted.
        idle();
        DialogFragment feedback = (DialogFragment) install.getFragmentManager().findFragmentByTag("plain-dialog");

        ((AlertDialog) feedback.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the click's handling run before reading the started intent.
        idle();
        Intent rate = shadowOf(install).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store page for the app's own package.
        assertEquals("market://details?id=js.luckyblockmod", rate.getDataString());
    }

    @Test
    public void grantedNextCopiesBothPacks() throws Exception {
        // With the grant already held, Next copies at once and makes no request.
        shadowOf(install.getApplication()).grantPermissions(STORAGE);

        install.findViewById(R.id.btnNext).performClick();

        assertCopied("b_lucky.mcpack", "behavior_packs");
        assertCopied("r_lucky.mcpack", "resource_packs");
        // Two toasts appear during the install, and the later one is the installed message.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(install.getString(R.string.mod_installed), ShadowToast.getTextOfLatestToast());
        // The button for opening the game appears once the packs are in place.
        assertEquals(View.VISIBLE, install.findViewById(R.id.btnGoToMinecraft).getVisibility());
    }

    @Test
    public void permissionAskedForAndDenied() {
        install.findViewById(R.id.btnNext).performClick();
        // Without the grant, Next asks for the permission, and Robolectric records the request
        // with its code.
        ShadowActivity.PermissionsRequest request = shadowOf(install).getLastRequestedPermission();
        assertEquals(220, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);

        // Delivers a denial directly, as the system would after the user refuses.
        install.onRequestPermissionsResult(220, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(install.getString(R.string.permission_needed), ShadowToast.getTextOfLatestToast());
        // Nothing has been created under external storage.
        assertFalse(game.exists());
        assertEquals(View.GONE, install.findViewById(R.id.btnGoToMinecraft).getVisibility());
    }

    @Test
    public void rationaleSnackbarAsksAgain() {
        // With a rationale due, Next shows a Snackbar instead of asking straight away.
        shadowOf(install.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);

        install.findViewById(R.id.btnNext).performClick();
        // Lets the Snackbar's posted show run so that its views exist.
        idle();
        TextView message = install.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(install.getString(R.string.no_permissions), message.getText().toString());

        // The Snackbar's action asks again with the same request code.
        install.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(220, shadowOf(install).getLastRequestedPermission().requestCode);
    }

    @Test
    public void goToTheGameLaunchesItOrSaysItIsMissing() {
        View goToGame = install.findViewById(R.id.btnGoToMinecraft);
        // No game is installed yet, so the first click only shows the not-found toast.
        goToGame.performClick();
        assertEquals(install.getString(R.string.mcpe_not_found), ShadowToast.getTextOfLatestToast());

        ComponentName gameActivity = new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering the game's main activity with a launcher filter lets the package manager
        // resolve a launch for that package. The second click then starts that component.
        shadowOf(install.getPackageManager()).addActivityIfNotPresent(gameActivity);
        shadowOf(install.getPackageManager()).addIntentFilterForActivity(gameActivity, launcher);
        goToGame.performClick();
        assertEquals(gameActivity, shadowOf(install).getNextStartedActivity().getComponent());
    }
}
