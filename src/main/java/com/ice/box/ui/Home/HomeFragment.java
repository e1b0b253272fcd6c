/*
 * Builds the app's home screen. It inflates a layout of material cards, fills a header card and a
 * ROM-version card with styled text drawn from static flags and values on MainActivity and from
 * the default shared preferences, and tints the cards by accent color and by day or night mode.
 * Ten cards store a number under the preference key cardID and open PreferencesActivity when
 * tapped, and eight of them do so only when isICE or isARHD is set. The other cards open web
 * pages, show changelog dialogs, or pass the system settings file to RootUtils for backup, restore
 * and reset. All wiring happens once in onCreateView, which must look up the views before
 * setHeaderCardTextSummaries and setValuesForRomVersion write into them; Google Mobile Ads banners
 * and interstitials appear only when the isFreeVersion preference is true.
 */
package com.ice.box.ui.Home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.card.MaterialCardView;
import com.ice.box.MainActivity;
import com.ice.box.PreferencesActivity;
import com.ice.box.R;
import com.ice.box.helpers.Constants;
import com.ice.box.helpers.RootUtils;
import com.ice.box.helpers.TweaksHelper;

import java.io.File;

/**
 * Holds the view references and helpers that onCreateView fills in; the view fields stay null
 * until that method runs, and the click listeners read them later, so they must not be used before
 * the view is created.
 */
public class HomeFragment extends Fragment {

    //Cards
    private MaterialCardView mCardSettings, mCardLicense, mCardRomVersion, mCardXda, mCardTelegram, mCardChangelog, mCardStatusbar,
            mCardQuicksettings, mCardHorizon, mCardLockscreen, mCardNotification, mCardHeader,mCardUiButtons,mCardReset,mCardRestore,
            mCardBackup, mCardMisc, mCardHbm, mCardRomTweaks;

    //Header Card Texts
    private TextView mCardHeaderAuthorText, mCardHeaderDeviceText, mCardHeaderAppVersionText,
            mCardHeaderLicenseText, mCardHeaderRomText, mCardHeaderTitleText;

    //Card Texts
    private TextView mCardRomVersionText, mCardRomVersionTextTitle, mCardXdaText, mCardTelegramText, mCardChangelogText, mCardStatusbarText,
            mCardQuicksettingsText, mCardHorizonText, mCardLockscreenText, mCardNotificationText, mCardSettingsText, mCardLicenseText,
            mCardUiButtonsText, mCardResetText, mCardRestoreText,mCardBackupText,mCardMiscText, mCardHbmText;

    //ImageViews for Cards
    private ImageView mCardTelegramBackground, mCardXdaBackground, mCardChangelogBackground, mCardRomVersionBackground;

    //AdMob Settings
    private AdView mAdView;
    /**
     * Created only inside doInterstitialAd when the counter is a multiple of six; otherwise it
     * stays null, and its own listener reads it back to call show once loading finishes.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * The ad container is hidden together with the banner when the free-version preference is off;
     * mHeaderImage receives a light or dark header drawable depending on night mode.
     */
    private LinearLayout mAdViewContainer, mHeaderImage;
    /**
     * Interstitial counter, increased by one in doInterstitialAd and written to preferences under
     * countFullScreenAds; a value divisible by 6 triggers an interstitial load.
     */
    private long countFullScreenAds;
    /**
     * Fallback image whose background becomes the animated banner drawable when the banner ad
     * reports a load failure.
     */
    private ImageView mAds;

    //Preferences
    private SharedPreferences sharedPref;

    //TweaksHelper Class
    private TweaksHelper tweaksHelper;

    //Theme Settings
    private int
            mThemeStyle = 0;


    //Actions for onCreateView
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        //Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //TweaksHelper Class
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        // TweaksHelper is built on the fragment's context and reused by the click handlers below
        // for toasts, the night-mode check and the backup or restore notifications.
        tweaksHelper = new TweaksHelper(getContext());

        //Theme Settings
        mThemeStyle = sharedPref.getInt("THEMESTYLE", mThemeStyle);

