// Stand-in for a player's 36-slot inventory; slot 0 is the item in hand.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class PlayerInventory {
	private final Player owner;
	private final ItemStack[] contents=new ItemStack[36];
	public PlayerInventory(Player owner){this.owner=owner;}
	public ItemStack[] getContents(){return contents;}
	public void setItem(int slot, ItemStack item){contents[slot]=item;}
	public int firstEmpty(){
		for(int i=0;i<contents.length;i++){if(contents[i]==null){return i;}}
		return -1;
	}
	/** Fills matching stacks up to 64, then empty slots. */
	public void addItem(ItemStack... items){
		for(ItemStack item:items){
			int left=item.getAmount();
			for(ItemStack s:contents){
				if(left>0&&item.isSimilar(s)&&s.getAmount()<64){int n=Math.min(left,64-s.getAmount());s.setAmount(s.getAmount()+n);left-=n;}
			}
			while(left>0&&firstEmpty()>-1){ItemStack s=new ItemStack(item);s.setAmount(Math.min(left,64));left-=s.getAmount();contents[firstEmpty()]=s;}
			owner.print("got "+item);
		}
	}
}
