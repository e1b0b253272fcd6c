/*
 * Fixed paths for the settings backup: the folder on shared storage and the file inside it. Both
 * are computed once, when the class is loaded.
 */
package com.ice.box.helpers;

import android.os.Environment;

public class Constants {
    // The backup is written by su into this folder of the shared storage, which the user creates.
    public static final String backupFolderPath = Environment.getExternalStorageDirectory().getPath() + "/RomCompanion";
    public static final String backupPath = backupFolderPath + "/settings_system.xml";
}
