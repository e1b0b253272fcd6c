/*
 * Replaces the preference's click with a dialog holding a grid of colour swatches taken from
 * color_picker_colors. Tapping a swatch writes that colour int to Settings.System under the
 * preference's key and closes the dialog. When the write fails, a toast is shown instead. Nothing
 * is stored in the app's own preferences.
 */
package com.ice.box.customcolorpicker;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.ice.box.R;
import com.ice.box.helpers.TweaksHelper;

/**
 * A color item of the tweak screens: a tap opens a grid of color swatches, and the chosen color
 * is written to Settings.System under the item's key.
 */
public class ColorPickerPreference extends Preference {

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        final Context context = getContext();
        final int[] colors = context.getResources().getIntArray(R.array.color_picker_colors);
        // 48 dp converted to pixels: at density 3.0 a swatch is 144 px tall.
        final int swatchHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
        NestedGridView grid = view.findViewById(R.id.color_grid);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setView(view)
                .create();
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return colors.length;
            }

            public Object getItem(int position) {
                return colors[position];
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled swatches are reused. The layout params are still set on every call,
                // because a new View has none.
                View swatch = convertView != null ? convertView : new View(context);
                swatch.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, swatchHeight));
                swatch.setBackgroundColor(colors[position]);
                return swatch;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View swatch, int position, long id) {
                try {
                    // This throws when the app may not write system settings, and the catch turns
                    // that into a toast.
                    Settings.System.putInt(context.getContentResolver(), getKey(), colors[position]);
                } catch (Exception e) {
                    new TweaksHelper(context).MakeToast(context.getString(R.string.error_write_settings));
                }
                // Sits outside the try, so the dialog closes after a failed write as well.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
