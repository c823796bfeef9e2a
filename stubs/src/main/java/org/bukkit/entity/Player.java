// Stand-in for the Bukkit API: a player, whose messages are printed as [NAME] message.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender
{
	private final String name;
	private final PrintStream out;
	private final Inventory inventory = new Inventory();
	private Location location;

	public Player(String name, Location location, PrintStream out)
	{
		this.name = name;
		this.out = out;
		teleport(location);
	}

	public String getName()
	{
		return name;
	}

	@Override
	public void sendMessage(String message)
	{
		out.println("[" + name + "] " + message);
	}

	public Location getLocation()
	{
		return new Location(location.getX(), location.getY(), location.getZ());
	}

	public boolean teleport(Location target)
	{
		location = new Location(target.getX(), target.getY(), target.getZ());
		// Always true, unlike Bukkit, where a cancelled teleport returns false.
		return true;
	}

	public boolean teleport(Player target)
	{
		return teleport(target.location);
	}

	public Inventory getInventory()
	{
		return inventory;
	}
}
