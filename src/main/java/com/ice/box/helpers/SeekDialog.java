/*
 * Maps each SeekEnum constant to a title string and wraps the inflated dialog_seek layout in an
 * AlertDialog with that title. The dialog is created but not shown, so the caller can find the
 * inflated views through it before calling show.
 */
package com.ice.box.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ice.box.R;

/**
 * Builds the dialog behind each seek preference: a seek bar with its value text, minus and plus
 * buttons and an Apply button. The screens set the bounds, the value and the listeners.
 */
public class SeekDialog {

    /**
     * One constant per seek setting; here the constant only picks the title.
     */
    public enum SeekEnum {
        eAlbumArtBlur, eClockSize, eDateSize, eDaySize, eEdgeRepeaat, eHorizonTimeout,
        eMaxNotifications, eNavBarHeight, eQsBlur, eQsBlurAlpha, eQsOutlineWidth,
        eQsRamBarCornerRadius, eQsRamBarHeight
    }

    private final Context context;

    public SeekDialog(Context context) {
        this.context = context;
    }

    public AlertDialog getSeekDialog(SeekEnum seek) {
        // Inflated with no parent because the dialog supplies its own container.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_seek, null);
        return new AlertDialog.Builder(context)
                .setTitle(getTitle(seek))
                .setView(view)
                .create();
    }

    /**
     * eQsRamBarHeight is reached through default, so a constant added without its own case also
     * gets the RAM bar height title.
     */
    private int getTitle(SeekEnum seek) {
        switch (seek) {
            case eAlbumArtBlur:
                return R.string.tweaks_album_art_blur_amount_summary;
            case eClockSize:
                return R.string.tweaks_statusbar_hour_size_title;
            case eDateSize:
                return R.string.tweaks_statusbar_date_size_title;
            case eDaySize:
                return R.string.tweaks_statusbar_day_size_title;
            case eEdgeRepeaat:
                return R.string.tweaks_edge_notif_repeat_count_summary;
            case eHorizonTimeout:
                return R.string.tweaks_always_on_notifications_timeout_summary;
            case eMaxNotifications:
                return R.string.tweaks_max_notifications_title;
            case eNavBarHeight:
                return R.string.tweaks_navbar_height_title;
            case eQsBlur:
                return R.string.tweaks_statusbar_blur_amount_title;
            case eQsBlurAlpha:
                return R.string.tweaks_statusbar_blur_alpha_title;
            case eQsOutlineWidth:
                return R.string.tweaks_qs_outline_width_title;
            case eQsRamBarCornerRadius:
                return R.string.tweaks_qs_ram_bar_corner_radius_title;
            default:
                return R.string.tweaks_qs_ram_bar_height_title;
        }
    }
}
