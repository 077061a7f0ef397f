/*
 * Prepares and controls the local proxy process: copyProxyFiles must run before startProxy, which
 * launches the copied binary only when a /getpid query does not return a positive pid, after first
 * sending /exit to the separate exit port and waiting 300 ms. The remaining calls are small HTTP
 * requests to the proxy port built by getProxyServer. isProxyRunning records the last queried pid
 * in a field.
 */
package com.mirono.playback.model;

import com.mirono.playback.Config;
import com.mirono.playback.LauncherApplication;
import com.mirono.playback.base.common.LogUtil;
import com.mirono.playback.base.common.NetUtil;
import com.vooleglib.MironoGLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Manages the local proxy. It copies the proxy binary and configs from assets into the file path,
 * starts the binary through MironoGLib.execute, and talks to it over HTTP on 127.0.0.1.
 */
public class ProxyManager {

    /**
     * Last pid seen by isProxyRunning; 0 until the first check.
     */
    private int pid = 0;

    private ProxyManager() {

    }

    private static ProxyManager instance = null;

    private static final String IP = "http://127.0.0.1";

    /**
     * Created on first call and reused afterwards.
     */
    public static ProxyManager GetInstance() {
        if (instance == null) {
            instance = new ProxyManager();
        }
        return instance;
    }

    public String getProxyServer() {
        return IP + ":" + Config.GetInstance().getProxyPort();
    }

    /**
     * Copies each of three assets (the proxy config, voolert.conf and the proxy binary) into the
     * application file path, but only when its target is missing. An existing file is never
     * overwritten, so a changed asset is picked up only after the old copy is deleted;
     * deleteProxyFiles removes the config and the binary but not voolert.conf.
     */
    public void copyProxyFiles() {
        LogUtil.d("ProxyManager--->copyProxyFiles");
        String moduleConfig = LauncherApplication.GetInstance().getFilePath() + "/"
                + Config.GetInstance().getProxyConfigName();
        File moduleConfigFile = new File(moduleConfig);
        if (!moduleConfigFile.exists()) {
            LogUtil.d("ProxyManager--->copyProxyFiles-->copy moduleConfig");
            try (InputStream is = LauncherApplication.GetInstance().getApplicationContext().getAssets()
                        .open(Config.GetInstance().getProxyConfigName());
                    FileOutputStream fos = new FileOutputStream(moduleConfig)) {
                byte[] buffer = new byte[8 * 1024];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Both streams are closed by now. A partial copy would count as present next time.
                moduleConfigFile.delete();
            }
        }
        String rtConfig = LauncherApplication.GetInstance().getFilePath() + "/" + "voolert.conf";
        File voolertFile = new File(rtConfig);
        if (!voolertFile.exists()) {
            LogUtil.d("StandardAuth-->startAuth-->copy rtconfig file");
            String[] filesList = null;
            try {
                // voolert.conf is copied only if the asset listing contains it, so a package
                // without it skips the copy instead of failing on open.
                filesList = LauncherApplication.GetInstance().getAssets().list("");
                for (int i = 0; i < filesList.length; i++) {
                    if ("voolert.conf".equals(filesList[i])) {
                        LogUtil.d("StandardAuth---->assets---filesList-->" + filesList[i]);
                        try (InputStream is = LauncherApplication.GetInstance().getApplicationContext().getAssets()
                                .open("voolert.conf");
                                FileOutputStream fos = new FileOutputStream(rtConfig)) {
                            byte[] buffer = new byte[8 * 1024];
                            int count = 0;
                            while ((count = is.read(buffer)) > 0) {
                                fos.write(buffer, 0, count);
                            }
                        }
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Removes a partial copy so the existence check retries it next time; a failure
                // while listing assets also ends here.
                voolertFile.delete();
            }
        }
        String modulepath = LauncherApplication.GetInstance().getFilePath() + "/"
                + Config.GetInstance().getProxyName();
        File modulepathFile = new File(modulepath);
        if (!modulepathFile.exists()) {
            LogUtil.d("ProxyManager--->copyProxyFiles-->copy modulepath");
            try (InputStream is = LauncherApplication.GetInstance().getApplicationContext().getAssets()
                        .open(Config.GetInstance().getProxyName());
                    FileOutputStream fos = new FileOutputStream(modulepath)) {
                byte[] buffer = new byte[8 * 1024];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
            } catch (IOException e) {
                e.printStackTrace();
                modulepathFile.delete();
            }
        }
    }

    /**
     * Does nothing when the proxy already answers /getpid with a positive pid. Otherwise it asks
     * any stale instance to exit, gives it 300 ms, and runs the binary, which must already be in
     * place from copyProxyFiles.
     */
    public void startProxy() {
        String modulepath = LauncherApplication.GetInstance().getFilePath() + "/"
                + Config.GetInstance().getProxyName();
        if (!isProxyRunning()) {
            exitProxy();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogUtil.d("ProxyManager--->startProxy");
            MironoGLib.execute(modulepath);
        }
    }

    public void exitProxy() {
        LogUtil.d("ProxyManager--->exitProxy");
        String exitIp = IP + ":" + Config.GetInstance().getProxyExitPort();
        // The result is ignored, so it makes no difference whether anything was listening on the
        // exit port.
        NetUtil.connectServer(exitIp + "/exit", new StringBuffer(), 1, 1, 2);
    }

    public void finishPlay() {
        LogUtil.d("ProxyManager--->finishPlay");
        String url = this.getProxyServer() + "/finish";
        NetUtil.connectServer(url, new StringBuffer(), 1, 2, 1);
    }

    public boolean isProxyRunning() {
        pid = getAgentPid();
        LogUtil.d("ProxyManager--->isProxyRunning-->pid-->" + pid);
        return pid > 0;
    }

    /**
     * Returns the pid parsed from the /getpid reply, 0 when the request fails, and -1 when the
     * reply is not an integer or anything else throws. Example: a reply of " 1234\n" is trimmed
     * and gives 1234.
     */
    public int getAgentPid() {
        try {
            StringBuffer sb = new StringBuffer();
            if (NetUtil.connectServer(getProxyServer() + "/getpid", sb, 1, 1, 2)) {
                String httpMessage = sb.toString().trim();
                if (httpMessage != null) {
                    return Integer.parseInt(httpMessage.trim());
                }
                return 0;
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public void deleteProxyFiles() {
        LogUtil.d("ProxyManager--->deleteProxyFiles");
        String moduleConfig = LauncherApplication.GetInstance().getFilePath() + "/"
                + Config.GetInstance().getProxyConfigName();
        File moduleConfigFile = new File(moduleConfig);
        if (moduleConfigFile.exists()) {
            moduleConfigFile.delete();
        }
        String modulepath = LauncherApplication.GetInstance().getFilePath() + "/"
                + Config.GetInstance().getProxyName();
        File modulepathFile = new File(modulepath);
        if (modulepathFile.exists()) {
            modulepathFile.delete();
        }
    }

    /**
     * Returns false only when the proxy answers /getkeyid with an empty body; a failed request or
     * an exception also returns true.
     */
    public boolean hasUsbKey() {
        try {
            StringBuffer sb = new StringBuffer();
            if (NetUtil.connectServer(getProxyServer() + "/getkeyid", sb)) {
                String httpMessage = sb.toString().trim();
                LogUtil.d("hasUsbKey-->getkeyid-->" + httpMessage);
                if (httpMessage != null && !"".equals(httpMessage)) {
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return true;
        }
    }
}
