// Stand-in for the Minecraft 1.12 server (the host program) that loads this plug-in. It does the
// host's part and no more: plugin.yml, onEnable, events, commands, the scheduler, one world with
// signs, players and the Vault economy, driven by typed lines on standard input (see README.md).
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

public class CraftServer {
	private final Logger logger=Logger.getLogger("Minecraft");
	private final CommandSender console=new CommandSender("CONSOLE",true);
	private final World world;
	private final LinkedHashMap<String,Player> players=new LinkedHashMap<String,Player>();
	private final HashMap<String,Plugin> plugins=new HashMap<String,Plugin>();
	private final HashMap<Class<?>,Object> services=new HashMap<Class<?>,Object>();
	private final LinkedHashMap<Method,Listener> handlers=new LinkedHashMap<Method,Listener>();
	private final List<Task> tasks=new ArrayList<Task>();
	private long currentTick;
	private int lastTaskId;
	private Map<String,Object> description;
	private JavaPlugin plugin;
	private boolean enabled;
	CraftServer() throws IOException {world=new World("world",new File("signs.txt"));}

	/** Options: --no-protocollib and --no-vault leave out that plug-in. */
	public static void main(String[] args) throws Exception {
		CraftServer server=new CraftServer();
		Bukkit.setServer(server);
		List<String> options=Arrays.asList(args);
		if(!options.contains("--no-protocollib")){server.plugins.put("ProtocolLib",new JavaPlugin(){});}
		if(!options.contains("--no-vault")){server.plugins.put("Vault",new JavaPlugin(){});server.services.put(Economy.class,new Economy());}
		server.start();
		BufferedReader in=new BufferedReader(new InputStreamReader(System.in));
		for(String line=in.readLine();line!=null&&!line.trim().equals("stop");line=in.readLine()){
			try{server.handle(line.trim());}catch(Exception e){e.printStackTrace();}
		}
		server.disablePlugin(server.plugin);
	}

