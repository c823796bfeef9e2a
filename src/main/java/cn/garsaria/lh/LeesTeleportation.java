/*
 * Plugin entry point: onEnable loads PluginData once and hands the same instance to the ltp and
 * bank executors, and onDisable writes it back, so changes persist only through a disable. It also
 * listens for logins to send an update notice.
 */
package cn.garsaria.lh;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class LeesTeleportation extends JavaPlugin implements Listener
{
	private PluginData pluginData;
	@Override
	public void onEnable()
	{
		// loadData throws IllegalStateException on an unreadable file, which aborts enabling.
		this.pluginData = PluginData.loadData();
		this.getCommand("ltp").setExecutor(new CommandLtp(pluginData));
		this.getCommand("bank").setExecutor(new CommandBank(pluginData));
		this.getServer().getPluginManager().registerEvents(this, this);
	}

	@Override
	public void onDisable()
	{
		pluginData.saveData();
	}

	@EventHandler
	public void onLogin(PlayerLoginEvent event) {
		Player player = event.getPlayer();
		player.sendMessage("插件已更新，新添加设置位置功能。过去数据由于格式问题已被清空。不便之处，敬请原谅！");
	}
}
