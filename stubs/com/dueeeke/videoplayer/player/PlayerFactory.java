// Stand-in for DKPlayer 3.2's com.dueeeke.videoplayer.player.PlayerFactory: called members only.
// It only names the decoder a VideoView should use; this stand-in has no decoders (no media).
package com.dueeeke.videoplayer.player;

public abstract class PlayerFactory {
}
