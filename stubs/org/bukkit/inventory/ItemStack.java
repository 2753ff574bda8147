// Stand-in for Bukkit's ItemStack: a numeric id, data value, amount and display name.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final int type;
	private final short damage;
	private int amount;
	private String name;
	public ItemStack(int type, int amount, short damage){this.type=type;this.amount=amount;this.damage=damage;}
	public ItemStack(ItemStack stack){this(stack.type,stack.amount,stack.damage);name=stack.name;}
	public Material getType(){return type==0?Material.AIR:Material.OTHER;}
	public int getAmount(){return amount;}
	public void setAmount(int amount){this.amount=amount;}
	public ItemMeta getItemMeta(){ItemMeta meta=new ItemMeta();meta.setDisplayName(name);return meta;}
	public void setItemMeta(ItemMeta meta){name=meta.getDisplayName();}
	/**
	 * Only the display name of the meta is compared, where Bukkit compares the whole meta.
	 */
	public boolean isSimilar(ItemStack o){return o!=null&&type==o.type&&damage==o.damage&&String.valueOf(name).equals(String.valueOf(o.name));}
	public String toString(){return "ItemStack{"+type+"-"+damage+" x "+amount+(name==null?"":", name="+name)+"}";}
	/**
	 * Type is written as a number and damage and amount always, where Bukkit writes the material
	 * name and skips damage 0 and amount 1.
	 */
	public Map<String,Object> serialize(){
		Map<String,Object> map=new LinkedHashMap<String,Object>();
		map.put("type",type);map.put("damage",(int)damage);map.put("amount",amount);
		if(name!=null){map.put("name",name);}
		return map;
	}
	public static ItemStack deserialize(Map<?,?> map){
		ItemStack stack=new ItemStack((Integer)map.get("type"),(Integer)map.get("amount"),((Integer)map.get("damage")).shortValue());
		stack.name=(String)map.get("name");
		return stack;
	}
}
