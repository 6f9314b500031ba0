/*
 * Defines the network and quality choices plus preference key names whose setters are private to
 * the companion.
 */
package tv.accedo.foxsports.hawk.offline

class DownloadSettings {
    enum class NetworkType {
        WIFI_ONLY, WIFI_AND_MOBILE
    }

    enum class Quality {
        HIGH, MEDIUM, LOW
    }

    companion object {
        var KEY_DOWNLOAD_NETWORK_TYPE = "KEY_DOWNLOAD_NETWORK_TYPE"
            private set
        var KEY_DOWNLOAD_QUALITY = "KEY_DOWNLOAD_QUALITY"
            private set
    }
}
