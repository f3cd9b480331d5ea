/*
 * Launch screen that records launch counts and then, when offline, goes straight to MainActivity,
 * or else shows an animated splash while trying an auto-login with the stored person. With stored
 * credentials, LoginService is started and SplashLoginReceiver is registered for the SERVICE_LOGIN
 * broadcast; without them, the stored session is cleared and startTimer schedules launchTask, a
 * SplashNavigator, right away. startTimer subtracts the time already spent since startTime from
 * splash_delay, so the splash lasts at least that long in total. Each resume checks Google Play
 * Services and may show a dialog whose result finishes the activity.
 */
package com.alnolia.magreader.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.a.m;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.alnolia.magreader.IntentRequestCode;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.NetworkUtils;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.helpers.PrefKey;
import com.alnolia.magreader.helpers.PrefManager;
import com.alnolia.magreader.service.LoginService;
import com.alnolia.magreader.slapi.model.Person;
import com.alnolia.magreader.ui.components.AlnoliaSpinnerView;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.util.Logger;
import com.alnolia.magreader.util.Utils;

public class SplashActivity extends Activity
{
    /**
     * Minimum splash time in milliseconds, read from R.integer.splash_delay.
     */
    private long splashDelay;
    private long startTime;
    /**
     * Wait still left when startTimer ran, never below zero.
     */
    private long remainingDelay;

    /**
     * Created only on the networked path; onDestroy uses it to cancel launchTask.
     */
    private Handler handler;
    private Runnable launchTask;

    private final SplashLoginReceiver loginResultReceiver = new SplashLoginReceiver(this);
    AlnoliaTextView loadingText;
    AlnoliaSpinnerView spinner;
    private ImageView logoView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        log("##############################################");
        log(MagReaderApplication.getAppNameWithVersion(this));
        log("**** onCreate");

        final PackageInfo info = Utils.getPackageInfo(this);
        final int versionCode = info.versionCode;

        // Send application start event to ga
        MagReaderApplication.sendEventValueByResId(getApplicationContext(), R.string.ga_category_application,
                R.string.ga_action_application_start, versionCode);

        // Ensure profile is loaded in memory
        PersonManager.init(this);

        long now = System.currentTimeMillis();
        int launches = PrefManager.getIntOrDefault(this, PrefKey.LAUNCHES, 0);
        // A stored count of 0 marks the first launch, the only time FIRST_LAUNCH_DATE is written;
        // on that run launches becomes 1 and both dates get the same now.
        if (launches == 0)
        {
            log("First time launch...");
            PrefManager.putLong(this, PrefKey.FIRST_LAUNCH_DATE, now);
        }

        // Update launches and last launch date
        PrefManager.putInt(this, PrefKey.LAUNCHES, ++launches);
        PrefManager.putLong(this, PrefKey.LAST_LAUNCH_DATE, now);

        // Offline, MainActivity starts at once and the splash finishes; setContentView, handler
        // and launchTask are never set up, so onDestroy relies on its try block.
        if (!NetworkUtils.isNetworkAvailable(this))
        {
            // Skip login process under reduced connectivity
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("load_library", true);
            startActivity(intent);
            finish();
        }
        else
        {
            // Standard process - fetch local profile and attempt auto-login
            setContentView(R.layout.activity_splash);
            loadingText = (AlnoliaTextView) findViewById(R.id.splash_loading_text);
            spinner = (AlnoliaSpinnerView) findViewById(R.id.splash_spinner);
            logoView = (ImageView) findViewById(R.id.splash_logo);
            // The logo fades in over 1500 ms while the spinner runs.
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(1500);
            logoView.startAnimation(anim);
            spinner.startSpinAnimation();
            splashDelay = getResources().getInteger(R.integer.splash_delay);
            // The clock starts here, so time spent on auto-login counts toward the splash delay.
            startTime = System.currentTimeMillis();
            remainingDelay = 0;
            handler = new Handler();
            launchTask = new SplashNavigator(this);

            // Perform auto-login
            final Person person = PersonManager.getPerson();
            // The network is checked again here, and the result can differ from the first check if
            // connectivity changed in between; without a network the timer runs with no login.
            if (NetworkUtils.isNetworkAvailable(MagReaderApplication.getAppContext()))
            {
                // Auto-login needs both a stored email and a stored password; the receiver is
                // registered before the service starts, so it is already listening when the reply
                // comes.
                if (person != null && person.email != null && person.password != null)
                {
                    person.dump();
                    m.a(this).a(loginResultReceiver, new IntentFilter("com.alnolia.magreader.SERVICE_LOGIN"));

                    log("Starting LoginService for auto-login..." + person.email);
                    loadingText.setText(R.string.logging_in);
                    final Intent loginIntent = new Intent(this, LoginService.class);
                    loginIntent.putExtra("email", person.email);
                    loginIntent.putExtra("password", person.password);
                    startService(loginIntent);
                }
                else
                {
                    // Missing credentials clear the preferences cache, the stored session and the
                    // stored person before the timer starts.
                    PrefManager.clearCache();
                    PersonManager.clearPersonSession(this);
                    PersonManager.clearPerson(this);

                    startTimer();
                }
            }
            else
            {
                startTimer();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Check Google Play Services availability on every resume
        checkPlayServices();
    }

    @Override
    public void onDestroy()
    {
        try
        {
            if (loginResultReceiver != null)
            {
                m.a(this).a(loginResultReceiver);
            }

            // Removing launchTask keeps a pending launch from firing after the splash is
            // destroyed; the try also covers the null handler left by the offline path.
            handler.removeCallbacks(launchTask);
        }
        catch (Exception e)
        {
            // Ignore
        }

        super.onDestroy();
    }

    /**
     * Finishes the activity when returning from the Google Play Services dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        log("**** onActivityResult req=" + requestCode + " res=" + resultCode);
        if (requestCode == IntentRequestCode.INTENT_REQUEST_GOOGLEPLAYSERVICES.getCode())
        {
            finish();
        }
    }

    private void checkPlayServices()
    {
        // Check for Google Play Services and show dialog if necessary
        log("Google Play Services version " + com.google.android.gms.common.d.a);

        int resultCode = com.google.android.gms.common.d.a(this);
        // A nonzero result builds a dialog for that code with the Play Services request code,
        // whose result onActivityResult uses to finish; a null dialog is not shown.
        if (resultCode != 0)
        {
            Dialog dialog = com.google.android.gms.common.d.a(resultCode, this, IntentRequestCode.INTENT_REQUEST_GOOGLEPLAYSERVICES.getCode());
            if (dialog != null)
            {
                dialog.show();
            }
        }
    }

    private void log(final String message)
    {
        Logger.logMessage(this, message);
    }

    /**
     * Waits splashDelay minus the time since startTime: with a 2000 ms delay and a login that
     * returns after 1500 ms, launchTask runs in 500 ms; after 2600 ms, -600 is clamped to 0 and
     * the task is posted at once.
     */
    final void startTimer()
    {
        log("**** startTimer");
        long now = System.currentTimeMillis();
        long elapsed = now - startTime;
        remainingDelay = splashDelay - elapsed;
        log("...Launching MainActivity in " + remainingDelay + " ms " + elapsed);
        if (remainingDelay < 0)
        {
            remainingDelay = 0;
        }
        handler.postDelayed(launchTask, remainingDelay);
    }
}
