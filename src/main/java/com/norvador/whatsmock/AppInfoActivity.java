/*
 * An about screen that shows the installed version name and links to licenses, a changelog and the
 * privacy policy flow. A launcher registered at construction receives the policy result and
 * reopens the splash screen on RESULT_OK. Leaving through back may first show one interstitial.
 */
package com.norvador.whatsmock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.utils.ActivityUtils;

import app.dialogs.ChangelogDialog;
import de.psdev.licensesdialog.LicensesDialog;
import app.policy.PlayPolicyManager;

public class AppInfoActivity extends AdBannerActivity implements View.OnClickListener {
    /**
     * Allows the interstitial at most once, so the second back press always leaves.
     */
    private boolean exitAdShown = false;
    ActivityResultLauncher<Intent> policyLauncher;

    /**
     * registerForActivityResult must be called before the activity reaches STARTED, and
     * registering it during construction meets that.
     */
    public AppInfoActivity() {
        policyLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onPrivacyPolicyResult(result));
    }

    private void onPrivacyPolicyResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            openSplashScreen();
        }
    }

    private void showChangelog() {
        ChangelogDialog changelogDialog = ChangelogDialog.Companion.create(0, null, null);
        changelogDialog.show(getSupportFragmentManager(),
                ChangelogDialog.class.getSimpleName());
    }

    /**
     * Lists notices from the raw license_info resource, together with the dialog library's own
     * license.
     */
    public void showLicenses() {
        new LicensesDialog.Builder(this)
                .setNotices(R.raw.license_info)
                .setIncludeOwnLicense(true)
                .build()
                .show();
    }

    /**
     * When the interstitial is shown, the back press is consumed and the screen stays open.
     */
    @Override
    public void onBackPressed() {
        boolean isAdShown = false;
        if (!exitAdShown) {
            exitAdShown = true;
            isAdShown = ActivityUtils.AdHelper.showInterstitialAd(this, false);
        }
        if (!isAdShown)
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLicences:
                showLicenses();
                break;
            // The back button and the title both close without the interstitial, because they call
            // finish directly.
            case R.id.ibBack:
            case R.id.tvAppInfo:
                finish();
                break;
            case R.id.llPrivacyPolicy:
                PlayPolicyManager.INSTANCE.launchPolicyFlow(this,
                        policyLauncher);
                break;
            case R.id.llChangelog:
                showChangelog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        findViewById(R.id.llLicences).setOnClickListener(this);
        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.tvAppInfo).setOnClickListener(this);
        findViewById(R.id.llPrivacyPolicy).setOnClickListener(this);
        findViewById(R.id.llChangelog).setOnClickListener(this);

        // Reads versionName from the package manager; if that fails, the text set in the layout
        // stays.
        TextView versionText = findViewById(R.id.tvVersion);
        try {
            versionText.setText("version " + getPackageManager()
                    .getPackageInfo(getPackageName(), 0)
                    .versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