        //Texts for Cards
        mCardStatusbar = root.findViewById(R.id.card_statusbar);
        // Each settings card is paired with its summary text view; the day and night block below
        // calls setStrokeColor on these cards without a null check, so each id must exist in
        // fragment_home.
        mCardStatusbarText = root.findViewById(R.id.card_statusbar_text);
        mCardQuicksettings = root.findViewById(R.id.card_quicksettings);
        mCardQuicksettingsText = root.findViewById(R.id.card_quicksettings_text);
        mCardHorizon = root.findViewById(R.id.card_horizon_lights);
        mCardHorizonText = root.findViewById(R.id.card_horizon_lights_text);
        mCardLockscreen = root.findViewById(R.id.card_lockscreen);
        mCardLockscreenText = root.findViewById(R.id.card_lockscreen_text);
        mCardNotification = root.findViewById(R.id.card_notification);
        mCardNotificationText = root.findViewById(R.id.card_notification_text);
        mCardUiButtons = root.findViewById(R.id.card_ui_buttons);
        mCardUiButtonsText = root.findViewById(R.id.card_ui_buttons_text);
        mCardMisc = root.findViewById(R.id.card_misc);
        mCardMiscText = root.findViewById(R.id.card_misc_text);
        mCardHbm = root.findViewById(R.id.card_hbm);
        mCardHbmText = root.findViewById(R.id.card_hbm_text);
        mCardBackup = root.findViewById(R.id.card_backup);
        mCardRestore = root.findViewById(R.id.card_restore);
        mCardReset = root.findViewById(R.id.card_reset);
        // mHeaderImage is a LinearLayout whose background is swapped between the light and dark
        // header drawables further down.
        mHeaderImage = root.findViewById(R.id.header_image);


        //Cards
        mCardHeader = root.findViewById(R.id.card_header);
        // These header text views are written by setHeaderCardTextSummaries, so they must be
        // looked up before that call.
        mCardHeaderDeviceText = root.findViewById(R.id.card_header_device);
        mCardHeaderAppVersionText = root.findViewById(R.id.card_header_app_version);
        mCardHeaderLicenseText = root.findViewById(R.id.card_header_license);
        mCardHeaderRomText = root.findViewById(R.id.card_header_rom);
        mCardHeaderTitleText = root.findViewById(R.id.card_header_title);
        mCardHeaderAuthorText = root.findViewById(R.id.card_header_authors);

        mCardChangelog = root.findViewById(R.id.card_changelog);
        mCardChangelogText = root.findViewById(R.id.card_changelog_text);
        mCardXda = root.findViewById(R.id.card_xda);
        mCardXdaText = root.findViewById(R.id.card_xda_text);
        mCardTelegram = root.findViewById(R.id.card_telegram);
        mCardTelegramText = root.findViewById(R.id.card_telegram_text);
        // setValuesForRomVersion writes into this card and its text view directly, so both ids
        // must be present in the layout before that method runs.
        mCardRomVersion = root.findViewById(R.id.card_romversion);
        mCardRomVersionText = root.findViewById(R.id.card_romversion_text);
        mCardRomVersionTextTitle = root.findViewById(R.id.card_romversion_text_title);

        // The ROM tweaks card only receives colors here: the accent as its background and a day or
        // night outline. No click listener is attached to it in this fragment.
        mCardRomTweaks = root.findViewById(R.id.card_rom_tweaks);

        //Set the Card Text Summaries
        setHeaderCardTextSummaries();

        // Loads the stored version numbers and changelog into MainActivity's static fields and
        // colors the version card. It has to run after the lookups above, and it fills the
        // changelog that the dialog below reads.
        setValuesForRomVersion();

        // The accent color from TweaksHelper outlines the forum, changelog and chat cards and
        // fills the ROM tweaks card, so all four follow the same accent color.
        mCardXda.setStrokeColor(TweaksHelper.getAccentColor(getContext()));
        mCardChangelog.setStrokeColor(TweaksHelper.getAccentColor(getContext()));
        mCardTelegram.setStrokeColor(TweaksHelper.getAccentColor(getContext()));
        mCardRomTweaks.setCardBackgroundColor(TweaksHelper.getAccentColor(getContext()));


