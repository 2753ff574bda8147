// Stand-in for Vault's Economy, with the host's economy plug-in behind it: a balance for each player.
package net.milkbowl.vault.economy;

import java.util.HashMap;

import org.bukkit.entity.Player;

public class Economy {
	private final HashMap<String,Double> balances=new HashMap<String,Double>();
	public double getBalance(Player player){return balances.containsKey(player.getName())?balances.get(player.getName()):0;}
	/**
	 * setBalance is not part of Vault's Economy.
	 */
	public void setBalance(Player player, double amount){balances.put(player.getName(),amount);}
	/** Fails, and takes nothing, when the balance does not cover the amount. */
	public EconomyResponse withdrawPlayer(Player player, double amount){
		if(getBalance(player)<amount){return new EconomyResponse(false);}
		setBalance(player,getBalance(player)-amount);
		return new EconomyResponse(true);
	}
}
