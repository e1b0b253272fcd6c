/*
 * Runs shell commands as root by starting su and writing command lines to its standard input. The
 * backup, restore and reset of the system settings file are built on that. Each call starts a
 * fresh su process and waits for it to end. backupSettings and restoreSettings pass their paths
 * straight into the command text.
 */
package com.ice.box.helpers;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

public class RootUtils {

    // Root is granted when su runs a command and exits with 0.
    public static boolean isRootGranted() {
        return runCommand("id") == 0;
    }

    /**
     * Hands the command to a su shell on its standard input and waits for it. Returns su's exit
     * code, or -1 when su can't be started.
     */
    public static int runCommand(String command) {
        try {
            // Merging stderr into stdout lets one read loop empty both streams.
            Process p = new ProcessBuilder("su").redirectErrorStream(true).start();
            OutputStream stdin = p.getOutputStream();
            stdin.write((command + "\n").getBytes());
            // exit ends the shell after the command, so waitFor returns with the shell's status.
            stdin.write("exit\n".getBytes());
            stdin.flush();
            // Closing stdin marks the end of input for su.
            stdin.close();
            InputStream output = p.getInputStream();
            while (output.read() != -1) {
                // su's output is not used; it is drained so that su never blocks on it
            }
            return p.waitFor();
        } catch (Exception e) {
            Log.d("ICEDEBUG", "su failed: " + e.getMessage());
            return -1;
        }
    }

    public static void backupSettings(Context context, String source, String target) {
        runCommand("cp " + source + " " + target);
    }

    public static void restoreSettings(Context context, String backup) {
        // Copies the backup over user 0's system settings file.
        runCommand("cp " + backup + " /data/system/users/0/settings_system.xml");
    }

    // Without the settings file the ROM starts with its stock settings, so a reboot is asked for.
    public static void resetSettings(Context context, String settingsFile) {
        runCommand("rm " + settingsFile);
        new TweaksHelper(context).createRebootNotification();
    }
}
