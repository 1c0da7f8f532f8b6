/*
 * Final walkthrough step: it copies two pack files bundled as assets into the Minecraft games
 * folder on external storage, then offers a button that launches Minecraft. Next shows a loaded
 * interstitial first, and that ad's onClosed starts the permission check. With no ad ready, Next
 * starts the check directly. Above API 22 the copy runs only once WRITE_EXTERNAL_STORAGE is
 * granted, either immediately or from onRequestPermissionsResult with request code 220. Older
 * versions copy directly. A feedback dialog also opens each time the screen is created.
 */
package js.luckyblockmod.actividades;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import c.a.b.d_2;

import com.google.android.material.snackbar.Snackbar;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import js.luckyblockmod.R;
import js.luckyblockmod.modelodatos.Interstitial;

public class InstallModActivity extends BaseInterstitialActivity {

    /**
     * Screen index 3 tells initActivity this is the last walkthrough step.
     */
    private static final Integer screenIndex = 3;
    /**
     * Assigned in onCreate and made visible by copyAssetPack after each successful copy.
     */
    private Button goToMinecraftButton;

    /**
     * Joins parent and dirName as plain strings, so the caller must supply any separator. mkdirs
     * also creates missing parents, and if it fails, the error appears later when the output file
     * is opened.
     */
    private void createDirectory(String dirName, String parent) {
        File dir = new File(parent + dirName);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    /**
     * Both Next paths, the direct press and the post-ad onClosed, enter the permission flow
     * through here.
     */
    private void requestStoragePermission() {
        checkStoragePermission();
    }

    private void checkStoragePermission() {
        try {
            // Runtime permissions exist only above API 22. On older versions the manifest
            // permission is granted at install, so the else branch copies at once.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                final String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // Already granted: both packs are copied now, behavior pack first, each into its
                // own folder under games/com.mojang.
                if (ContextCompat.checkSelfPermission(InstallModActivity.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    copyAssetPack("b_lucky.mcpack", "behavior_packs/");
                    copyAssetPack("r_lucky.mcpack", "resource_packs/");
                } else {
                    // No tenemos permisos, vamos a averiguar si es necesario mostrar explicación:
                    if (shouldShowRequestPermissionRationale(permissions[0])) {

                        // Reached after an earlier denial. The indefinite snackbar stays until OK
                        // is tapped, and OK then makes the same request.
                        Snackbar snack = Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_permissions), Snackbar.LENGTH_INDEFINITE);
                        snack.setAction(android.R.string.ok, new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                // Code 220 is the only one onRequestPermissionsResult acts on.
                                ActivityCompat.requestPermissions(InstallModActivity.this, permissions, 220);
                            }
                        });
                        snack.show();
                    } else {
                        // No hace falta mostrar explicación, pedimos el permiso directamente:
                        ActivityCompat.requestPermissions(InstallModActivity.this, permissions, 220);
                    }
                }
            } else {
                copyAssetPack("b_lucky.mcpack", "behavior_packs/");
                copyAssetPack("r_lucky.mcpack", "resource_packs/");
            }

        } catch (Exception ignored) {
        }

    }

    /**
     * Streams the asset in 1024-byte chunks to external storage at games/com.mojang/ plus subpath
     * plus filename, replacing any existing file. Example: ("b_lucky.mcpack", "behavior_packs/")
     * writes games/com.mojang/behavior_packs/b_lucky.mcpack. Any exception, such as a missing
     * asset or denied storage, shows the error toast and leaves the launch button unchanged.
     */
    public void copyAssetPack(String filename, String subpath) {
        AssetManager assetManager = getApplicationContext().getAssets();
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = assetManager.open(filename);
            String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The whole folder path goes in as dirName. Because subpath ends in a slash, the file
            // name can be appended straight after it.
            createDirectory(storagePath + "/games/com.mojang/" + subpath, "");
            out = new FileOutputStream(storagePath + "/games/com.mojang/" + subpath + filename);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Streams are closed and set to null on success, so the finally block only closes what
            // an exception left open.
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
            // One toast per pack, so a full install shows two. A failed second pack still leaves
            // the button visible from the first.
            Toast.makeText(this, getResources().getString(R.string.mod_installed), Toast.LENGTH_SHORT).show();
            goToMinecraftButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    @Override
    public void onClosed(Interstitial interstitial) {
        super.onClosed(interstitial);
        loadInterstitial(interstitial);
        requestStoragePermission();
    }

    @Override
    public void onBackPressed() {
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, R.layout.installing_activity, screenIndex);
        setContentView(R.layout.installing_activity);
        StartAppSDK.init(this, getString(R.string.startapp), true);
        StartAppAd.disableSplash();
        // The font is loaded from assets once and applied to both buttons.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
        WebView wbdesc = findViewById(R.id.wbdesc);
        wbdesc.loadUrl("file:///android_asset/installing.html");
        Button nextButton = findViewById(R.id.btnNext);
        goToMinecraftButton = findViewById(R.id.btnGoToMinecraft);
        nextButton.setTypeface(face);
        goToMinecraftButton.setTypeface(face);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAnyLoaded())
                    showLoadedInterstitial();
                else {
                    // Without a loaded ad, Next goes straight to the permission check and copy.
                    // With one, onClosed does this after the ad closes.
                    requestStoragePermission();
                }
            }
        });

        goToMinecraftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getLaunchIntentForPackage returns null when the Minecraft package is not
                    // installed or has no launcher activity, and the toast reports that case.
                    Intent minecraft = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                    if (minecraft != null) startActivity(minecraft);
                    else {
                        Toast.makeText(getApplicationContext(), getString(R.string.mcpe_not_found), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ignored) {
                }
            }
        });


        bannerContainer = findViewById(R.id.ad);
        if (bannerContainer != null)
            try {
                super.addBanner(blogEntity.getFirstBannerNetwork(), blogEntity.getFirstBannerPlacementId());
            } catch (Exception ignored) {
            }
        // Runs on every creation of this screen, including re-creation after a rotation.
        showFeedbackDialog();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only request 220 is handled. Other codes fall through and do nothing.
        switch (requestCode) {
            case 220: {
                // Si el permiso es otorgado, grantResults.length será dist
                // de 0 y contendrá PERMISSION_GRANTED
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // El permiso fue concedido.
                    copyAssetPack("b_lucky.mcpack", "behavior_packs/");
                    copyAssetPack("r_lucky.mcpack", "resource_packs/");
                } else {
                    // A denial only shows a toast. Pressing Next again restarts the check.
                    Toast.makeText(this, getResources().getString(R.string.permission_needed), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Builds the dialog object from the package name and app name, passes it theme colors, the
     * launcher icon, a flag and the contact email string, then shows the built result through the
     * fragment manager under the "plain-dialog" tag.
     */
    public void showFeedbackDialog() {
        d_2.f fb = new d_2.f(this.getPackageName(), getString(R.string.app_name));
        fb.c(getResources().getColor(R.color.colorPrimaryDark));
        fb.a(getResources().getColor(R.color.white));
        fb.b(getResources().getColor(R.color.black));
        fb.f(R.drawable.ic_launcher);
        fb.a(true);
        fb.d(getResources().getColor(R.color.colorPrimary));
        fb.e(getResources().getColor(R.color.colorPrimaryDark));
        fb.a(getString(R.string.email_contact));
        fb.a().show(getFragmentManager(), "plain-dialog");
    }
}
