/*
 * Handles the bank command for players. With no arguments it shows the balance and the usage text.
 * "deposit N" moves N emeralds from the inventory into the balance if the inventory holds that
 * many. "withdraw N" moves emeralds back if the balance covers N, keeping in the balance whatever
 * does not fit. Balances live in the map from pluginData.getServerBank(), keyed by player name,
 * and every change goes through setBalance, which writes the map and reports the new balance. A
 * sender that is not a player gets no reply, and the method still returns true.
 */
package cn.garsaria.lh;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CommandBank implements CommandExecutor
{
	private static final Material COMMAND_CURRENCY = Material.EMERALD;
	private final PluginData pluginData;
	private static final String BALANCE_MESSAGE = "LH银行：你的余额为 %d LHD。";
	private static final String USAGE_MESSAGE = "LH银行：\n/bank 查看余额\n/bank deposit <数量> 存入绿宝石" +
			"\n/bank withdraw <数量> 取出绿宝石\n每颗绿宝石为 1 LHD。";
	private static final String INSUFFICIENT_CURRENCY_MESSAGE = "LH银行：背包中的绿宝石不足。";
	private static final String INSUFFICIENT_MESSAGE = "LH银行：余额不足。";

	public CommandBank(PluginData pluginData)
	{
		this.pluginData = pluginData;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		if (sender instanceof Player)
		{
			Player player = (Player) sender;
			// Creates a zero entry on first use, so the get below never unboxes a missing value.
			pluginData.getServerBank().putIfAbsent(player.getName(), 0);
			int balance = pluginData.getServerBank().get(player.getName());
			// Missing, non-numeric, zero or negative amounts fail the amount > 0 checks below and
			// end in the usage message.
			int amount = args.length == 2 ? parseAmount(args[1]) : 0;
			if (args.length == 0)
			{
				player.sendMessage(String.format(BALANCE_MESSAGE, balance));
				player.sendMessage(USAGE_MESSAGE);
			} else if (amount > 0 && args[0].equals("deposit"))
			{
				deposit(player, balance, amount);
			} else if (amount > 0 && args[0].equals("withdraw"))
			{
				withdraw(player, balance, amount);
			} else
			{
				player.sendMessage(USAGE_MESSAGE);
			}
		}
		return true;
	}

	private void deposit(Player player, int balance, int amount)
	{
		if (!player.getInventory().containsAtLeast(new ItemStack(COMMAND_CURRENCY), amount))
		{
			player.sendMessage(INSUFFICIENT_CURRENCY_MESSAGE);
			return;
		}
		player.getInventory().removeItem(new ItemStack(COMMAND_CURRENCY, amount));
		setBalance(player, balance + amount);
	}

	private void withdraw(Player player, int balance, int amount)
	{
		if (balance < amount)
		{
			player.sendMessage(INSUFFICIENT_MESSAGE);
			return;
		}
		// Emeralds that do not fit into the inventory stay in the balance
		int handedBack = 0;
		for (ItemStack left : player.getInventory().addItem(new ItemStack(COMMAND_CURRENCY, amount)).values())
		{
			handedBack += left.getAmount();
		}
		// Leftovers from addItem go back into the balance: with balance 10, withdrawing 10 with
		// room for 6 hands back 4, giving a new balance of 4.
		setBalance(player, balance - amount + handedBack);
	}

	private void setBalance(Player player, int balance)
	{
		pluginData.getServerBank().put(player.getName(), balance);
		player.sendMessage(String.format(BALANCE_MESSAGE, balance));
	}

	private int parseAmount(String amount)
	{
		try
		{
			return Integer.parseInt(amount);
		} catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
