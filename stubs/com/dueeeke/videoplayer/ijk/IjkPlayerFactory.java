// Stand-in for DKPlayer 3.2's com.dueeeke.videoplayer.ijk.IjkPlayerFactory (the ijkplayer decoder):
// called members only. No media.
package com.dueeeke.videoplayer.ijk;

import com.dueeeke.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory {

    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }
}
