// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public class JavaPlugin
{
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private Server server;

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public PluginCommand getCommand(String name)
	{
		// Case-sensitive here; Bukkit lowercases the name first.
		return commands.get(name);
	}

	public Server getServer()
	{
		return server;
	}

	public final void enable(Server server, Iterable<String> commandNames)
	{
		this.server = server;
		for (String name : commandNames)
		{
			commands.put(name, new PluginCommand());
		}
		onEnable();
	}
}
