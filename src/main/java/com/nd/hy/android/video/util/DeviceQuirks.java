/*
 * Decides whether the running device needs special handling by matching Build.DEVICE against one
 * table, Build.MODEL against another, and either value against the substring "TCL".
 */
package com.nd.hy.android.video.util;

import android.os.Build;

public class DeviceQuirks {
    private static final String[] knownDevices = new String[]{"mx3", "A788t", "EOS_lte", "hwmt7"};

    /**
     * @return true if the device or model is in the known lists, or either contains "TCL".
     */
    public static boolean isProblematicDevice() {
        boolean isProblematic = false;
        String device = Build.DEVICE;
        String model = Build.MODEL;
        // Each entry is compared with the raw value and with its lowercase form, so the lowercase
        // comparison can only match entries written in lowercase, such as "mx3" and "hwmt7";
        // "A788t" matches only exactly.
        for (String knownProblematicDevice : knownDevices) {
            if (knownProblematicDevice.equals(device) || knownProblematicDevice.equals(device.toLowerCase())) {
                isProblematic = true;
                break;
            }
        }
        if (!isProblematic) {
            for (String knownProblematicTclModel : tclModels) {
                if (knownProblematicTclModel.equals(model) || knownProblematicTclModel.equals(model.toLowerCase())) {
                    isProblematic = true;
                    break;
                }
            }
        }

        // Runs whatever the table lookups found and is case-sensitive, so a lowercase "tcl" does
        // not match here.
        if (device.contains("TCL") || model.contains("TCL")) {
            return true;
        }

        return isProblematic;
    }

    private static final String[] tclModels = new String[]{"TCL S838M"};
}
