/*
 * Turns groups of placed signs into menus that each player browses on their own: arrow signs step
 * through categories and options, a row of option signs shows a window of options centred on the
 * chosen one, and the selector sign runs the chosen option's actions. Each selector is stored as
 * one YAML document under Signs, which reloadSignConfig parses into the block, category and option
 * maps. Signs are drawn with sendSignChange from each player's "category//option" indices in
 * signsPosition, both by a timer every 5 ticks and on clicks. The admin command starts a step
 * machine kept in signsEdition. Sign clicks pick locations in a fixed order, a chat "finish"
 * closes the option-sign step, and sign-editor packets received through ProtocolLib supply the
 * category, selector and option text. onEnable writes default messages, then on the first
 * scheduler tick builds the state, registers the packet listener and starts the timer, in that
 * order.
 */
package me.obmevex.SignSelector;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.minecraft.server.v1_8_R1.IChatBaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	/**
	 * Set to this in onEnable. The anonymous listener and Runnables use it as task owner, because
	 * inside them this is the inner object.
	 */
	private Plugin plugin;
	/**
	 * Paths are relative to the server's working directory. The Signs folder holds one YAML per
	 * selector, named after the selector.
	 */
	private File dir = new File("plugins/SignSelector"),
	signsdir = new File("plugins/SignSelector/Signs"),
	yaml = new File ("plugins/SignSelector/Lang.yml"),
	items = new File ("plugins/SignSelector/CustomItems.yml");
	/**
	 * Loaded once at construction and loaded again in onEnable after the files exist. yamlFile
	 * holds Prefix and every message under "Message."; itemFile maps a name to a saved ItemStack
	 * for customgive actions.
	 */
	private YamlConfiguration yamlFile = YamlConfiguration.loadConfiguration(yaml), itemFile = YamlConfiguration.loadConfiguration(items);
	/**
	 * Selector name to its YAML as held in memory. Creation steps write here, and nothing reaches
	 * disk until createOption or a remove command saves it.
	 */
	private HashMap<String,YamlConfiguration> signsConfig;
	// Player name -> "selector//step[//category//option]" while the player is creating or editing
	private HashMap<String,String> signsEdition;
	// Player name -> selector name -> "category//option" currently shown to that player
	private HashMap<String,HashMap<String,String>> signsPosition;
	/**
	 * Selector name to key to block, for each top-level key other than Update-time, Categories and
	 * Option_signs, such as "Selector" or "Next_category". A name is present only after its
	 * document has been parsed, so create, remove and onPlayerLeave use it to tell a loaded
	 * selector from one still being created.
	 */
	private HashMap<String,HashMap<String,Block>> SelectorBlocks;
	/**
	 * Option sign blocks in the order of the stored list, which is the order they were clicked.
	 * The middle one shows the selected option.
	 */
	private HashMap<String,List<Block>> SelectorOptionBlocks;
	/**
	 * Category names in the document's key order. The first number in a signsPosition value
	 * indexes this list.
	 */
	private HashMap<String,List<String>> SelectorCategories;
	/**
	 * Selector to category to option names in key order. The second number in a signsPosition
	 * value indexes the category's list.
	 */
	private HashMap<String,HashMap<String,List<String>>> SelectorOptions;
	/**
	 * Locations ("world//x//y//z") clicked during the Option_signs step. A player has an entry
	 * only during that step, which is what the chat handler checks.
	 */
	private HashMap<String,List<String>> pickedOptionSigns;
	private HashMap<String,Integer> signtask;
	/**
	 * Key prefix for every message in Lang.yml.
	 */
	private String m = "Message.";
	private ProtocolManager pm;
	/**
	 * Left null unless Vault is present and provides an Economy. executeCommandSign calls it
	 * whenever an option has a Price.
	 */
	public static Economy econ = null;
	private boolean setupEconomy() {
		RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
		if (economyProvider != null) {
	        econ = economyProvider.getProvider();
	    }
	    return (econ != null);
	}
	/**
	 * The name goes into the path as given, so the selector name is also the document name.
	 */
	File getSignFile(String f){
		return new File(signsdir.getPath()+"/"+f+".yml");
	}
	/**
	 * Replaces every map with an empty one, so a reload also drops unfinished edits and picked
	 * option signs. Position maps for online players must exist before the loop below, because
	 * reloadSignConfig writes "0//0" into each online player's map. SelectorBlocks is still empty
	 * at that point, so the inner loop adds nothing.
	 */
	void initialize(){
		signsConfig=new HashMap<String,YamlConfiguration>();
		signsEdition=new HashMap<String,String>();
		signsPosition=new HashMap<String,HashMap<String,String>>();
		SelectorBlocks=new HashMap<String,HashMap<String,Block>>();
		SelectorOptionBlocks=new HashMap<String,List<Block>>();
		SelectorCategories=new HashMap<String,List<String>>();
		SelectorOptions=new HashMap<String,HashMap<String,List<String>>>();
		pickedOptionSigns=new HashMap<String,List<String>>();
		signtask=new HashMap<String,Integer>();
		pm = ProtocolLibrary.getProtocolManager();
		loadFile(yamlFile,yaml);
		for(Player p:Bukkit.getServer().getOnlinePlayers()){
			signsPosition.put(p.getName(), new HashMap<String,String>());
			for(String s:SelectorBlocks.keySet()){
				signsPosition.get(p.getName()).put(s, "0//0");
			}
		}
		// Every file in Signs is treated as a selector, and its name is the file name without
		// ".yml".
		for(File s:signsdir.listFiles()){
			reloadSignConfig(s);
		}
	}
	/**
	 * Registered once, from the delayed startup task. The listener reads the map fields each time,
	 * so it keeps working on the maps that initialize creates later.
	 */
	public void initializePM(final String version) {
		pm.addPacketListener(new PacketAdapter(this, ListenerPriority.NORMAL, PacketType.Play.Client.UPDATE_SIGN) {
			public void onPacketReceiving(PacketEvent e) {
				// Sign updates from players who are not editing are left untouched and pass
				// through to the server.
				if(signsEdition.containsKey(e.getPlayer().getName())){
					List<String> lines=new ArrayList<String>();
					// 1.8 servers send the sign lines as chat components, later ones as plain strings
					if(version.equalsIgnoreCase("v1_8_R1")){
						// Each component's c() result becomes one line, in packet order.
						IChatBaseComponent[] components=e.getPacket().getSpecificModifier(IChatBaseComponent[].class).read(0);
						for(IChatBaseComponent c:components)lines.add(c.c());
					}else if(version.equalsIgnoreCase("v1_8_R2")){
						net.minecraft.server.v1_8_R2.IChatBaseComponent[] components=e.getPacket().getSpecificModifier(net.minecraft.server.v1_8_R2.IChatBaseComponent[].class).read(0);
						for(net.minecraft.server.v1_8_R2.IChatBaseComponent c:components)lines.add(c.c());
					}else if(version.equalsIgnoreCase("v1_8_R3")){
						net.minecraft.server.v1_8_R3.IChatBaseComponent[] components=e.getPacket().getSpecificModifier(net.minecraft.server.v1_8_R3.IChatBaseComponent[].class).read(0);
						for(net.minecraft.server.v1_8_R3.IChatBaseComponent c:components)lines.add(c.c());
					}else{
						// Servers of other versions carry the lines as the packet's first string
						// array.
						String[] text=e.getPacket().getStringArrays().getValues().get(0);
						for(String s:text)lines.add(s);
					}
					// The step stored in signsEdition sets what the typed lines mean. Category
					// text leads to selector text, which leads to option text. The player's edit
					// state ends only after the option step. Packets come on the network thread,
					// so the step runs on the main thread, which uses the same maps and world. The
					// step is read there, as the player may have left or gone on by then.
					Bukkit.getScheduler().runTask(plugin, new Runnable(){public void run(){
						// Only the three text steps match. In a click step such as Next_selector
						// the packet is ignored and the edit continues.
						if(!signsEdition.containsKey(e.getPlayer().getName()))return;
						String[] info=signsEdition.get(e.getPlayer().getName()).split("//");
						if(info[1].equals("CategoryCreation")){
							createCategory(e.getPlayer(),lines);
						}else if(info[1].equals("SelectorCreation")){
							createSelector(e.getPlayer(),lines);
						}else if(info[1].equals("SelectionCreation")){
							createOption(e.getPlayer(),lines);
							// Removed after createOption, which still needs the entry to know the
							// selector, category and option.
							signsEdition.remove(e.getPlayer().getName());
						}
					}});
				}
			}
		});
	}
	/**
	 * Each top-level key is handled by its kind. Categories gives the category and option names,
	 * Option_signs a list of locations, and any other key one location. A location string such as
	 * "world//10//64//-3" splits into a world name and x=10, y=64, z=-3. The named world must be
	 * loaded, each category must have a Commands section, and every online player must already
	 * have a signsPosition map.
	 */
	public void reloadSignConfig(File signfile){
		YamlConfiguration signsFile =YamlConfiguration.loadConfiguration(signfile);
		String name=signfile.getName().replace(".yml","");
		signsConfig.put(name,signsFile);
		HashMap<String,Block> bm=new HashMap<String,Block>();
		// getConfigurationSection("") is the document root, and getKeys(false) lists only its
		// direct keys.
		for(String st:signsFile.getConfigurationSection("").getKeys(false)){
			if(!st.equalsIgnoreCase("Update-time")){
				if(st.equalsIgnoreCase("Categories")){
					List<String> c=new ArrayList<String>();
					HashMap<String,List<String>> om=new HashMap<String,List<String>>();
					for(String categoryName:signsFile.getConfigurationSection("Categories").getKeys(false)){
						c.add(categoryName);
						List<String> l=new ArrayList<String>();
						for(String optionName:signsFile.getConfigurationSection("Categories."+categoryName+".Commands").getKeys(false)){
							l.add(optionName);
						}
						om.put(categoryName,l);
					}
					SelectorOptions.put(name, om);
					SelectorCategories.put(name, c);
				}else if(st.equalsIgnoreCase("Option_signs")){
					List<Block> l=new ArrayList<Block>();
					for(String s:signsFile.getStringList(st)){
						String[] ss=s.split("//");
						l.add(Bukkit.getServer().getWorld(ss[0]).getBlockAt(new Location(Bukkit.getServer().getWorld(ss[0]),Integer.parseInt(ss[1]),Integer.parseInt(ss[2]),Integer.parseInt(ss[3]))));
					}
					SelectorOptionBlocks.put(name, l);
				}else{
					String[] ss=signsFile.getString(st).split("//");
					Block b=Bukkit.getServer().getWorld(ss[0]).getBlockAt(new Location(Bukkit.getServer().getWorld(ss[0]),Integer.parseInt(ss[1]),Integer.parseInt(ss[2]),Integer.parseInt(ss[3])));
					bm.put(st, b);
				}
			}
		}
		// Stored even when no location keys were found, which marks the selector as loaded.
		SelectorBlocks.put(name, bm);
		// Parsing resets every online player to the first category and first option of this
		// selector, so indices from the previous layout never point past the new lists.
		for(Player p:Bukkit.getServer().getOnlinePlayers()){
			signsPosition.get(p.getName()).put(name, "0//0");
		}
		if(signtask.get(name)!=null){
			Bukkit.getScheduler().cancelTask(signtask.get(name));
		}
	}
	/**
	 * Runs only when ProtocolLib is installed. Without it the plugin logs an error and disables
	 * itself.
	 */
	public void onEnable(){
		if(Bukkit.getServer().getPluginManager().getPlugin("ProtocolLib")!=null){
			Bukkit.getServer().getPluginManager().registerEvents(this, this);
			// Needed for the server: action, which sends a Connect message over this channel.
			getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
			plugin=this;
			try{
				if(!dir.exists()){dir.mkdir();}
				if(!signsdir.exists()){signsdir.mkdir();}
				// Defaults below are written only for missing keys, so edited messages survive,
				// and the result is saved back at once.
				if(!yaml.exists()){yaml.createNewFile();}
				if(!items.exists()){items.createNewFile();}
				// The field initializer loaded Lang.yml before it could exist, so it is read again
				// here.
				yamlFile.load(yaml);
				itemFile.load(items);
				if (yamlFile.get("Prefix")==null) {yamlFile.set("Prefix", "&6&l<&bSignSelector&6&l> &7");}
				if(yamlFile.get(m+"Console-denied")==null){yamlFile.set(m+"Console-denied","&4&lSorry but you can't use this command in console");}
				if(yamlFile.get(m+"Selector-already-exists")==null){yamlFile.set(m+"Selector-already-exists","&4&lSorry but there's already a selector with the same name");}
				if(yamlFile.get(m+"Wrong-selector")==null){yamlFile.set(m+"Wrong-selector","&4&lSorry but there's no selector with that name");}
				if(yamlFile.get(m+"Category-already-exists")==null){yamlFile.set(m+"Category-already-exists","&4&lSorry but there's already a category with the same name");}
				if(yamlFile.get(m+"Wrong-category")==null){yamlFile.set(m+"Wrong-category","&4&lSorry but there's no category with that name");}
				if(yamlFile.get(m+"Option-already-exists")==null){yamlFile.set(m+"Option-already-exists","&4&lSorry but there's already an option with the same name");}
				if(yamlFile.get(m+"Wrong-option")==null){yamlFile.set(m+"Wrong-option","&4&lSorry but there's no option with that name");}
				if(yamlFile.get(m+"Selector-creating")==null){yamlFile.set(m+"Selector-creating","&4&lSorry but there's another player who's creating a selector. Plis, let him finish first");}
				if(yamlFile.get(m+"In-creating")==null){yamlFile.set(m+"In-creating","&4&lSorry but you are on creation mode. Plis, first finish the selector to make every edition you want");}
				if(yamlFile.get(m+"Custom-item-added")==null){yamlFile.set(m+"Custom-item-added","New custom item has been added");}
				if(yamlFile.get(m+"Empty-hand")==null){yamlFile.set(m+"Empty-hand","&4&lSorry but your hand is empty. Please, put an item in your hand");}
				if(yamlFile.get(m+"Select-sender")==null){yamlFile.set(m+"Select-sender","&4&lSorry but command must be used on &6player &4or in &6Console");}
				if(yamlFile.get(m+"Cant-remove")==null){yamlFile.set(m+"Cant-remove","&4&lSorry but you can't remove and leave it empty, you'll need to create another one to remove this");}
				if(yamlFile.get(m+"Removed")==null){yamlFile.set(m+"Removed","&7Has been successfully removed");}
				if(yamlFile.get(m+"New-selection")==null){yamlFile.set(m+"New-selection","Select: ");}
				if(yamlFile.get(m+"Adding_option_signs")==null){yamlFile.set(m+"Adding_option_signs","&7You can add as signs as you want, but remember, the quantity of things must be an odd number. When you finish, type 'finish'");}
				if(yamlFile.get(m+"Option_sign_added")==null){yamlFile.set(m+"Option_sign_added","&7New option sign added");}
				if(yamlFile.get(m+"Previously-selected")==null){yamlFile.set(m+"Previously-selected","&4&lSorry but you already selected that sign");}
				if(yamlFile.get(m+"Not_odd_quantity")==null){yamlFile.set(m+"Not_odd_quantity","&7Sorry but the quantity of option signs selected must be an odd number");}
				if(yamlFile.get(m+"Category_sign_text")==null){yamlFile.set(m+"Category_sign_text","&7Plis, set the category sign text (Can be modified later in the signs file)");}
				if(yamlFile.get(m+"Selector_sign_text")==null){yamlFile.set(m+"Selector_sign_text","&7Plis, set the selector sign text (Can be modified later in the signs file)");}
				if(yamlFile.get(m+"Option_sign_text")==null){yamlFile.set(m+"Option_sign_text","&7Plis, set the option sign text (Can be modified later in the signs file)");}
				if(yamlFile.get(m+"No_money")==null){yamlFile.set(m+"No_money","&4&lSorry, but you need more money to use this option");}
				if(yamlFile.get(m+"Full_inventory")==null){yamlFile.set(m+"Full_inventory","&4&lSorry but you don't have enough space in your inventory to get this item.");}
				if(yamlFile.get(m+"No_option_permission")==null){yamlFile.set(m+"No_option_permission","&4&lSorry but you don't have permissions to use this option");}
				if(yamlFile.get(m+"Unknown_command")==null){yamlFile.set(m+"Unknown_command","Command unknown. Type /help to get a list of commands");}
				if(yamlFile.get(m+"Reload")==null){yamlFile.set(m+"Reload","Plugin has been reloaded");}
				if(yamlFile.get(m+"Selections."+"Previous_selector")==null){yamlFile.set(m+"Selections."+"Previous_selector","Previous selector arrow sign");}
				if(yamlFile.get(m+"Selections."+"Next_selector")==null){yamlFile.set(m+"Selections."+"Next_selector","Next selector arrow sign");}
				if(yamlFile.get(m+"Selections."+"Selector")==null){yamlFile.set(m+"Selections."+"Selector","Selector sign");}
				if(yamlFile.get(m+"Selections."+"Option_signs")==null){yamlFile.set(m+"Selections."+"Option_signs","Option signs");}
				if(yamlFile.get(m+"Selections."+"Previous_category")==null){yamlFile.set(m+"Selections."+"Previous_category","Previous category arrow sign");}
				if(yamlFile.get(m+"Selections."+"Next_category")==null){yamlFile.set(m+"Selections."+"Next_category","Next category arrow sign");}
				if(yamlFile.get(m+"Selections."+"Category")==null){yamlFile.set(m+"Selections."+"Category","Category sign");}
				yamlFile.save(yaml);
			}catch(IOException e){e.printStackTrace();}catch(InvalidConfigurationException e){e.printStackTrace();}
			// NMS package suffix, e.g. "v1_8_R3"
			String v=Bukkit.getServer().getClass().getPackage().getName();
			// The CraftServer class sits in a package like org.bukkit.craftbukkit.v1_8_R3, and the
			// text after the last dot is the version that initializePM switches on.
			final String version=v.substring(v.lastIndexOf('.')+1);
		    new Metrics(this);
		    Bukkit.getLogger().info("Plugin connected to BStats");
		    if(version.equalsIgnoreCase("v1_8_R1")){Bukkit.getLogger().info("Using 1.8 R1 configuration");}
		    else if(version.equalsIgnoreCase("v1_8_R2")){Bukkit.getLogger().info("Using 1.8 R2 configuration");}
		    else if(version.equalsIgnoreCase("v1_8_R3")){Bukkit.getLogger().info("Using 1.8 R3 configuration");}
		    else{Bukkit.getLogger().info("Using 1.9-1.12 configuration");}
			// Without Vault, econ stays null.
			if(Bukkit.getServer().getPluginManager().getPlugin("Vault")!=null){
				Bukkit.getLogger().info("Vault detected. Incorporating");
				setupEconomy();
			}
			// Deferred to the first scheduler tick, after startup, so the world lookups in
			// reloadSignConfig run once the server is ticking.
			Bukkit.getScheduler().runTaskLater(this, new Runnable(){public void run(){
				initialize();
				initializePM(version);
				// Every 5 ticks, for each player and selector, each fixed block of that selector
				// within 10 blocks in the player's world triggers a full redraw with category
				// signs. sendSignChange changes only what that player sees, so the text is sent
				// again and again. A selector with several nearby blocks is redrawn once per block
				// in a run.
				Bukkit.getScheduler().runTaskTimer(plugin, new Runnable(){public void run(){
					for(Player p:Bukkit.getOnlinePlayers()){
						for(String s:SelectorBlocks.keySet()){
							HashMap<String,Block> map=SelectorBlocks.get(s);
							for(Block b:map.values()){
								if(b.getLocation().getWorld()==p.getWorld()&&b.getLocation().distance(p.getLocation())<10){
									// Needs a position entry for this player and selector, which
									// onPlayerJoin or reloadSignConfig creates.
									String[] position=signsPosition.get(p.getName()).get(s).split("//");
									reloadSign(s,Integer.parseInt(position[0]),Integer.parseInt(position[1]),p,true);
								}
							}
						}
					}
				}}, 0L, 5L);
			}}, 0L);
		}else{Bukkit.getServer().getLogger().info("Error: Download ProtocolLib and put it on your plugins folder to make SignSelector work on your server");Bukkit.getServer().getPluginManager().disablePlugin(this);}
	}
	public void onDisable(){
		// Stops the redraw timer and any main-thread steps still queued by the packet or chat
		// handlers.
		Bukkit.getServer().getScheduler().cancelTasks(this);
	}
	/**
	 * Asks the client to open the sign editor, with the packet type chosen by whether the server
	 * version string contains "1.8". The text the player types comes back as the UPDATE_SIGN
	 * packet handled in initializePM.
	 */
	void openSign(Player p){
		try {
			if(Bukkit.getVersion().contains("1.8")){
				PacketContainer pc = this.pm.createPacket(PacketType.Play.Server.OPEN_SIGN_ENTITY);
				pm.sendServerPacket(p, pc);
			}else{
				PacketContainer pc = this.pm.createPacket(PacketType.Play.Server.OPEN_SIGN_EDITOR);
				pm.sendServerPacket(p, pc);
			}
		} catch (InvocationTargetException e) {e.printStackTrace();}
	}
	/**
	 * Errors are printed and swallowed, so callers go on as if saving or loading worked.
	 */
	void saveFile(YamlConfiguration fc, File f){try{fc.save(f);}catch(IOException e){e.printStackTrace();}}
	void loadFile(YamlConfiguration fc, File f){try{fc.load(f);}catch(IOException | InvalidConfigurationException e){e.printStackTrace();}}
	/**
	 * Draws one player's view of a selector and stores the normalised indices. Indices wrap by one
	 * step only: with 3 categories, -1 becomes 2 and 3 becomes 0. That matches callers, which move
	 * by ±1 or pass 0. With cchange false the category and selector signs are left as they are,
	 * which suits option arrows that keep the category.
	 */
	void reloadSign(String name, int ctg, int pos, Player pl, boolean cchange){
		YamlConfiguration signsFile = signsConfig.get(name);
		List<String> categories=SelectorCategories.get(name);
		int c=ctg;
		if(c<0){c=categories.size()-1;}
		if(c==categories.size()){c=0;}
		List<String> cmds=SelectorOptions.get(name).get(categories.get(c));
		int p=pos;
		if(p<0){p=cmds.size()-1;}
		if(p==cmds.size()){p=0;}
		signsPosition.get(pl.getName()).put(name, c+"//"+p);
		int i=0;
		// With an odd number of option signs (the finish step enforces this), sign index half is
		// the middle and shows option p. For 3 signs, half is 1.
		int half=SelectorOptionBlocks.get(name).size()/2;
		for(Block b:SelectorOptionBlocks.get(name)){
			// Option shown on this sign, centred on the selected one and wrapped around the option list
			int ps=p+i-half;
			// Adds a multiple of the list size large enough to make ps non-negative. With 5
			// options and ps -1, (0)/5 is 0, so rounds is 5 and ps becomes 4. With ps -6, (-5)/5
			// is -1, rounds is 10 and ps becomes 4. The second check then does nothing.
			if(ps<0){
				int rounds=cmds.size()*(1-(ps+1)/cmds.size());
				ps=ps+rounds;
			}if(ps>=cmds.size()){
				int rounds=cmds.size()*(ps/cmds.size());
				ps=ps-rounds;
			}
			List<String> signlines=new ArrayList<String>();
			// Text comes from the option's Lines list, with '&' colour codes translated.
			for(String st:signsFile.getStringList("Categories."+categories.get(c)+".Commands."+cmds.get(ps)+".Lines")){
				signlines.add(ChatColor.translateAlternateColorCodes('&', st));
			}
			if(pl.getLocation().getWorld()==b.getWorld()){
				changeSign(b.getLocation(),signlines,pl);
			}
			i++;
		}
		// The category sign shows the category's Lines, and the selector sign shows the category's
		// SelectorLines, not text from the option. Both "Category" and "Selector" keys must exist
		// for the selector.
		if(cchange){
			List<String> signlines=new ArrayList<String>();
			for(String s:signsFile.getStringList("Categories."+categories.get(c)+".Lines")){
				signlines.add(ChatColor.translateAlternateColorCodes('&', s));
			}
			changeSign(SelectorBlocks.get(name).get("Category").getLocation(),signlines,pl);
			signlines=new ArrayList<String>();
			for(String s:signsFile.getStringList("Categories."+categories.get(c)+".SelectorLines")){
				signlines.add(ChatColor.translateAlternateColorCodes('&', s));
			}
			changeSign(SelectorBlocks.get(name).get("Selector").getLocation(),signlines,pl);
		}
	}
	/**
	 * Sends only to players in the same world and within 10 blocks. The chunk is loaded first if
	 * needed.
	 */
	void changeSign(Location l,List<String> lines,Player p){
		if(l.getWorld()==p.getWorld() && l.distance(p.getLocation())<10){
			if(!l.getChunk().isLoaded()){l.getChunk().load();}
			p.sendSignChange(l, lines.toArray(new String[0]));
		}
	}
	/**
	 * With a free slot the item is added straight away. Otherwise it is given only if some stack
	 * matches and the sum stays within 64; failing that, the player gets Full_inventory and
	 * nothing is added.
	 */
	void putItem(Player p, ItemStack it){
		if(p.getInventory().firstEmpty()==-1){
			// No free slot: only give it if it stacks onto an existing matching item
			ItemStack check=new ItemStack(it);
			boolean added=false;
			for(ItemStack item:p.getInventory().getContents()){
				if(item!=null){
					// The copy takes the candidate stack's amount so that toString compares
					// everything except amount. Holding 60 of an item and receiving 4 of it gives
					// 64 and is added, while receiving 5 is refused.
					check.setAmount(item.getAmount());
					if(item.toString().equals(check.toString()) && item.getAmount()+it.getAmount()<=64){
						p.getInventory().addItem(it);
						added=true;break;
					}
				}
			}
			if(!added){p.sendMessage(addPrefix(yamlFile.getString(m+"Full_inventory")));}
		}else{p.getInventory().addItem(it);}
	}
	/**
	 * Runs the option currently shown to this player. If Price is set, the money is withdrawn
	 * first, but only from a player who has the option's permission.
	 */
	void executeCommandSign(String name, Player p){
		YamlConfiguration signsFile = signsConfig.get(name);
		// Indices were normalised by reloadSign, so they point inside the category and option
		// lists.
		String[] pos=signsPosition.get(p.getName()).get(name).split("//");
		String c=SelectorCategories.get(name).get(Integer.parseInt(pos[0]));
		String cmd=SelectorOptions.get(name).get(c).get(Integer.parseInt(pos[1]));
		// Options whose CommandActive is not true do nothing. createOption sets it to true once
		// the option's text is entered.
		if(signsFile.getBoolean("Categories."+c+".Commands."+cmd+".CommandActive")){
			boolean execute=false;double price=0;
			boolean allowed=signsFile.get("Categories."+c+".Commands."+cmd+".Permission")==null||p.hasPermission(signsFile.getString("Categories."+c+".Commands."+cmd+".Permission"));
			// A disallowed player falls into the else branch, so execute is set but the permission
			// message below is all that happens: nothing runs and nothing is charged. A Price
			// needs Vault, because econ is used directly.
			if(allowed&&signsFile.get("Categories."+c+".Commands."+cmd+".Price")!=null){
				price=signsFile.getDouble("Categories."+c+".Commands."+cmd+".Price");
				EconomyResponse response=econ.withdrawPlayer(p, price);
				if(response.transactionSuccess()){
					execute=true;
				}else{
					p.sendMessage(addPrefix(yamlFile.getString(m+"No_money")));
				}
			}else{execute=true;}
			if(execute){
				CommandSender sender = Bukkit.getConsoleSender();
				// "Player" runs the commands as the clicking player, and any other value uses the
				// console. Sender must be set, which createSelector or the createoption command
				// does.
				if(signsFile.getString("Categories."+c+".Commands."+cmd+".Sender").equalsIgnoreCase("Player")){
					sender=p;
				}
				// {player} is replaced in the whole string before it is split, so every action
				// sees the name.
				String commands=signsFile.getString("Categories."+c+".Commands."+cmd+".Command").replace("{player}", p.getName());
				if(!allowed){
					p.sendMessage(addPrefix(yamlFile.getString(m+"No_option_permission")));
				}else{
					// Actions are separated by ";;". "message:&aHi;;give:1-0 2;;spawn" gives three
					// actions run in order. A prefix before ':' that is not recognised is
					// dispatched whole, colon included.
					for(String command:commands.split(";;")){
						if(command.contains(":")){
							// Splits on the first ':' only, so the argument may contain ':'.
							String[] action=command.split(":",2);
							if(action[0].equalsIgnoreCase("server")){
								ByteArrayOutputStream b = new ByteArrayOutputStream();
								DataOutputStream out = new DataOutputStream(b);
								try {
									out.writeUTF("Connect");
									out.writeUTF(action[1]);
								} catch (Exception e) {e.printStackTrace();}
								p.sendPluginMessage(this, "BungeeCord", b.toByteArray());
							}else if(action[0].equalsIgnoreCase("give")){
								// Format: give:id-data [amount] [display_name]
								String[] data=action[1].split(" ");
								// "give:1-0 80 My_Item" makes id 1 with data 0, sets the amount to
								// 80 and caps it at 64, and names it "My Item" after underscores
								// become spaces.
								ItemStack it=new ItemStack(Integer.parseInt(data[0].split("-")[0]),1,Short.parseShort(data[0].split("-")[1]));
								if(data.length>1&&data[1]!=null){it.setAmount(Integer.parseInt(data[1]));}
								if(it.getAmount()>64){it.setAmount(64);}
								if(data.length>2&&data[2]!=null){ItemMeta im=it.getItemMeta();im.setDisplayName(ChatColor.translateAlternateColorCodes('&', data[2].replace('_', ' ')));it.setItemMeta(im);}
								putItem(p,it);
							}else if(action[0].equalsIgnoreCase("customgive")){
								// Uses the stack saved under that name by AddCustomItem.
								putItem(p,itemFile.getItemStack(action[1]));
							}else if(action[0].equalsIgnoreCase("message")){
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', action[1]));	
							}else{
								Bukkit.getServer().dispatchCommand(sender, command);
							}
						}else{Bukkit.getServer().dispatchCommand(sender, command);}
					}
				}
			}
		}
	}
	/**
	 * Prefix and message are joined before '&' codes are translated, so a colour set in the prefix
	 * carries into the message.
	 */
	String addPrefix(String s){return ChatColor.translateAlternateColorCodes('&', yamlFile.getString("Prefix")+s);}
	/**
	 * Handles the CategoryCreation step. The edit value is split into selector, step, category and
	 * option, the typed lines become the category sign text, and the step moves on to
	 * SelectorCreation, re-opening the editor. Only the in-memory YAML changes.
	 */
	public void createCategory(Player p,List<String> lines){
		String[] info=signsEdition.get(p.getName()).split("//");
		YamlConfiguration signsFile = signsConfig.get(info[0]);
		signsEdition.put(p.getName(),info[0]+"//SelectorCreation//"+info[2]+"//"+info[3]);
		signsFile.set("Categories."+info[2]+".Lines", lines);
		p.sendMessage(addPrefix(yamlFile.getString(m+"Selector_sign_text")));
		openSign(p);
	}
	/**
	 * Handles SelectorCreation. Besides the selector sign text it gives the pending option a
	 * placeholder command "spawn" sent as Player, which can be changed later in the selector's
	 * document. The createoption command skips this step and sets its own command.
	 */
	public void createSelector(Player p, List<String> lines){
		String[] info=signsEdition.get(p.getName()).split("//");
		YamlConfiguration signsFile = signsConfig.get(info[0]);
		signsEdition.put(p.getName(),info[0]+"//SelectionCreation//"+info[2]+"//"+info[3]);
		signsFile.set("Categories."+info[2]+".SelectorLines", lines);
		signsFile.set("Categories."+info[2]+".Commands."+info[3]+".Command", "spawn");
		signsFile.set("Categories."+info[2]+".Commands."+info[3]+".Sender", "Player");
		p.sendMessage(addPrefix(yamlFile.getString(m+"Option_sign_text")));
		openSign(p);
	}
	/**
	 * Last text step: stores the option text, turns the option on, saves, parses the document
	 * again and redraws every online player at category 0, option 0. For a brand-new selector,
	 * this parse is what first adds it to SelectorBlocks.
	 */
	public void createOption(Player p, List<String> lines){
		String[] info=signsEdition.get(p.getName()).split("//");
		File f=getSignFile(info[0]);
		YamlConfiguration signsFile = signsConfig.get(info[0]);
		signsFile.set("Categories."+info[2]+".Commands."+info[3]+".Lines", lines);
		signsFile.set("Categories."+info[2]+".Commands."+info[3]+".CommandActive", true);
		saveFile(signsFile,f);
		reloadSignConfig(f);
		for(Player pl:Bukkit.getServer().getOnlinePlayers()){
			reloadSign(info[0], 0, 0, pl, true);
		}
	}	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e){
		// Every loaded selector starts at the first category and option. The timer and click
		// handlers need this map before the player's first redraw.
		signsPosition.put(e.getPlayer().getName(), new HashMap<String,String>());
		for(String s:SelectorBlocks.keySet()){
			signsPosition.get(e.getPlayer().getName()).put(s, "0//0");
		}
	}
    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent e){
    	// If a player leaves while creating a new selector, its file is deleted. Leaving while
    	// adding to a loaded selector drops only the unfinished edit, by reading its file again.
    	if(signsEdition.containsKey(e.getPlayer().getName())){
    		String[] info=signsEdition.get(e.getPlayer().getName()).split("//");
			File f=getSignFile(info[0]);
    		if(SelectorBlocks.containsKey(info[0])){signsConfig.put(info[0],YamlConfiguration.loadConfiguration(f));}else{f.delete();}
			pickedOptionSigns.remove(e.getPlayer().getName());
			signsEdition.remove(e.getPlayer().getName());
    	}
    	// Dropped on quit, and onPlayerJoin recreates it on the next join.
    	signsPosition.remove(e.getPlayer().getName());
    }
	@EventHandler
	public void onPlayerClickSign(PlayerInteractEvent e){
		if(e.getAction()==Action.LEFT_CLICK_BLOCK||e.getAction()==Action.RIGHT_CLICK_BLOCK){
			if(e.getClickedBlock().getState() instanceof Sign){
				boolean cancel=false;
				if(signsEdition.containsKey(e.getPlayer().getName())){
					cancel=true;
					String sname=signsEdition.get(e.getPlayer().getName()).split("//")[0];
					// The second field is the current step, which is also the key its location is
					// saved under.
					String csname=signsEdition.get(e.getPlayer().getName()).split("//")[1];
					YamlConfiguration signsFile = signsConfig.get(sname);
					// Order in which the signs of a new selector are picked
					String[] sign={"Previous_selector","Next_selector","Selector","Option_signs","Previous_category","Next_category","Category"};
					int i=0;
					for(String s:sign){
						if(s.equals(csname)){
							break;
						}else{i++;}
					}
					Location l=e.getClickedBlock().getLocation();
					// Same "world//x//y//z" form that reloadSignConfig parses.
					String loc=l.getWorld().getName()+"//"+l.getBlockX()+"//"+l.getBlockY()+"//"+l.getBlockZ();
					boolean previouslySelected=false;
					// A location counts as already used if a saved sign location or an Option_signs entry
					// equals it. Option signs picked so far are checked against pickedOptionSigns below.
					for(String s:signsFile.getConfigurationSection("").getKeys(false)){
						// getString covers single location keys and getStringList covers the saved
						// Option_signs list. Keys that hold neither do not match.
						if(loc.equals(signsFile.getString(s))||signsFile.getStringList(s).contains(loc)){previouslySelected=true;break;}
					}
					if(pickedOptionSigns.get(e.getPlayer().getName())!=null&&pickedOptionSigns.get(e.getPlayer().getName()).contains(loc)){previouslySelected=true;}
					// In a sign-text step the step is none of these, so i is sign.length and the click
					// does nothing.
					if(!previouslySelected&&i<sign.length){
						// Steps before the last one save the location and advance, except
						// Option_signs, which collects clicks until "finish" is typed in chat.
						// Entering Option_signs creates the empty pick list that marks that step.
						if(i!=sign.length-1){
							if(!sign[i].equalsIgnoreCase("Option_signs")){
								signsFile.set(csname, loc);
								int newpos=i+1;
								signsEdition.put(e.getPlayer().getName(), sname+"//"+sign[newpos]);
								e.getPlayer().sendMessage(addPrefix(yamlFile.getString(m+"New-selection")+yamlFile.getString(m+"Selections."+sign[newpos])));
								if(sign[newpos].equalsIgnoreCase("Option_signs")){
									e.getPlayer().sendMessage(addPrefix(yamlFile.getString(m+"Adding_option_signs")));
									pickedOptionSigns.put(e.getPlayer().getName(),new ArrayList<String>());
								}
							}else{
								pickedOptionSigns.get(e.getPlayer().getName()).add(loc);
								e.getPlayer().sendMessage(addPrefix(yamlFile.getString(m+"Option_sign_added")));
							}
						}else{
							// The last pick, Category, ends the click steps. The first category
							// and option get fixed names, and the editor opens for the category
							// text.
							signsFile.set(csname, loc); 
							signsFile.set("Update-time", 1);
							signsEdition.put(e.getPlayer().getName(),sname+"//CategoryCreation//FirstCategory//FirstOption");
							e.getPlayer().sendMessage(addPrefix(yamlFile.getString(m+"Category_sign_text")));
							openSign(e.getPlayer());
						}
					}else if(previouslySelected){e.getPlayer().sendMessage(addPrefix(yamlFile.getString(m+"Previously-selected")));}
				}else{
					// Location strings are compared, which match only for the same world and block
					// coordinates. break leaves only the key loop, so other selectors are still
					// checked.
					if(SelectorBlocks.size()!=0){
						for(String s:SelectorBlocks.keySet()){
							for(String st:SelectorBlocks.get(s).keySet()){
								if(SelectorBlocks.get(s).get(st).getLocation().toString().equals(e.getClickedBlock().getLocation().toString())){
									if(st.equals("Selector")){
										cancel=true;
										executeCommandSign(s,e.getPlayer());
										break;
									}else if(st.equals("Previous_selector")){
										cancel=true;
										reloadSign(s,Integer.valueOf(signsPosition.get(e.getPlayer().getName()).get(s).split("//")[0]),Integer.valueOf(signsPosition.get(e.getPlayer().getName()).get(s).split("//")[1])-1,e.getPlayer(),false);
										break;
									}else if(st.equals("Next_selector")){
										cancel=true;
										reloadSign(s,Integer.valueOf(signsPosition.get(e.getPlayer().getName()).get(s).split("//")[0]),Integer.valueOf(signsPosition.get(e.getPlayer().getName()).get(s).split("//")[1])+1,e.getPlayer(),false);
										break;
									}else if(st.equals("Previous_category")){
										cancel=true;
										reloadSign(s,Integer.valueOf(signsPosition.get(e.getPlayer().getName()).get(s).split("//")[0])-1,0,e.getPlayer(),true);
										break;
									}else if(st.equals("Next_category")){
										cancel=true;
										reloadSign(s,Integer.valueOf(signsPosition.get(e.getPlayer().getName()).get(s).split("//")[0])+1,0,e.getPlayer(),true);
										break;
									}
								}
							}
						}
					}
				}
				// The event is cancelled only when the click was used, and every sign click during
				// editing counts as used.
				e.setCancelled(cancel);
			}
		}
	}
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e){
		// Only players who are collecting option signs can end the step. Any message containing
		// "finish" counts, and it is hidden from chat. Chat comes on its own thread, so the step
		// ends on the main thread, where clicks change the same maps. By then an earlier
		// "finish" may have ended the step, or the player may have left.
		if(pickedOptionSigns.containsKey(e.getPlayer().getName())&&e.getMessage().contains("finish")){
			e.setCancelled(true);
			Bukkit.getScheduler().runTask(this, new Runnable(){public void run(){
				if(!pickedOptionSigns.containsKey(e.getPlayer().getName()))return;
				// Only an odd count ends the step: 3 picked signs pass, while 2 or 0 are refused,
				// so at least one option sign is required. The list is saved under the current
				// step key, Option_signs.
				if(pickedOptionSigns.get(e.getPlayer().getName()).size()%2!=0){
					String sname=signsEdition.get(e.getPlayer().getName()).split("//")[0];
					String csname=signsEdition.get(e.getPlayer().getName()).split("//")[1];
					YamlConfiguration signsFile = signsConfig.get(sname);
					signsFile.set(csname, pickedOptionSigns.get(e.getPlayer().getName()));
					// Clicking resumes with the category arrows, then the Category sign.
					signsEdition.put(e.getPlayer().getName(),sname+"//Previous_category");
					pickedOptionSigns.remove(e.getPlayer().getName());
					e.getPlayer().sendMessage(addPrefix(yamlFile.getString(m+"New-selection")+yamlFile.getString(m+"Selections.Previous_category")));
				}else{e.getPlayer().sendMessage(addPrefix(yamlFile.getString(m+"Not_odd_quantity")));}
			}});
		}
	}
	void sendCommands(CommandSender sender){
		sender.sendMessage(ChatColor.DARK_GRAY+"------------------- "+ChatColor.translateAlternateColorCodes('&', yamlFile.getString("Prefix"))+ChatColor.DARK_GRAY+"-------------------");
		sender.sendMessage("    "+ChatColor.GOLD+"/SignSelector Create (Selector name)"+ChatColor.GRAY+": Create a new selector");
		sender.sendMessage("    "+ChatColor.GOLD+"/SignSelector Remove (Selector name)"+ChatColor.GRAY+": Remove a selector");
		sender.sendMessage("    "+ChatColor.GOLD+"/SignSelector CreateCategory (Selector name) (Category name)"+ChatColor.GRAY+": Create a new category");
		sender.sendMessage("    "+ChatColor.GOLD+"/SignSelector RemoveCategory (Selector name) (Category name)"+ChatColor.GRAY+": Remove a category");
		sender.sendMessage("    "+ChatColor.GOLD+"/SignSelector CreateOption (Selector name) (Category name) (Option name) (Player/Console) (Command)"+ChatColor.GRAY+": Create a new option");
		sender.sendMessage("    "+ChatColor.GOLD+"/SignSelector RemoveOption (Selector name) (Category name) (Option name)"+ChatColor.GRAY+": Remove an option");
		sender.sendMessage("    "+ChatColor.GOLD+"/SignSelector AddCustomItem (Item name)"+ChatColor.GRAY+": Add a new custom item");
		sender.sendMessage("    "+ChatColor.GOLD+"/SignSelector Reload"+ChatColor.GRAY+": Reload the plugin");
	}
	/**
	 * Every subcommand needs SignSelector.Admin. Without it the sender gets Unknown_command
	 * without the prefix. Subcommand names are matched ignoring case.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if(cmd.getName().equalsIgnoreCase("SignSelector")){
			if(sender.hasPermission("SignSelector.Admin")){
				if(args.length==0){
					sendCommands(sender);
				}else if(args[0].equalsIgnoreCase("create")){
					if(sender instanceof Player){
						Player p = (Player) sender;
						if(args.length==2){
							if(!signsEdition.containsKey(sender.getName())){
								if(!SelectorBlocks.containsKey(args[1])){
									// A new selector can start only while nobody is in any edit
									// step, so one creation runs at a time on the whole server.
									if(signsEdition.keySet().size()==0){
										File newsign=getSignFile(args[1]);
										try {
											newsign.createNewFile();
										} catch (IOException e) {
											e.printStackTrace();
										}
										// The new selector goes into signsConfig only. It is not
										// in SelectorBlocks until createOption parses it, so
										// onPlayerLeave deletes the document if the creator leaves
										// first.
										signsConfig.put(args[1], YamlConfiguration.loadConfiguration(newsign));
										signsEdition.put(p.getName(),args[1]+"//Previous_selector");
										p.sendMessage(addPrefix(yamlFile.getString(m+"New-selection")+yamlFile.getString(m+"Selections.Previous_selector")));
									}else{
										p.sendMessage(addPrefix(yamlFile.getString(m+"Selector-creating")));
									}
								}else{
									p.sendMessage(addPrefix(yamlFile.getString(m+"Selector-already-exists")));
								}
							}else{
								sender.sendMessage(addPrefix(yamlFile.getString(m+"In-creating")));
							}
						}else{
							p.sendMessage(addPrefix("/SignSelector Create (Selector name)"));
						}
					}else{
						sender.sendMessage(addPrefix(yamlFile.getString(m+"Console-denied")));
					}
				}else if(args[0].equalsIgnoreCase("remove")){
					// Works from the console too. The document and the parsed maps go away, and
					// the timer, which walks SelectorBlocks, stops drawing it. Players' position
					// entries for it stay until they quit.
					if(args.length==2){
						if(!signsEdition.containsKey(sender.getName())){
							if(SelectorBlocks.containsKey(args[1])){
								getSignFile(args[1]).delete();
								signsConfig.remove(args[1]);
								SelectorOptionBlocks.remove(args[1]);
								SelectorBlocks.remove(args[1]);
								SelectorCategories.remove(args[1]);
								SelectorOptions.remove(args[1]);
								sender.sendMessage(addPrefix(yamlFile.getString(m+"Removed")));
							}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"Wrong-selector")));}
						}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"In-creating")));}
					}else{sender.sendMessage(addPrefix("/SignSelector Remove (Name)"));}
				}else if(args[0].equalsIgnoreCase("createcategory")){
					if(sender instanceof Player){
						Player p=(Player)sender;
						if(args.length==3){
							if(!signsEdition.containsKey(sender.getName())){
								if(SelectorOptions.containsKey(args[1])){
									if(!SelectorOptions.get(args[1]).containsKey(args[2])){
										// Starts the three text steps for an existing selector,
										// with the new category's first option named FirstOption.
										signsEdition.put(p.getName(), args[1]+"//CategoryCreation//"+args[2]+"//FirstOption");
										sender.sendMessage(addPrefix(yamlFile.getString(m+"Category_sign_text")));
										openSign(p);
									}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"Category-already-exists")));}
								}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"Wrong-selector")));}
							}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"In-creating")));}
						}else{sender.sendMessage(addPrefix("/SignSelector CreateCategory (Selector name) (Category name)"));}
					}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"Console-denied")));}
				}else if(args[0].equalsIgnoreCase("removecategory")){
					if(args.length==3){
						if(!signsEdition.containsKey(sender.getName())){
							if(SelectorOptions.containsKey(args[1])){
								if(SelectorOptions.get(args[1]).containsKey(args[2])){
									// At least one category must remain. After the document is
									// saved and parsed again, all positions are back at 0//0 and
									// everyone is redrawn.
									if(SelectorOptions.get(args[1]).size()>=2){
										File signs=getSignFile(args[1]);
										YamlConfiguration signsFile=signsConfig.get(args[1]);
										signsFile.set("Categories."+args[2], null);
										saveFile(signsFile,signs);
										reloadSignConfig(signs);										
										for(Player p:Bukkit.getServer().getOnlinePlayers()){reloadSign(args[1], 0, 0, p, true);}
										sender.sendMessage(addPrefix(yamlFile.getString(m+"Removed")));
									}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"Cant-remove")));}
								}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"Wrong-category")));}
							}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"Wrong-selector")));}
						}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"In-creating")));}
					}else{sender.sendMessage(addPrefix("/SignSelector RemoveCategory (Selector name) (Category name)"));}
				}else if(args[0].equalsIgnoreCase("createoption")){
					if(sender instanceof Player){
						Player p=(Player)sender;
						// Arguments are selector, category, option name, Player or Console, then
						// the command. Words from the sixth argument on are joined with spaces, so
						// "CreateOption hub games pvp Player server:pvp" stores "server:pvp". The
						// step starts at SelectionCreation, so only the option text is asked for.
						if(args.length>=6){
							if(!signsEdition.containsKey(sender.getName())){
								if(SelectorOptions.containsKey(args[1])){
									if(SelectorOptions.get(args[1]).containsKey(args[2])){
										if(!SelectorOptions.get(args[1]).get(args[2]).contains(args[3])){
											if(args[4].equalsIgnoreCase("Player")||args[4].equalsIgnoreCase("Console")){
												signsEdition.put(p.getName(), args[1]+"//SelectionCreation//"+args[2]+"//"+args[3]);
												String s=args[5];
												for(int i=6;i<args.length;i++){s=s+" "+args[i];}
												YamlConfiguration signsFile=signsConfig.get(args[1]);
												signsFile.set("Categories."+args[2]+".Commands."+args[3]+".Command", s);
												signsFile.set("Categories."+args[2]+".Commands."+args[3]+".Sender", args[4]);
												sender.sendMessage(addPrefix(yamlFile.getString(m+"Option_sign_text")));
												openSign(p);
											}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"Select-sender")));}
										}else{p.sendMessage(addPrefix(yamlFile.getString(m+"Option-already-exists")));}
									}else{p.sendMessage(addPrefix(yamlFile.getString(m+"Wrong-category")));}
								}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"Wrong-selector")));}
							}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"In-creating")));}
						}else{sender.sendMessage(addPrefix("/SignSelector CreateOption (Selector name) (Category name) (Command name) (Player/Console) (Command)"));}
					}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"Console-denied")));}
				}else if(args[0].equalsIgnoreCase("removeoption")){
					if(args.length==4){
						if(!signsEdition.containsKey(sender.getName())){
							if(SelectorOptions.containsKey(args[1])){
								if(SelectorOptions.get(args[1]).containsKey(args[2])){
									if(SelectorOptions.get(args[1]).get(args[2]).contains(args[3])){
										// The category must keep at least one option, which is the
										// same rule as for categories.
										if(SelectorOptions.get(args[1]).get(args[2]).size()>=2){
											File signs=getSignFile(args[1]);
											YamlConfiguration signsFile=signsConfig.get(args[1]);
											signsFile.set("Categories."+args[2]+".Commands."+args[3], null);
											saveFile(signsFile,signs);
											reloadSignConfig(signs);										
											for(Player p:Bukkit.getServer().getOnlinePlayers()){reloadSign(args[1], 0, 0, p, true);}
											sender.sendMessage(addPrefix(yamlFile.getString(m+"Removed")));
										}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"Cant-remove")));}
									}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"Wrong-option")));}
								}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"Wrong-category")));}
							}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"Wrong-selector")));}
						}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"In-creating")));}
					}else{sender.sendMessage(addPrefix("/SignSelector RemoveOption (Selector name) (Category name) (Command name)"));}
				}else if(args[0].equalsIgnoreCase("addcustomitem")){
					if(sender instanceof Player){
						if(args.length==2){
							Player p=(Player)sender;
							// The held stack is stored under the given name and saved at once,
							// ready for customgive actions.
							if(p.getItemInHand()!=null&&p.getItemInHand().getType()!=Material.AIR){
								itemFile.set(args[1], p.getItemInHand());
								saveFile(itemFile,items);
								sender.sendMessage(addPrefix(yamlFile.getString(m+"Custom-item-added")));
							}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"Empty-hand")));}
						}else{sender.sendMessage(addPrefix("/SignSelector AddCustomitem (Item name)"));}
					}else{sender.sendMessage(addPrefix(yamlFile.getString(m+"Console-denied")));}
				}else if(args[0].equalsIgnoreCase("reload")){
					// initialize rebuilds the state. The redraw timer and the packet listener read the
					// new state, so they keep running as they are.
					initialize();
					// initialize reads Lang.yml again but not CustomItems.yml, which stays as held
					// in memory.
					sender.sendMessage(addPrefix(yamlFile.getString(m+"Reload")));
				}else{return false;}
			}else{sender.sendMessage(yamlFile.getString(m+"Unknown_command"));}
		}
		// Handled. An unknown subcommand returned false above, so Bukkit shows the usage text.
		return true;
	}
}
