// Stand-in for the Spotify App Remote SDK's connection settings (see SpotifyAppRemote): there is
// no Spotify account to authorise here, so the settings are taken and not used.
package com.spotify.android.appremote.api;

public class ConnectionParams {
    public static class Builder {
        public Builder(String clientId) {
        }

        public Builder setRedirectUri(String redirectUri) {
            return this;
        }

        public Builder showAuthView(boolean showAuthView) {
            return this;
        }

        public ConnectionParams build() {
            return new ConnectionParams();
        }
    }
}
