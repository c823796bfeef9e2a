// Stand-in for the Bukkit API: 36 slots of up to 64 items.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory
{
	private final ItemStack[] slots = new ItemStack[36];

	public int count(Material type)
	{
		int count = 0;
		for (ItemStack slot : slots)
		{
			count += slot != null && slot.getType() == type ? slot.getAmount() : 0;
		}
		return count;
	}

	public boolean containsAtLeast(ItemStack item, int amount)
	{
		return count(item.getType()) >= amount;
	}

	public HashMap<Integer, ItemStack> addItem(ItemStack... items)
	{
		return move(items, 1);
	}

	public HashMap<Integer, ItemStack> removeItem(ItemStack... items)
	{
		return move(items, -1);
	}

	// Adds (sign 1) or takes (sign -1) items; hands back what does not fit or is missing
	private HashMap<Integer, ItemStack> move(ItemStack[] items, int sign)
	{
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++)
		{
			Material type = items[i].getType();
			int rest = items[i].getAmount();
			for (int s = 0; s < slots.length && rest > 0; s++)
			{
				// Uses the first empty slot even when a later slot holds a part-filled stack,
				// unlike Bukkit, which tops up part-filled stacks first.
				if (sign > 0 && slots[s] == null)
				{
					slots[s] = new ItemStack(type, 0);
				}
				if (slots[s] != null && slots[s].getType() == type)
				{
					int moved = Math.min(rest, sign > 0 ? 64 - slots[s].getAmount() : slots[s].getAmount());
					slots[s].setAmount(slots[s].getAmount() + sign * moved);
					rest -= moved;
					slots[s] = slots[s].getAmount() == 0 ? null : slots[s];
				}
			}
			if (rest > 0)
			{
				left.put(i, new ItemStack(type, rest));
			}
		}
		return left;
	}
}
