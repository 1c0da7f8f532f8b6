/*
 * Drives the app through Robolectric as a scripted session and prints what each screen shows.
 * start() launches the splash with a launcher intent and then works through the comma-separated
 * taps property. After the launch and after every tap it calls follow. follow runs the looper
 * through settle, prints the current screen, and builds each in-app activity that was started. A
 * permission request is not an activity to build, so follow keeps it in permissionRequest until a
 * permission_ tap answers it through answerPermissionRequest. toastsSeen and dialogsSeen persist
 * across prints, so each dialog and each toast is reported once.
 */
package js.luckyblockmod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import js.luckyblockmod.actividades.SplashScreenActivity;

/**
 * The app's start on its host here, Robolectric (not a test: the test command skips it). It
 * launches the splash as Android would, lets the app run, follows each activity that it starts
 * and prints each screen as a user sees it. -Dtaps=btnNext,btnNext names the views to tap in turn;
 * permission_allow_button or permission_deny_button answers the system's permission dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * The one application object that intent lookups, resource ids, the assets and the application
     * shadow all go through.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Toasts and dialogs already printed. print compares these with Robolectric's running totals,
     * so each toast or dialog appears only under the screen where it first showed.
     */
    private int toastsSeen;
    private int dialogsSeen;
    /**
     * Pending permission request, set by follow when the app sends the system's permission intent
     * and cleared once answered. While it is null, a permission_ tap falls through to the ordinary
     * view lookup.
     */
    private ShadowActivity.PermissionsRequest permissionRequest;

    @Test
    public void start() throws Exception {
        // What the app logs goes where logcat would, not on the screen.
        System.setErr(new PrintStream(new FileOutputStream("target/app-log.txt"), true));
        // The same action and category that a home screen sends, aimed at the splash class.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashScreenActivity.class);
        // setup drives the activity through create, start and resume. follow then picks up
        // whatever the splash goes on to start.
        Activity screen = follow(Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get());
        // The pattern also absorbs spaces around the commas, so " btnNext , btnNext " gives two
        // taps. An unset property gives a single empty string, which the next check skips.
        for (String tap : System.getProperty("taps", "").trim().split("\\s*,\\s*")) {
            if (tap.isEmpty()) {
                continue;
            }
            System.out.println("\n> tap " + tap);
            // Permission taps count only while a request is pending. Otherwise they are treated as
            // view names.
            if (permissionRequest != null && tap.startsWith("permission_")) {
                answerPermissionRequest(screen, tap.equals("permission_allow_button"));
                // Answering can make the screen start another activity, so it is followed like a
                // click.
                screen = follow(screen);
                continue;
            }
            // Resolves the tap as an id resource of the app's own package, so taps use the
            // layout's id names such as btnNext.
            View view = screen.findViewById(app.getResources().getIdentifier(tap, "id", app.getPackageName()));
            // A missing or hidden view is reported and skipped rather than clicked, since a user
            // could not tap it.
            if (view == null || !view.isShown()) {
                System.out.println("  (no visible " + tap + " on this screen)");
                continue;
            }
            view.performClick();
            // After a click, screen becomes the last activity the click led to, or stays the same
            // if nothing started.
            screen = follow(screen);
        }
    }

    /** Lets the app run, prints the screen, and follows each activity that it starts. */
    private Activity follow(Activity screen) throws Exception {
        // Settling before printing lets posted work run first, such as ad callbacks and delayed
        // starts.
        settle();
        print(screen);
        // getNextStartedActivity removes each intent it returns, so the loop ends once the queue
        // is empty. Activities built inside the loop may start more, and those are drained in the
        // same loop.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Robolectric records a permission request as a started intent with this action. There
            // is no activity to build for it, so it is only remembered and announced.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                permissionRequest = shadowOf(screen).getLastRequestedPermission();
                System.out.println("  system asks for " + String.join(", ", permissionRequest.requestedPermissions)
                        + ": tap permission_allow_button or permission_deny_button");
                continue;
            }
            // An intent with no component, or one addressed to another package such as a store
            // page, is printed and not followed.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("  intent leaving the app: " + next.getAction() + " " + next.getData()
                        + (next.getPackage() == null ? "" : " package " + next.getPackage()));
                continue;
            }
            // Loads the named class and builds it with the intent itself, so the new activity's
            // getIntent carries the extras it was sent.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            settle();
            print(screen);
        }
        // Returns the last activity built, or the given one if nothing was started.
        return screen;
    }

    /** Answers the system's permission dialog as a user would. */
    private void answerPermissionRequest(Activity screen, boolean allow) {
        String[] permissions = permissionRequest.requestedPermissions;
        // One result per requested permission, all the same. Two permissions with allow give
        // [GRANTED, GRANTED].
        int[] results = new int[permissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granting in the application shadow makes later permission checks succeed. A denial
            // leaves the permission state unchanged.
            shadowOf(app).grantPermissions(permissions);
        }
        // Delivers the answer straight to the activity, as the system would after its dialog
        // closes.
        screen.onRequestPermissionsResult(permissionRequest.requestCode, permissions, results);
        // Cleared so that further permission_ taps are ignored until a new request arrives.
        permissionRequest = null;
    }

    /** Runs the main looper for up to three seconds, or until an activity is started. */
    private void settle() throws InterruptedException {
        // Up to 30 rounds of idle and a 100 ms sleep make the three seconds. The sleeps give
        // background threads such as downloads time to post to the main thread. peek leaves the
        // intent queued for follow to consume.
        for (int i = 0; i < 30 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // One more idle runs whatever the last sleep allowed to be posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void print(Activity screen) throws Exception {
        System.out.println("\n== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
        // Walks from the decor view, so the whole window is printed, not just the content layout.
        printViews(screen.getWindow().getDecorView(), "  ");
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Robolectric's list of shown dialogs only grows, so starting at dialogsSeen prints just
        // the new ones.
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            System.out.println("  dialog:");
            printViews(dialogs.get(dialogsSeen).getWindow().getDecorView(), "    ");
        }
        int toasts = ShadowToast.shownToastCount();
        // Only the latest toast's text is available. Going from 1 to 3 toasts prints the latest
        // text with "(2 toasts)".
        if (toasts > toastsSeen) {
            System.out.println("  toast: \"" + ShadowToast.getTextOfLatestToast() + "\""
                    + (toasts - toastsSeen > 1 ? " (" + (toasts - toastsSeen) + " toasts)" : ""));
        }
        toastsSeen = toasts;
    }

    /**
     * Hidden subtrees are skipped entirely. WebView is tested before ViewGroup because a WebView
     * is also a ViewGroup, and Button is a TextView, so the inner check labels it. Empty texts and
     * images without an id print nothing.
     */
    private void printViews(View view, String indent) throws Exception {
        if (!view.isShown()) {
            return;
        }
        // Values above zero exclude View.NO_ID (-1). The entry name is the layout id, for example
        // btnNext.
        String id = view.getId() > 0 ? " [" + view.getResources().getResourceEntryName(view.getId()) + "]" : "";
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            System.out.println(indent + "page" + id + " " + url + ": " + pageText(url));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (view instanceof Button ? "button" : "text") + id + " \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView && !id.isEmpty()) {
            System.out.println(indent + "image" + id);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private String pageText(String url) throws Exception {
        String prefix = "file:///android_asset/";
        // Only pages in the app's asset folder can be read here. Any other address, or none, gives
        // an empty text.
        if (url == null || !url.startsWith(prefix)) {
            return "";
        }
        try (InputStream page = app.getAssets().open(url.substring(prefix.length()))) {
            // Tags become spaces and whitespace runs collapse. For example,
            // "<p>Hi</p>\n<b>there</b>" gives "Hi there".
            return new String(page.readAllBytes(), StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        }
    }
}
