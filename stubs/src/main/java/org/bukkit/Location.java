// Stand-in for the Bukkit API.
package org.bukkit;

import java.io.Serializable;

public class Location implements Serializable
{
	private double x, y, z;

	public Location(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public double getZ()
	{
		return z;
	}

	public void setX(double x)
	{
		this.x = x;
	}

	public void setY(double y)
	{
		this.y = y;
	}

	public void setZ(double z)
	{
		this.z = z;
	}

	@Override
	public String toString()
	{
		// Gives only x y z; Bukkit's toString also lists world, pitch and yaw.
		return x + " " + y + " " + z;
	}
}
