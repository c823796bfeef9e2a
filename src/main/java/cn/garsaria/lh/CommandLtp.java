/*
 * Handles the /ltp command for players: teleporting to a saved location, to another online player
 * or to x y z coordinates, and saving or removing named locations. onCommand routes by the first
 * argument and the argument count to one private handler. Each paid action checks affordability
 * with isEnoughMoneyForCommand before charging with applyCommandExp. Costs come from the player's
 * entry in the shared bank map first, and any shortfall is taken as emeralds from the inventory.
 * Balances and saved locations live in the PluginData maps, keyed by player name, so changes made
 * here are what gets saved.
 */
package cn.garsaria.lh;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CommandLtp implements CommandExecutor
{
	/**
	 * Cost of any teleport, in bank units or emeralds; it is also formatted into HELP_MESSAGE, so
	 * the help text follows any change.
	 */
	private static final int COMMAND_TELEPORT_EXP = 10;
	/**
	 * Cost of saving a location; removing one is free.
	 */
	private static final int COMMAND_SET_LOCATION_EXP = 100;
	private static final Material COMMAND_CURRENCY = Material.EMERALD;
	private final PluginData pluginData;
	private static final String HELP_MESSAGE = String.format("LH公共交通：\n/ltp <玩家名/保存的位置名>" +
				"\n/ltp set <保存的位置名> 保存当前所处的位置\n/ltp unset <保存的位置名> 移除保存的位置。" +
				"\n每次传送花费 %d LHD，每次保存位置花费 %d，取消保存不消耗LHD。",
										COMMAND_TELEPORT_EXP, COMMAND_SET_LOCATION_EXP);
	private static final String WRONG_USAGE_MESSAGE = "LH公共交通：你给出的指令有误，请输入\"/ltp\"查看教程";
	private static final String SUCCESSFUL_TELEPORTATION_MESSAGE = "LH公共交通：传送成功。";
	private static final String SUCCESSFUL_LOCATION_SET_MESSAGE = "LH公共交通：成功设置传送位置。" +
			"以后可以直接使用 ltp <location name> 传送。如果与玩家名冲突，则优先传送到保存的位置。";
	private static final String SUCCESSFUL_LOCATION_UNSET_MESSAGE = "LH公共交通：成功取消位置设置。";
	private static final String INSUFFICIENT_MESSAGE = "LH公共交通：余额不足。";
	private static final String PLAYER_LOCATION_NOT_FOUND_MESSAGE = "LH公共交通：找不到玩家或保存的位置。";
	private static final String PROHIBITED_INPLACED_TELEPORTATION_MESSAGE = "LH公共交通：无法定义你传送到自己的意图。";
	private static final String WRONG_COORDS_FORMAT_MESSAGE = "LH公共交通：座标输入错误。";
	private static final String ILLEGAL_LOCATION_NAME_MESSAGE = "LH公共交通：你的输入为保留字，无法设置。";
	/**
	 * Names refused for saved locations. A location saved as "set" or "unset" could never be
	 * teleported to, because onCommand sends those first arguments to the save and remove
	 * handlers.
	 */
	private static final List<String> RESERVED_TAG = Arrays.asList("ltp", "set", "unset");


	/**
	 * The PluginData instance is shared with the bank command, and every change here goes straight
	 * into its maps.
	 */
	public CommandLtp(PluginData pluginData)
	{
		this.pluginData = pluginData;
	}

	/**
	 * Non-player senders get no reply. Routing checks "set" and "unset" first, then treats one
	 * argument as a target name and three as coordinates; other shapes, such as two arguments not
	 * starting with set, get no reply. Returning true keeps Bukkit from printing the command's
	 * usage text.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		if (sender instanceof Player)
		{
			Player player = (Player) sender;
			if (args == null || args.length == 0)
			{
				player.sendMessage(HELP_MESSAGE);
			} else
			{
				if (args[0].equals("set"))
				{
					savePlayerCurrentLocation(player, args);
				} else if (args[0].equals("unset"))
				{
					removeSavedLocation(player, args);
				} else if (args.length == 1)
				{
					teleportPlayerToAnother(player, args[0]);
				} else if (args.length == 3)
				{
					teleportPlayerToCoords(player, args);
				}
			}
		}
		return true;
	}

	private void savePlayerCurrentLocation(Player player, String[] args)
	{
		if (args.length != 2)
		{
			player.sendMessage(WRONG_USAGE_MESSAGE);
			return;
		} else if (RESERVED_TAG.contains(args[1]))
		{
			player.sendMessage(ILLEGAL_LOCATION_NAME_MESSAGE);
			player.sendMessage("目前的保留字为：");
			player.sendMessage(RESERVED_TAG.toString());
			return;
		}
		// Creates the player's inner map, keyed by location name, on first use.
		if (pluginData.getPlayerSavedLocation().get(player.getName()) == null)
		{
			pluginData.getPlayerSavedLocation().put(player.getName(), new HashMap<>());
		}
		// Reusing an existing name overwrites the stored Location and still charges the full cost.
		if (isEnoughMoneyForCommand(player, COMMAND_SET_LOCATION_EXP))
		{
			pluginData.getPlayerSavedLocation().putIfAbsent(player.getName(), new HashMap<>());
			String savedLocationName = args[1];
			// The player's current location, including world and facing, is stored under args[1].
			pluginData.getPlayerSavedLocation().get(player.getName()).put(savedLocationName, player.getLocation());
			applyCommandExp(player, COMMAND_SET_LOCATION_EXP);
			player.sendMessage(SUCCESSFUL_LOCATION_SET_MESSAGE);
		} else
		{
			player.sendMessage(INSUFFICIENT_MESSAGE);
		}
	}

	private void removeSavedLocation(Player player, String[] args)
	{
		if (args.length != 2)
		{
			player.sendMessage(WRONG_USAGE_MESSAGE);
			return;
		}
		// The inner map must exist before isLocationNameSaved, which reads it without a null
		// check.
		if (pluginData.getPlayerSavedLocation().get(player.getName()) == null)
		{
			pluginData.getPlayerSavedLocation().put(player.getName(), new HashMap<>());
		}
		String locationName = args[1];
		if (isLocationNameSaved(player, locationName))
		{
			pluginData.getPlayerSavedLocation().get(player.getName()).remove(locationName);
			player.sendMessage(SUCCESSFUL_LOCATION_UNSET_MESSAGE);
		}
		else
		{
			player.sendMessage(PLAYER_LOCATION_NOT_FOUND_MESSAGE);
		}
	}

	private void teleportPlayerToAnother(Player player, String targetName)
	{
		// Affordability is checked before the target is resolved, so a player without funds sees
		// INSUFFICIENT_MESSAGE even when the target does not exist.
		if (!isEnoughMoneyForCommand(player, COMMAND_TELEPORT_EXP))
		{
			player.sendMessage(INSUFFICIENT_MESSAGE);
			return;
		}
		// Same inner-map guard as in removeSavedLocation, needed before isLocationNameSaved.
		if (pluginData.getPlayerSavedLocation().get(player.getName()) == null)
		{
			pluginData.getPlayerSavedLocation().put(player.getName(), new HashMap<>());
		}
		// Saved locations take precedence over player names
		if (isLocationNameSaved(player, targetName))
		{
			Location targetLocation  = pluginData.getPlayerSavedLocation().get(player.getName()).get(targetName);
			player.teleport(targetLocation);
			applyCommandExp(player, COMMAND_TELEPORT_EXP);
			player.sendMessage(SUCCESSFUL_TELEPORTATION_MESSAGE);
		}
		else
		{
			Player targetPlayer = Bukkit.getServer().getPlayer(targetName);
			if (targetPlayer != null)
			{
				// Compares the resolved player's name, so teleporting to oneself is refused and
				// never charged.
				if (targetPlayer.getName().equals(player.getName()))
				{
					player.sendMessage(PROHIBITED_INPLACED_TELEPORTATION_MESSAGE);
				}
				else
				{
					player.teleport(targetPlayer);
					applyCommandExp(player, COMMAND_TELEPORT_EXP);
					player.sendMessage(SUCCESSFUL_TELEPORTATION_MESSAGE);
				}
			}
			else
			{
				player.sendMessage(PLAYER_LOCATION_NOT_FOUND_MESSAGE);
			}
		}
	}

	/**
	 * Only x, y and z are replaced, so the target keeps the player's current world, yaw and pitch.
	 */
	private void teleportPlayerToCoords(Player player, String[] args)
	{
		try
		{
			Location targetLocation = player.getLocation();
			final double x = Double.parseDouble(args[0]);
			final double y = Double.parseDouble(args[1]);
			final double z = Double.parseDouble(args[2]);
			// parseDouble accepts "NaN" and "Infinity" without throwing, so those inputs are
			// rejected here rather than by the catch below.
			if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z))
			{
				player.sendMessage(WRONG_COORDS_FORMAT_MESSAGE);
				return;
			}
			targetLocation.setX(x);
			targetLocation.setY(y);
			targetLocation.setZ(z);
			// On this path the charge is taken before the teleport call.
			if (isEnoughMoneyForCommand(player, COMMAND_TELEPORT_EXP))
			{
				applyCommandExp(player, COMMAND_TELEPORT_EXP);
				player.teleport(targetLocation);
				player.sendMessage(SUCCESSFUL_TELEPORTATION_MESSAGE);
			} else
			{
				player.sendMessage(INSUFFICIENT_MESSAGE);
			}
		} catch (NumberFormatException e)
		{
			player.sendMessage(WRONG_COORDS_FORMAT_MESSAGE);
		}
	}

	/**
	 * Example: a balance of 4 and a cost of 10 passes only if the inventory holds at least 6
	 * emeralds; a negative balance raises the needed item count by its size.
	 */
	private boolean isEnoughMoneyForCommand(Player player, int exp)
	{
		int balance = getBalance(player);
		if (balance >= exp)
		{
			return true;
		}
		// Any shortfall in the bank balance can be covered by currency items
		Inventory inventory = player.getInventory();
		ItemStack currency = new ItemStack(COMMAND_CURRENCY);
		return inventory.containsAtLeast(currency, exp - balance);
	}

	/**
	 * Relies on isEnoughMoneyForCommand having passed just before. Example: balance 4 and cost 10
	 * deducts 4 to leave 0 and removes 6 emeralds; with balance -3, deducting -3 also leaves 0 and
	 * 13 emeralds are removed.
	 */
	private void applyCommandExp(Player player, int exp)
	{
		int balance = getBalance(player);
		if (balance < exp)
		{
			// Empty the bank balance and take the rest from the inventory
			int remainedExp = exp - balance;
			deductBalance(player, balance);
			ItemStack itemStack = new ItemStack(COMMAND_CURRENCY, remainedExp);
			player.getInventory().removeItem(itemStack);
		} else
		{
			deductBalance(player, exp);
		}
	}

	private void deductBalance(Player player, int amount)
	{
		// Seeds a missing entry with 0 so the unboxing get below cannot hit null.
		pluginData.getServerBank().putIfAbsent(player.getName(), 0);
		int ori = pluginData.getServerBank().get(player.getName());
		pluginData.getServerBank().put(player.getName(), ori - amount);
	}

	private int getBalance(Player player)
	{
		// A player's first lookup inserts a 0 balance into the bank map as a side effect.
		pluginData.getServerBank().putIfAbsent(player.getName(), 0);
		return pluginData.getServerBank().get(player.getName());
	}

	private boolean isLocationNameSaved(Player player, String locationName)
	{
		// Precondition: the caller has already created the player's inner map, otherwise get
		// returns null here.
		return pluginData.getPlayerSavedLocation().get(player.getName()).containsKey(locationName);
	}
}
