/*
 * Builds one DeviceStateMessage snapshot by querying the memory, battery, CPU, network and
 * location helpers in turn and copying each result into a message field.
 */
package com.nd.log.logreport.collect;

import android.content.Context;

import com.nd.log.logreport.model.DeviceStateMessage;
import com.nd.log.logreport.monitor.BatteryMonitor;
import com.nd.log.logreport.monitor.LocationTracker;
import com.nd.log.logreport.monitor.NetMonitor;

public class DeviceStateCollector {

    public static DeviceStateMessage collect(Context context) {
        DeviceStateMessage msg = new DeviceStateMessage();
        // All reads share one try, so an exception keeps fields already set, leaves that field and
        // all later ones at their defaults, and the message is still returned.
        try {
            msg.memory = MemoryMonitor.readMemory(context);
            msg.battery = BatteryMonitor.getInstance().getBatteryLevel();

            // Blocks for roughly 360 ms while CPU counters are sampled twice.
            int[] ret = CpuUsageReader.sampleCpuUsage();

            msg.cpuTotal = ret[0];
            msg.cpuProcess = ret[1];
            msg.network = NetMonitor.getInstance().getNetworkType(context);
            msg.carrier = NetMonitor.getInstance().getNetworkName(context);
            msg.location = LocationTracker.getInstance().getLocationString();
            msg.dns = NetMonitor.getInstance().getDns();
            msg.ip = NetMonitor.getInstance().getIp();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg;
    }
}