        // Day mode gets white outlines and the light header image. Night mode gets a black header
        // outline, grey 900 outlines and the dark header image. Both branches recolor the header
        // and the same nine cards, only in a different order.
        if(!tweaksHelper.isNightActive()) {
            mCardHeader.setStrokeColor(getResources().getColor(R.color.md_white_1000));
            mHeaderImage.setBackground(getResources().getDrawable(R.drawable.header_home_light));

            mCardHbm.setStrokeColor(getResources().getColor(R.color.md_white_1000));

            mCardUiButtons.setStrokeColor(getResources().getColor(R.color.md_white_1000));

            mCardMisc.setStrokeColor(getResources().getColor(R.color.md_white_1000));

            mCardNotification.setStrokeColor(getResources().getColor(R.color.md_white_1000));

            mCardLockscreen.setStrokeColor(getResources().getColor(R.color.md_white_1000));

            mCardQuicksettings.setStrokeColor(getResources().getColor(R.color.md_white_1000));

            mCardHorizon.setStrokeColor(getResources().getColor(R.color.md_white_1000));

            mCardStatusbar.setStrokeColor(getResources().getColor(R.color.md_white_1000));

            mCardRomTweaks.setStrokeColor(getResources().getColor(R.color.md_white_1000));
        } else {
            mCardHeader.setStrokeColor(getResources().getColor(R.color.md_black_1000));
            mHeaderImage.setBackground(getResources().getDrawable(R.drawable.header_home_dark));

            mCardHbm.setStrokeColor(getResources().getColor(R.color.md_grey_900));

            mCardRomTweaks.setStrokeColor(getResources().getColor(R.color.md_grey_900));

            mCardStatusbar.setStrokeColor(getResources().getColor(R.color.md_grey_900));

            mCardHorizon.setStrokeColor(getResources().getColor(R.color.md_grey_900));

            mCardQuicksettings.setStrokeColor(getResources().getColor(R.color.md_grey_900));

            mCardLockscreen.setStrokeColor(getResources().getColor(R.color.md_grey_900));

            mCardNotification.setStrokeColor(getResources().getColor(R.color.md_grey_900));

            mCardMisc.setStrokeColor(getResources().getColor(R.color.md_grey_900));

            mCardUiButtons.setStrokeColor(getResources().getColor(R.color.md_grey_900));
        }


        //GET THE LOCATION OF THE AD
        mAdView = root.findViewById(R.id.adView);
        // The banner, its fallback image and the container are looked up before the two ad methods
        // run, since doAdvertising reads these fields.
        mAds = root.findViewById(R.id.ads);
        mAdViewContainer = root.findViewById(R.id.adContainer);

        //GET INTERSTITIAL SCREEN AD
        doInterstitialAd();

        //NOW WE CAN DO SOME THINGS WITH THEM
        doAdvertising();

