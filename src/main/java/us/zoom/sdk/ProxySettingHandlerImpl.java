/*
 * Holds the proxy host and port and forwards either credentials or a cancel to the PTApp singleton
 * with them. setProxyHost and setProxyPort must run first; otherwise a null host and port 0 are
 * sent.
 */
package us.zoom.sdk;

import com.belrozo.videobox.ptapp.PTApp;

class ProxySettingHandlerImpl implements ProxySettingHandler {

    private String host;

    private int port;

    private String description;

    ProxySettingHandlerImpl() {
    }

    public void setProxyHost(String str) {
        this.host = str;
    }

    public void setProxyPort(int i) {
        this.port = i;
    }

    /**
     * Sends empty username and password with the final flag true, which marks the call as a cancel
     * rather than a login.
     */
    public void cancel() {
        PTApp.getInstance().userInputUsernamePasswordForProxy(this.host, this.port, "", "", true);
    }

    public String getProxyDescription() {
        return this.description;
    }

    public String getProxyHost() {
        return this.host;
    }

    public int getProxyPort() {
        return this.port;
    }

    public void inputUsernamePassword(String str, String str2) {
        PTApp.getInstance().userInputUsernamePasswordForProxy(this.host, this.port, str, str2, false);
    }
}
