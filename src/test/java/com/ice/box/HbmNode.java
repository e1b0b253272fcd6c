/*
 * Writes a value to the HBM node path through su and reads it back from that path under
 * target/device. It also creates or deletes the .root_denied marker there.
 */
package com.ice.box;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The HBM node and the no-root switch of the stand-in phone (stubs/su, working on target/device). */
public final class HbmNode {
    public static final String NODE = "/sys/devices/platform/soc/ae00000.qcom,mdss_mdp/drm/card0/card0-DSI-1/hbm";
    private static final Path DENIED = Paths.get("target/device/.root_denied");

    private HbmNode() {
    }

    /** Stores the value through su, which also seeds target/device on first use. */
    public static void set(String value) throws Exception {
        rootDenied(false);
        // Clears the marker before writing. inheritIO sends su's output to the test log.
        new ProcessBuilder("su", "-c", "echo " + value + " > " + NODE).inheritIO().start().waitFor();
    }

    public static String value() throws IOException {
        // trim drops the newline that echo appends.
        return new String(Files.readAllBytes(Paths.get("target/device" + NODE))).trim();
    }

    public static void rootDenied(boolean denied) throws IOException {
        if (denied) {
            Files.createDirectories(DENIED.getParent());
            Files.write(DENIED, new byte[0]);
        } else {
            Files.deleteIfExists(DENIED);
        }
    }
}
