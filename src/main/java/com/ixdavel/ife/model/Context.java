package com.ixdavel.ife.model;

import android.content.res.Resources;
import android.text.TextUtils;

import com.ixdavel.ife.R;

/**
 * The server context: the URLs and versions the app reads once the platform has answered. This is
 * not android.content.Context.
 */
public class Context implements DAOEntity {

    /**
     * Verdict of getAppVersionState on this app against the server.
     */
    public enum AppVersionState {
        UpToDate,
        UpdateAvailable,
        UpdateRequired,
        AppTooNew
    }

    private long id;
    private String apiUrl;
    private Double departureLatitude;
    private Double departureLongitude;
    private String drmProxyUrl;
    private String mapMediasUrl;
    private String mapTilesUrl;
    private String mediaUrl;
    private String piwikUrl;
    private String minVersion;
    private String serverHost;
    private String serverType;
    private String socketAddress;
    private String socketPort;
    private String version;
    private String webUrl;
    private String mobileMediaUrl;

    public Context() {
    }

    public Context(long id, String apiUrl, Double departureLatitude, Double departureLongitude, String drmProxyUrl, String mapMediasUrl, String mapTilesUrl, String mediaUrl, String piwikUrl, String minVersion, String serverHost, String serverType, String socketAddress, String socketPort, String version, String webUrl, String mobileMediaUrl) {
        this.id = id;
        this.apiUrl = apiUrl;
        this.departureLatitude = departureLatitude;
        this.departureLongitude = departureLongitude;
        this.drmProxyUrl = drmProxyUrl;
        this.mapMediasUrl = mapMediasUrl;
        this.mapTilesUrl = mapTilesUrl;
        this.mediaUrl = mediaUrl;
        this.piwikUrl = piwikUrl;
        this.minVersion = minVersion;
        this.serverHost = serverHost;
        this.serverType = serverType;
        this.socketAddress = socketAddress;
        this.socketPort = socketPort;
        this.version = version;
        this.webUrl = webUrl;
        this.mobileMediaUrl = mobileMediaUrl;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public Double getDepartureLatitude() {
        return departureLatitude;
    }

    public void setDepartureLatitude(Double departureLatitude) {
        this.departureLatitude = departureLatitude;
    }

    public Double getDepartureLongitude() {
        return departureLongitude;
    }

    public void setDepartureLongitude(Double departureLongitude) {
        this.departureLongitude = departureLongitude;
    }

    public String getDrmProxyUrl() {
        return drmProxyUrl;
    }

    public void setDrmProxyUrl(String drmProxyUrl) {
        this.drmProxyUrl = drmProxyUrl;
    }

    public String getMapMediasUrl() {
        return mapMediasUrl;
    }

    public void setMapMediasUrl(String mapMediasUrl) {
        this.mapMediasUrl = mapMediasUrl;
    }

    public String getMapTilesUrl() {
        return mapTilesUrl;
    }

    public void setMapTilesUrl(String mapTilesUrl) {
        this.mapTilesUrl = mapTilesUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getPiwikUrl() {
        return piwikUrl;
    }

    public void setPiwikUrl(String piwikUrl) {
        this.piwikUrl = piwikUrl;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getSocketAddress() {
        return socketAddress;
    }

    public void setSocketAddress(String socketAddress) {
        this.socketAddress = socketAddress;
    }

    public String getSocketPort() {
        return socketPort;
    }

    public void setSocketPort(String socketPort) {
        this.socketPort = socketPort;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getMobileMediaUrl() {
        return mobileMediaUrl;
    }

    public void setMobileMediaUrl(String mobileMediaUrl) {
        this.mobileMediaUrl = mobileMediaUrl;
    }

    /**
     * The media URL to use: the mobile media URL when the server gives one, else the media URL.
     */
    public String currentMediaUrl() {
        return TextUtils.isEmpty(mobileMediaUrl) ? mediaUrl : mobileMediaUrl;
    }

    /**
     * The server host followed by the API path, ending with "/" as Retrofit requires of a base
     * URL. For example "http://host/" and "api/v1" give "http://host/api/v1/".
     */
    public String getCompleteApiUrl() {
        String url = serverHost + (apiUrl.startsWith("/") ? apiUrl.substring(1) : apiUrl);
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Whether the server API version lies between minApiVersion and maxApiVersion, both included.
     * A null maxApiVersion sets no upper bound.
     */
    public boolean isApiAvailable(String minApiVersion, String maxApiVersion) {
        return compareVersions(version, minApiVersion) >= 0
                && (maxApiVersion == null || compareVersions(version, maxApiVersion) <= 0);
    }

    /**
     * Compares the server against the server API versions this app was built for. The server's
     * minVersion above the app's target means the app must be updated; a server version below the
     * app's minimum means the app is too new for it; a server version above the target means an
     * update is available.
     */
    public AppVersionState getAppVersionState(Resources resources) {
        final String minServerVersion = resources.getString(R.string.min_server_version);
        final String targetServerVersion = resources.getString(R.string.target_server_version);
        if (compareVersions(minVersion, targetServerVersion) > 0) {
            return AppVersionState.UpdateRequired;
        }
        if (compareVersions(version, minServerVersion) < 0) {
            return AppVersionState.AppTooNew;
        }
        if (compareVersions(version, targetServerVersion) > 0) {
            return AppVersionState.UpdateAvailable;
        }
        return AppVersionState.UpToDate;
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10" is above "1.9". A missing part,
     * a null version and the non-digit tail of a part count as 0; "2.1-beta" equals "2.1".
     */
    private static int compareVersions(String first, String second) {
        final String[] firstParts = first == null ? new String[0] : first.split("\\.");
        final String[] secondParts = second == null ? new String[0] : second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            final int a = i < firstParts.length ? versionPart(firstParts[i]) : 0;
            final int b = i < secondParts.length ? versionPart(secondParts[i]) : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    private static int versionPart(String part) {
        int value = 0;
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            value = value * 10 + (part.charAt(i) - '0');
        }
        return value;
    }
}
