// Stand-in for the Spotify App Remote SDK's empty result (see SpotifyAppRemote).
package com.spotify.protocol.types;

public class Empty {
}
