// Stand-in for com.aliyun.player.AliPlayer (Aliyun player SDK, not served by a registry).
package com.aliyun.player;

public interface AliPlayer extends IPlayer {
}