	@SuppressWarnings("unchecked")
	void start() throws Exception {
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler(){
			public void publish(LogRecord r){System.out.println("["+r.getLevel()+"] "+r.getMessage());}
			public void flush(){}
			public void close(){}
		});
		new File("plugins").mkdirs();
		description=(Map<String,Object>)new Yaml().load(CraftServer.class.getResourceAsStream("/plugin.yml"));
		plugin=(JavaPlugin)Class.forName((String)description.get("main")).newInstance();
		plugins.put((String)description.get("name"),plugin);
		enabled=true;
		logger.info("Enabling "+description.get("name")+" v"+description.get("version"));
		plugin.onEnable();
		tick();
	}

	void handle(String line) throws IOException {
		String[] w=line.split(" +");
		if(line.isEmpty()){return;}
		if(w[0].equals("join")){
			Player p=new Player(w[1],w.length>2&&w[2].equals("op"),new Location(world,0,64,0));
			players.put(p.getName(),p);
			fire(new PlayerJoinEvent(p));
		}else if(w[0].equals("leave")){
			fire(new PlayerQuitEvent(players.get(w[1])));
			players.remove(w[1]);
		}else if(w[0].equals("tp")){players.get(w[1]).teleport(location(w,2));}
		else if(w[0].equals("place")){world.placeSign(location(w,1));}
		else if(w[0].equals("tick")){for(int i=w.length>1?Integer.parseInt(w[1]):1;i>0;i--){tick();}}
		else if(w[0].startsWith("/")){dispatchCommand(console,line.substring(1));}
		else{
			Player p=players.get(w[0]);
			String rest=line.substring(w[0].length()).trim();
			rest=rest.substring(w[1].length()).trim();
			if(w[1].startsWith("/")){dispatchCommand(p,line.substring(line.indexOf('/')+1));}
			else if(w[1].equals("click")){fire(new PlayerInteractEvent(p,Action.RIGHT_CLICK_BLOCK,world.getBlockAt(location(w,2))));}
			else if(w[1].equals("chat")){
				if(!fire(new AsyncPlayerChatEvent(p,rest))){for(Player to:getOnlinePlayers()){to.print("<"+p.getName()+"> "+rest);}}
			}else if(w[1].equals("sign")){
				String[] lines=Arrays.copyOf((rest+"|||").split("\\|",-1),4);
				ProtocolLibrary.getProtocolManager().receiveClientPacket(p,new PacketContainer(PacketType.Play.Client.UPDATE_SIGN,(Object)lines));
			}else if(w[1].equals("hold")){p.getInventory().setItem(0,item(w));}
			else if(w[1].equals("fill")){
				for(int i=p.getInventory().firstEmpty();i>-1;i=p.getInventory().firstEmpty()){p.getInventory().setItem(i,item(w));}
			}else if(w[1].equals("money")){
				Economy economy=(Economy)services.get(Economy.class);
				if(w.length>2){economy.setBalance(p,Double.parseDouble(w[2]));}
				p.print("balance "+economy.getBalance(p));
			}else if(w[1].equals("perm")){p.addPermission(w[2]);}
			else{logger.info("Unknown line: "+line);}
		}
	}
	private Location location(String[] w, int from){
		return new Location(world,Integer.parseInt(w[from]),Integer.parseInt(w[from+1]),Integer.parseInt(w[from+2]));
	}
	/** ID-DATA [AMOUNT] from w[2] on; id 0 is nothing. */
	private ItemStack item(String[] w){
		String[] id=w[2].split("-");
		ItemStack it=new ItemStack(Integer.parseInt(id[0]),w.length>3?Integer.parseInt(w[3]):1,Short.parseShort(id[1]));
		return it.getType()==org.bukkit.Material.AIR?null:it;
	}
	/** Calls the registered handlers of the event's type; true when one cancelled it. */
	boolean fire(PlayerEvent event){
		// Handlers run in registration order, with no priority or ignoreCancelled as Bukkit's
		// EventHandler has. Chat events are fired here on the input thread, unlike the server,
		// which fires AsyncPlayerChatEvent from its chat threads.
		for(Method m:new ArrayList<Method>(handlers.keySet())){
			if(enabled&&m.getParameterTypes()[0].isInstance(event)){
				try{m.invoke(handlers.get(m),event);}catch(InvocationTargetException e){e.getCause().printStackTrace();}catch(IllegalAccessException e){e.printStackTrace();}
			}
		}
		return event.isCancelled();
	}
	/**
	 * Ticks happen only on a typed "tick" line, not twenty times a second as on the server.
	 */
	void tick(){
		currentTick++;
		for(Task t:new ArrayList<Task>(tasks)){
			if(tasks.contains(t)&&t.next<=currentTick){
				if(t.period>0){t.next+=t.period;}else{tasks.remove(t);}
				t.run.run();
			}
		}
	}
	private static class Task {
		final int id;
		final Runnable run;
		long next;
		final long period;
		Task(int id, Runnable run, long next, long period){this.id=id;this.run=run;this.next=next;this.period=period;}
	}

	// The server's parts that Main calls; this one object is the plugin manager, messenger,
	// services manager and scheduler.
	public CraftServer getPluginManager(){return this;}
	public CraftServer getMessenger(){return this;}
	public CraftServer getServicesManager(){return this;}
	public CraftServer getScheduler(){return this;}
	public Logger getLogger(){return logger;}
	/**
	 * This is a fixed string, unlike the server, which reports its own build.
	 */
	public String getVersion(){return "git-StandIn (MC: 1.12.2)";}
	public CommandSender getConsoleSender(){return console;}
	public Collection<Player> getOnlinePlayers(){return new ArrayList<Player>(players.values());}
	public World getWorld(String name){return world.getName().equals(name)?world:null;}
	public Plugin getPlugin(String name){return plugins.get(name);}
	/**
	 * The owner argument is ignored, unlike Bukkit, which records each handler under its plugin.
	 */
	public void registerEvents(Listener listener, Plugin owner){
		for(Method m:listener.getClass().getMethods()){
			if(m.isAnnotationPresent(EventHandler.class)){handlers.put(m,listener);}
		}
	}
	public void disablePlugin(Plugin p){
		if(p!=plugin||!enabled){return;}
		logger.info("Disabling "+description.get("name")+" v"+description.get("version"));
		plugin.onDisable();
		enabled=false;
		cancelTasks(p);
	}
	/**
	 * This has an empty body, so sendPluginMessage works on any channel, whereas Bukkit's
	 * messenger throws for a channel that is not registered.
	 */
	public void registerOutgoingPluginChannel(Plugin p, String channel){}
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> type){
		return services.containsKey(type)?new RegisteredServiceProvider<T>(type.cast(services.get(type))):null;
	}
	/** A command of plugin.yml goes to onCommand, which shows the usage when it returns false. */
	@SuppressWarnings("unchecked")
	public boolean dispatchCommand(CommandSender sender, String commandLine){
		String[] words=commandLine.split(" ");
		Map<String,Map<String,Object>> commands=(Map<String,Map<String,Object>>)description.get("commands");
		for(String name:commands.keySet()){
			if(enabled&&name.equalsIgnoreCase(words[0])){
				if(!plugin.onCommand(sender,new Command(name),words[0],Arrays.copyOfRange(words,1,words.length))){
					Object usage=commands.get(name)==null?null:commands.get(name).get("usage");
					sender.sendMessage(usage==null?"/"+name:usage.toString().replace("<command>",words[0]));
				}
				return true;
			}
		}
		logger.info(sender.getName()+" issued server command: /"+commandLine);
		// Returns true even when no command matches, where CraftBukkit returns false.
		return true;
	}
	/**
	 * These return int ids, whereas BukkitScheduler's runTask methods return a BukkitTask.
	 */
	public int runTask(Plugin owner, Runnable task){return runTaskTimer(owner,task,1,0);}
	public int runTaskLater(Plugin owner, Runnable task, long delay){return runTaskTimer(owner,task,delay,0);}
	/** The task runs delay ticks from now, at least one, then every period ticks. */
	public int runTaskTimer(Plugin owner, Runnable task, long delay, long period){
		tasks.add(new Task(++lastTaskId,task,currentTick+Math.max(1,delay),period));
		return lastTaskId;
	}
	public void cancelTask(int id){
		for(Iterator<Task> i=tasks.iterator();i.hasNext();){if(i.next().id==id){i.remove();}}
	}
	/**
	 * Clears every task whatever the owner, unlike Bukkit, which cancels only that plugin's tasks.
	 */
	public void cancelTasks(Plugin owner){tasks.clear();}
}
