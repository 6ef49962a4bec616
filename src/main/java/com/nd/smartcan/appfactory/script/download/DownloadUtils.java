/*
 * Unzips an archive into a target folder and reports whether Wi-Fi is enabled and associated with
 * a network; both are static helpers with no shared state.
 */
package com.nd.smartcan.appfactory.script.download;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownloadUtils {
    /**
     * 解压文件
     * @param fileName 文件路径名
     * @param descDir 目标路径
     * @throws IOException
     */
    public static void unZipFile(String fileName, String descDir) throws IOException {
        ZipFile zf = new ZipFile(fileName);
        // 只允许解压到目标路径之内
        String destPath = new File(descDir).getCanonicalPath() + File.separator;
        for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
            ZipEntry entry = ((ZipEntry) entries.nextElement());
            if (entry.isDirectory()) {
                File outDir = new File(descDir, entry.getName());
                if (!outDir.getCanonicalPath().startsWith(destPath)) {
                    continue;
                }
                if (!outDir.exists()) {
                    // mkdir creates one level only, but file entries create their parents with
                    // mkdirs, so files in deeper folders are still written.
                    outDir.mkdir();
                }
                continue;
            }
            File temp = new File(descDir, entry.getName());
            if (!temp.getCanonicalPath().startsWith(destPath)) {
                continue;
            }
            InputStream in = zf.getInputStream(entry);
            if (!temp.getParentFile().exists()) {
                temp.getParentFile().mkdirs();
            }
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(temp));
            byte buffer[] = new byte[1024];
            int baSize;
            while (-1 != (baSize = in.read(buffer))) {
                out.write(buffer, 0, baSize);
            }

            out.close();
            in.close();

        }

        zf.close();
    }

    /**
     * 判断wifi是否开启并且已经连接上网络可用
     * @return true/false
     */
    public static boolean isWifiOnAndConnected(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int netWorkId = wifiInfo.getNetworkId();
            // getNetworkId returns -1 when Wi-Fi is on but not associated with any network, so
            // only an enabled and associated connection counts.
            return netWorkId != -1;
        }
        return false;
    }
}
