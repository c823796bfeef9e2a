// Stand-in for the Bukkit API and a Minecraft server: loads one plug-in, runs console lines (see README), then disables it.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * A class with a constructor and a console loop, unlike Bukkit, where Server is an interface.
 */
public class Server
{
	private final Map<String, Player> players = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final PrintStream out;
	private final JavaPlugin plugin;

	// Loads the plug-in as a server does, from its plugin.yml
	public Server(ClassLoader loader, PrintStream out) throws ReflectiveOperationException
	{
		this.out = out;
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.enable(this, ((Map<String, Object>) description.get("commands")).keySet());
	}

	public Player getPlayer(String name)
	{
		// Exact-name lookup only, unlike Bukkit's getPlayer, which also accepts a case-insensitive
		// prefix.
		return players.get(name);
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public void run(BufferedReader in) throws Exception
	{
		for (String line; (line = in.readLine()) != null; )
		{
			String[] words = line.trim().split("\\s+");
			try
			{
				if (words[0].equals("join"))
				{
					players.put(words[1], new Player(words[1], new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]),
							Double.parseDouble(words[4])), out));
					pluginManager.callEvent(new PlayerLoginEvent(players.get(words[1])));
				} else if (words[0].equals("give"))
				{
					players.get(words[1]).getInventory().addItem(new ItemStack(Material.EMERALD, Integer.parseInt(words[2])));
				} else if (words[0].equals("where"))
				{
					Player player = players.get(words[1]);
					out.println(words[1] + " at " + player.getLocation() + ", emeralds: " + player.getInventory().count(Material.EMERALD));
				} else if (words[1].startsWith("/"))
				{
					String label = words[1].substring(1);
					plugin.getCommand(label).execute(players.get(words[0]), label, Arrays.copyOfRange(words, 2, words.length));
				}
			} catch (RuntimeException e)
			{
				out.println(line + ": " + e);
			}
		}
		plugin.onDisable();
	}

	public static void main(String[] args) throws Exception
	{
		ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader());
		new Server(loader, System.out).run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
	}
}