        //OK LETS GO FOR THE ACTIONS ON ENTIRE DISPLAY AND IMPORTANT STUFF
        if (mCardRomVersion != null) {
            // Tapping the version card branches on MainActivity.isNightly. Nightly builds get a
            // dialog whose OK button opens the nightly download page for the device flag, and
            // stable builds open the stable releases page at once.
            mCardRomVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //CREATE DIALOG DEPENDS ON ROM VERSION TYPE
                    if (MainActivity.isNightly) {
                        //NIGTHLIES
                        android.app.AlertDialog.Builder alertDialogNightly = new android.app.AlertDialog.Builder(getContext());
                        alertDialogNightly.setTitle(getString(R.string.app_name));
                        // Devices flagged isOP8 get their own update message; every other device
                        // uses the general nightly summary.
                        if (MainActivity.isOP8) {
                            alertDialogNightly.setMessage(R.string.alertDialogNightly_summary_update_OP8);
                        } else {
                            alertDialogNightly.setMessage(R.string.alertDialogNightly_summary);
                        }

                        alertDialogNightly.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The flags are tested in the order OP6, OP7, OP8, so only the
                                // first true one opens a page. With none of them set, OK just
                                // closes the dialog.
                                if (MainActivity.isOP6) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://rom-project.example/nightlies_op6.html"));
                                    startActivity(intent);
                                } else if (MainActivity.isOP7) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://rom-project.example/nightlies_op7pro.html"));
                                    startActivity(intent);
                                } else if (MainActivity.isOP8) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://rom-project.example/nightlies_op8pro.html"));
                                    startActivity(intent);
                                }
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        });

                        alertDialogNightly.show();
                    } else {
                        //STABLES
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://rom-project.example/stable_releases.html"));
                        startActivity(intent);
                    }
                }
            });
        }

        if (mCardChangelog != null) {
            mCardChangelog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // isICE is checked before isARHD, so a build with both flags gets the ICE
                    // title. Both dialogs show MainActivity.nightliesChangelog, which
                    // setValuesForRomVersion loads with an empty-string default, so an unset
                    // changelog gives an empty message.
                    if (MainActivity.isICE) { //ONLY ICE
                        // The builder gets a ContextThemeWrapper carrying BaseTheme, so the dialog
                        // is styled with that theme laid over the fragment's context.
                        android.app.AlertDialog.Builder alertDialogChangelog = new android.app.AlertDialog.Builder(new android.view.ContextThemeWrapper(getContext(), R.style.BaseTheme));
                        alertDialogChangelog.setTitle(getString(R.string.rom_changelog));
                        alertDialogChangelog.setMessage(MainActivity.nightliesChangelog);
                        alertDialogChangelog.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        });

                        alertDialogChangelog.show();
                    } else if (MainActivity.isARHD) {
                        android.app.AlertDialog.Builder alertDialogChangelog = new android.app.AlertDialog.Builder(new android.view.ContextThemeWrapper(getContext(), R.style.BaseTheme));
                        alertDialogChangelog.setTitle(getString(R.string.rom_changelog_arhd));
                        alertDialogChangelog.setMessage(MainActivity.nightliesChangelog);
                        alertDialogChangelog.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        });

                        alertDialogChangelog.show();
                    } else {
                        // Neither ICE nor ARHD: a not_ice2 toast is shown instead of a dialog.
                        tweaksHelper.MakeToast(getResources().getString(R.string.not_ice2));
                    }
                }
            });
        }

        if (mCardXda != null) {
            mCardXda.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opens the forum thread for the first true device flag among OP6, OP7 and
                    // OP8; on any other device the tap does nothing.
                    if (MainActivity.isOP6) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://forum.xda-developers.com/oneplus-6/development/rom-thread-t0000001"));
                        startActivity(intent);
                    } else if (MainActivity.isOP7) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://forum.xda-developers.com/oneplus-7-pro/development/rom-thread-t0000002"));
                        startActivity(intent);
                    } else if (MainActivity.isOP8) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://forum.xda-developers.com/oneplus-8-pro/development/rom-thread-t0000003"));
                        startActivity(intent);
                    }
                }
            });
        }

        if (mCardTelegram != null) {
            mCardTelegram.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // OP8 devices open their own chat group page; every other device, including
                    // unsupported ones, opens the shared invite.
                    if (MainActivity.isOP8) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/ExampleRomGroupOP8"));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/joinchat/EXAMPLE_INVITE_CODE"));
                        startActivity(intent);
                    }
                }
            });
        }

        // The settings and license cards are looked up here rather than with the others, and both
        // take the accent color as their background.
        mCardSettings = root.findViewById(R.id.card_settings);
        if (mCardSettings != null) {
            mCardSettings.setCardBackgroundColor(TweaksHelper.getAccentColor(getContext()));
            mCardSettings.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (MainActivity.isICE || MainActivity.isARHD) {
                        // The number written under cardID is the only thing that differs between
                        // these launches of PreferencesActivity: 1 status bar, 2 quick settings, 3
                        // lockscreen, 4 horizon lights, 5 notification, 6 UI buttons, 7 misc, 8
                        // hbm, 9 settings, 10 license. apply updates the in-memory preferences at
                        // once and writes to disk later, so the value can already be read when the
                        // activity starts.
                        sharedPref.edit().putInt("cardID", 9).apply();
                        Intent intent = new Intent(getContext(), PreferencesActivity.class);
                        startActivity(intent);
                    } else {
                        tweaksHelper.MakeToast(getResources().getString(R.string.not_ice2));
                    }
                }
            });
        }

        mCardLicense = root.findViewById(R.id.card_license);
        if (mCardLicense != null) {
            mCardLicense.setCardBackgroundColor(TweaksHelper.getAccentColor(getContext()));
            mCardLicense.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Unlike most cards, the license card and the hbm card open
                    // PreferencesActivity without checking isICE or isARHD, so they also respond
                    // on unsupported ROMs.
                    sharedPref.edit().putInt("cardID", 10).apply();
                    Intent intent = new Intent(getContext(), PreferencesActivity.class);
                    startActivity(intent);
                }
            });
        }

        // The remaining settings cards follow one pattern: on a supported ROM they store their
        // card number and open PreferencesActivity, and otherwise they show the not_ice2 toast.
        if (mCardStatusbar != null) {
            mCardStatusbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainActivity.isICE || MainActivity.isARHD) {
                        sharedPref.edit().putInt("cardID", 1).apply();
                        Intent intent = new Intent(getContext(), PreferencesActivity.class);
                        startActivity(intent);
                    } else {
                        tweaksHelper.MakeToast(getResources().getString(R.string.not_ice2));
                    }
                }
            });
        }

        if (mCardQuicksettings != null) {
            mCardQuicksettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainActivity.isICE || MainActivity.isARHD) {
                        sharedPref.edit().putInt("cardID", 2).apply();
                        Intent intent = new Intent(getContext(), PreferencesActivity.class);
                        startActivity(intent);
                    } else {
                        tweaksHelper.MakeToast(getResources().getString(R.string.not_ice2));
                    }
                }
            });
        }

        if (mCardLockscreen != null) {
            mCardLockscreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainActivity.isICE || MainActivity.isARHD) {
                        sharedPref.edit().putInt("cardID", 3).apply();
                        Intent intent = new Intent(getContext(), PreferencesActivity.class);
                        startActivity(intent);
                    } else {
                        tweaksHelper.MakeToast(getResources().getString(R.string.not_ice2));
                    }
                }
            });
        }

        if (mCardHorizon != null) {
            mCardHorizon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainActivity.isICE || MainActivity.isARHD) {
                        sharedPref.edit().putInt("cardID", 4).apply();
                        Intent intent = new Intent(getContext(), PreferencesActivity.class);
                        startActivity(intent);
                    } else {
                        tweaksHelper.MakeToast(getResources().getString(R.string.not_ice2));
                    }
                }
            });
        }

        if (mCardNotification != null) {
            mCardNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainActivity.isICE || MainActivity.isARHD) {
                        sharedPref.edit().putInt("cardID", 5).apply();
                        Intent intent = new Intent(getContext(), PreferencesActivity.class);
                        startActivity(intent);
                    } else {
                        tweaksHelper.MakeToast(getResources().getString(R.string.not_ice2));
                    }
                }
            });
        }

        if (mCardUiButtons != null) {
            mCardUiButtons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainActivity.isICE || MainActivity.isARHD) {
                        sharedPref.edit().putInt("cardID", 6).apply();
                        Intent intent = new Intent(getContext(), PreferencesActivity.class);
                        startActivity(intent);
                    } else {
                        tweaksHelper.MakeToast(getResources().getString(R.string.not_ice2));
                    }
                }
            });
        }

        if (mCardMisc != null) {
            mCardMisc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainActivity.isICE || MainActivity.isARHD) {
                        sharedPref.edit().putInt("cardID", 7).apply();
                        Intent intent = new Intent(getContext(), PreferencesActivity.class);
                        startActivity(intent);
                    } else {
                        tweaksHelper.MakeToast(getResources().getString(R.string.not_ice2));
                    }
                }
            });
        }

        // The hbm card uses number 8 and skips the ROM check.
        if (mCardHbm != null) {
            mCardHbm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharedPref.edit().putInt("cardID", 8).apply();
                    Intent intent = new Intent(getContext(), PreferencesActivity.class);
                    startActivity(intent);
                }
            });
        }

        // The backup, restore and reset cards all take the accent color as their background.
        if (mCardBackup != null) {
            mCardBackup.setCardBackgroundColor(TweaksHelper.getAccentColor(getContext()));
            mCardBackup.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Backup goes ahead only when the folder at Constants.backupFolderPath already
                    // exists. In that case the user-0 system settings XML path is passed to
                    // RootUtils.backupSettings with Constants.backupPath as the target and the
                    // success notification follows; otherwise only the failure notification is
                    // posted.
                    File backupFolder = new File(Constants.backupFolderPath);
                    if (backupFolder.exists()) {
                        RootUtils.backupSettings(getContext(),"/data/system/users/0/settings_system.xml",Constants.backupPath);
                        tweaksHelper.createBackupSuccessNotification();
                    } else {
                        tweaksHelper.createBackupFailedNotification();
                    }
                }
            });
        }

        if (mCardRestore != null) {
            mCardRestore.setCardBackgroundColor(TweaksHelper.getAccentColor(getContext()));
            mCardRestore.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The restore call runs first, and the notification is chosen afterwards by
                    // whether a file exists at Constants.backupPath.
                    RootUtils.restoreSettings(getContext(),Constants.backupPath);
                    File backupFile = new File(Constants.backupPath);
                    if (backupFile.exists()) {
                        tweaksHelper.createRestoreSuccessNotification();
                    } else {
                        tweaksHelper.createRestoreFailedNotification();
                    }
                }
            });
        }

        if (mCardReset != null) {
            mCardReset.setCardBackgroundColor(TweaksHelper.getAccentColor(getContext()));
            mCardReset.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reset passes the same user-0 system settings path to
                    // RootUtils.resetSettings; no ROM check or notification follows here.
                    RootUtils.resetSettings(getContext(), "/data/system/users/0/settings_system.xml");
                }
            });
        }


        return root;
    }

        /**
         * Copies the stored local and online version values from the default preferences into
         * MainActivity's static fields, then fills the version card. Integer versions default to
         * 1, so with nothing stored the local and online values are equal and the card reports no
         * update in green. For example, localNightlyVersion 41 and onlineNightlyVersion 42 on a
         * nightly ICE build give text with R41 and R42 plus the tap-to-download line, all red with
         * a red outline.
         */
        private void setValuesForRomVersion(){
            //GET PREFERENCES FOR ROM VERSIONS AND CHANGELOG
            MainActivity.currentRomVersion = sharedPref.getInt("localStableVersion", 1);
            MainActivity.currentRomVersionText = sharedPref.getString("localStableVersionText", null);
            MainActivity.onlineRomVersion = sharedPref.getInt("onlineStableVersion", 1);
            MainActivity.onlineRomVersionText = sharedPref.getString("onlineStableVersionText", null);
            MainActivity.nightliesOfflineCurrentRevision = sharedPref.getInt("localNightlyVersion", 1);
            MainActivity.nightliesOnlineCurrentRevision = sharedPref.getInt("onlineNightlyVersion", 1);
            MainActivity.nightliesChangelog = sharedPref.getString("nightliesChangelog", "");

            //CHECK FOR SUPPORTED ROM TO TELL USER
            if (!MainActivity.isICE && !MainActivity.isARHD) {
                String text = getResources().getString(R.string.not_ice2) + " " + getResources().getString(R.string.not_ice3);
                SpannableString unsupported = new SpannableString(text);
                mCardRomVersion.setStrokeColor(getResources().getColor(R.color.md_red_400));
                mCardRomVersionText.setText(unsupported);
            } else {
                // ARHD always shows both the installed and the latest version text. Only the
                // outline color shows whether the online number is higher, and the text gets no
                // color span.
                if (MainActivity.isARHD) {
                    String text = getResources().getString(R.string.installed) + ": " + MainActivity.currentRomVersionText + "\n" + getResources().getString(R.string.lastest) + ": " + MainActivity.onlineRomVersionText;
                    SpannableString supported = new SpannableString(text);
                    if (MainActivity.onlineRomVersion > MainActivity.currentRomVersion) {
                        mCardRomVersion.setStrokeColor(getResources().getColor(R.color.md_red_400));
                    } else {
                        mCardRomVersion.setStrokeColor(getResources().getColor(R.color.md_green_400));
                    }
                    mCardRomVersionText.setText(supported);
                } else {
                    String text;
                    // For ICE builds the stable branch compares onlineRomVersion with
                    // currentRomVersion, and the nightly branch compares the two revision numbers,
                    // printed with an R prefix. An online value equal to or lower than the local
                    // one counts as up to date.
                    if (!MainActivity.isNightly) {
                        if (MainActivity.onlineRomVersion > MainActivity.currentRomVersion) {
                            text = getResources().getString(R.string.lastest) + ": " + MainActivity.onlineRomVersionText + "\n" + getResources().getString(R.string.tap_to_download);
                        } else {
                            text = getResources().getString(R.string.installed) + ": " + MainActivity.currentRomVersionText + "\n" + getResources().getString(R.string.no_updates);
                        }
                    } else {
                        if (MainActivity.nightliesOnlineCurrentRevision > MainActivity.nightliesOfflineCurrentRevision) {
                            text = getResources().getString(R.string.installed) + ": R" + MainActivity.nightliesOfflineCurrentRevision + "\n" + getResources().getString(R.string.lastest) + ": R" + MainActivity.nightliesOnlineCurrentRevision + "\n" + getResources().getString(R.string.tap_to_download);
                        } else {
                            text = getResources().getString(R.string.installed) + ": R" + MainActivity.nightliesOfflineCurrentRevision + "\n" + getResources().getString(R.string.lastest) + ": R" + MainActivity.nightliesOnlineCurrentRevision + "\n" + getResources().getString(R.string.no_updates);
                        }
                    }

                    // The same comparison is repeated to pick the color: a span over the whole
                    // text, from 0 to its length with flags 0, plus the matching outline, red when
                    // an update exists and green otherwise. For example, stable versions 3 local
                    // and 5 online give the latest-version text in red.
                    Spannable supported = new SpannableString(text);
                    if (!MainActivity.isNightly) {
                        if (MainActivity.onlineRomVersion > MainActivity.currentRomVersion) {
                            supported.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_red_400)), 0, supported.length(), 0);
                            mCardRomVersion.setStrokeColor(getResources().getColor(R.color.md_red_400));
                        } else {
                            supported.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_green_400)), 0, supported.length(), 0);
                            mCardRomVersion.setStrokeColor(getResources().getColor(R.color.md_green_400));
                        }
                    } else {
                        if (MainActivity.nightliesOnlineCurrentRevision > MainActivity.nightliesOfflineCurrentRevision) {
                            supported.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_red_400)), 0, supported.length(), 0);
                            mCardRomVersion.setStrokeColor(getResources().getColor(R.color.md_red_400));
                        } else {
                            supported.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_green_400)), 0, supported.length(), 0);
                            mCardRomVersion.setStrokeColor(getResources().getColor(R.color.md_green_400));
                        }
                    }
                    mCardRomVersionText.setText(supported);
                }
            }
        }

    /**
     * Fills the four header lines: device, app version, license tier and ROM support. Each line is
     * a resource label followed by a value, with a bold StyleSpan over a fixed number of leading
     * characters, so each resource must be at least that long or setSpan throws
     * IndexOutOfBoundsException.
     */
    private void setHeaderCardTextSummaries() {
        //Get device
        if (MainActivity.isOP7){
            SpannableStringBuilder device = new SpannableStringBuilder(getResources()
                    .getString(R.string.header_device_op7));
            StyleSpan Bold = new StyleSpan(Typeface.BOLD);
            // Characters 0 to 9 are bold. SPAN_INCLUSIVE_INCLUSIVE would also extend the bold to
            // text later inserted at either edge of the span.
            device.setSpan(Bold, 0, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mCardHeaderDeviceText.setText(device);
        } else if (MainActivity.isOP6) {
            SpannableStringBuilder device = new SpannableStringBuilder(getResources()
                    .getString(R.string.header_device_op6));
            StyleSpan Bold = new StyleSpan(Typeface.BOLD);
            device.setSpan(Bold, 0, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mCardHeaderDeviceText.setText(device);
        } else if (MainActivity.isOP8) {
            SpannableStringBuilder device = new SpannableStringBuilder(getResources()
                    .getString(R.string.header_device_op8));
            StyleSpan Bold = new StyleSpan(Typeface.BOLD);
            device.setSpan(Bold, 0, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mCardHeaderDeviceText.setText(device);
        } else {
            StyleSpan Bold = new StyleSpan(Typeface.BOLD);
            SpannableStringBuilder device = new SpannableStringBuilder(getResources()
                    .getString(R.string.header_device_unsupported) + " " + Build.MANUFACTURER + " " + Build.MODEL);
            device.setSpan(Bold, 0, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mCardHeaderDeviceText.setText(device);
        }

        //Get App Version
        String app_version = "";
        // The version name comes from this package's own PackageInfo. If the package cannot be
        // found, the stack trace is printed and a localized failure text is used instead; both
        // paths add a leading space to separate the value from the label.
        PackageInfo pInfo = null;
        try {
            pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            app_version = " " + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_version = " " + getResources().getString(R.string.fail_read_app_version);
        }
        StyleSpan Bold = new StyleSpan(Typeface.BOLD);
        SpannableStringBuilder appversion = new SpannableStringBuilder(getResources()
                .getString(R.string.header_app_version) + app_version);
        // The first 14 characters of the app version line are bold.
        appversion.setSpan(Bold, 0, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mCardHeaderAppVersionText.setText(appversion);

        //Get License Version
        String version = "";
        // licenseRating maps to a tier: 0 or below is free, above 0 and below 16 is donate, and 16
        // or more is premium. For example, a rating of 15 shows the donate text and 16 shows
        // premium.
        if (MainActivity.licenseRating <= 0) { //FREE VERSION
            version = " " + getResources().getString(R.string.header_license_free);
        } else if (MainActivity.licenseRating > 0 && MainActivity.licenseRating < 16) { //DONATE VERSION
            version = " " + getResources().getString(R.string.header_license_donate);
        } else if (MainActivity.licenseRating >= 16) { //PREMIUM VERSION
            version = " " + getResources().getString(R.string.header_license_premium);
        } else {
            version = getResources().getString(R.string.icebox_oldice_toast_nolicense);
        }
        SpannableStringBuilder license = new SpannableStringBuilder(getResources()
                .getString(R.string.header_license) + version);
        StyleSpan Bold2 = new StyleSpan(Typeface.BOLD);
        // Bold covers the first 10 characters of the license line.
        license.setSpan(Bold2, 0, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mCardHeaderLicenseText.setText(license);

        //Get Rom Version
        SpannableStringBuilder rom;
        StyleSpan Bold3 = new StyleSpan(Typeface.BOLD);
        // The supported and unsupported ROM labels have different bold spans, ending at character
        // 12 for supported and 14 for unsupported.
        if (MainActivity.isICE || MainActivity.isARHD) { //THIS IS ICE
            rom = new SpannableStringBuilder(getResources().getString(R.string.header_rom_supported));
            rom.setSpan(Bold3, 0, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else { //THIS IS NOT ICE
            rom = new SpannableStringBuilder(getResources().getString(R.string.header_rom_unsupported));
            rom.setSpan(Bold3, 0, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        mCardHeaderRomText.setText(rom);
    }

    //Advertising function
    private void doAdvertising() {
        //IF THIS IS FREE VERSION DO ADMOB STUFF
        if (!sharedPref.getBoolean("isFreeVersion", false)) { //NO FREE VERSION = NO ADVERTISING!
            // When isFreeVersion is false or missing, the container and the banner are set to GONE
            // so they take no layout space. This runs only when mAdView was found, and then it
            // expects mAdViewContainer to exist too.
            if (mAdView != null) {
                mAdViewContainer.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
            }
        } else {

            // In the free version the banner is made visible and loads a default AdRequest; each
            // of these steps checks for a missing AdView.
            if (mAdView != null) {
                mAdView.setVisibility(View.VISIBLE);
            }

            //SHOW THE ADS
            AdRequest adRequest = new AdRequest.Builder().build();
            if (mAdView != null) {
                mAdView.loadAd(adRequest);
            }

            //IF THE AD FAILS TO LOAD, SHOW OUR OWN ANIMATED BANNER INSTEAD
            if (mAdView != null) {
                // On a load failure the banner is hidden and the fallback image gets
                // banner_animation as its background. That background is cast to AnimationDrawable
                // and started before the image is shown, so the resource must be an animation-list
                // or the cast throws ClassCastException.
                mAdView.setAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        mAdView.setVisibility(View.GONE);
                        if (mAds != null) {
                            mAds.setBackgroundResource(R.drawable.banner_animation);
                        }
                        AnimationDrawable mAnimAdvertising = null;
                        if (mAds != null) {
                            mAnimAdvertising = (AnimationDrawable) mAds.getBackground();
                        }
                        if (mAnimAdvertising != null) {
                            mAnimAdvertising.start();
                        }
                        if (mAds != null) {
                            mAds.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    //Advertising function
    private void doInterstitialAd() {
        //IF THIS IS FREE VERSION DO ADMOB STUFF
        if (sharedPref.getBoolean("isFreeVersion", false)) { //NO FREE VERSION = NO ADVERTISING!

            //CHECK FOR COUNTER TYPE OF ADS
            countFullScreenAds = countFullScreenAds + 1;

            //SAVE THE COUNTER OF ADS TYPE
            sharedPref.edit().putLong("countFullScreenAds", countFullScreenAds).apply();

            //NOW WE CAN DISPLAY THEM EVERY EACH 6 ADS
            if (countFullScreenAds % 6 == 0) {
                // The counter was increased and saved just above, so this test sees the new value;
                // for example, a count of 12 loads an ad and 13 does not. The ad unit id comes
                // from the interstitial_full_screen string resource.
                mInterstitialAd = new InterstitialAd(getContext());
                mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
                // The listener's onAdLoaded shows the interstitial as soon as it arrives, over
                // whatever is on screen at that moment.
                mInterstitialAd.setAdListener(new AdListener() {

                    //WHEN ADS IS LOADED DISPLAY THEM
                    @Override
                    public void onAdLoaded() {
                        mInterstitialAd.show();
                    }

                    //IF FAILED TO LOAD
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load posts the free_version_popup2 message through TweaksHelper
                        // and also as a Toast kept in a final local, so the countdown callbacks
                        // can show it again.
                        tweaksHelper.MakeToast(getResources().getString(R.string.free_version_popup2));
                        final Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.free_version_popup2), Toast.LENGTH_SHORT);
                        toast.show();

                        //KEEP SHOWING THE TOAST EVERY SECOND FOR FIVE SECONDS
                        new CountDownTimer(5000, 1000) {

                            // The CountDownTimer runs for 5000 ms with 1000 ms ticks. Each tick
                            // and the final onFinish call show the same Toast again, keeping the
                            // message on screen for about five seconds.
                            public void onTick(long millisUntilFinished) {
                                toast.show();
                            }

                            public void onFinish() {
                                toast.show();
                            }

                        }.start();
                    }
                });
            }
        }
    }
}
