/*
 * Sends each player an update notice when their PlayerLoginEvent fires, the same text
 * LeesTeleportation sends.
 */
package cn.garsaria.lh;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

/**
 * Simple login listener
 */
public class LogOnMessage implements Listener {
	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent event) {
		Player player = event.getPlayer();
		player.sendMessage("插件已更新，新添加设置位置功能。过去数据由于格式问题已被清空。不便之处，敬请原谅！");
	}
}
