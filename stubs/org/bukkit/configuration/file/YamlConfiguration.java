// Stand-in for Bukkit's YamlConfiguration, on SnakeYAML: dotted paths name nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration {
	private final Map<String,Object> map;
	public YamlConfiguration(){this(new LinkedHashMap<String,Object>());}
	private YamlConfiguration(Map<String,Object> map){this.map=map;}
	/** A missing or unreadable file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file){
		YamlConfiguration config=new YamlConfiguration();
		try{config.load(file);}catch(FileNotFoundException e){}catch(Exception e){e.printStackTrace();}
		return config;
	}
	@SuppressWarnings("unchecked")
	public void load(File file) throws IOException, InvalidConfigurationException {
		Object data;
		try(Reader in=new InputStreamReader(new FileInputStream(file),StandardCharsets.UTF_8)){data=new Yaml().load(in);}
		catch(YAMLException e){throw new InvalidConfigurationException(e);}
		map.clear();
		// A non-empty top level that is not a map leaves this empty, where Bukkit throws
		// InvalidConfigurationException.
		if(data instanceof Map){map.putAll((Map<String,Object>)data);}
	}
	public void save(File file) throws IOException {
		DumperOptions options=new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Representer representer=new Representer(options){{
			// Items are written as a plain map without Bukkit's == type key, and getItemStack
			// takes any map back as an item.
			representers.put(ItemStack.class, data -> representMapping(Tag.MAP,((ItemStack)data).serialize(),DumperOptions.FlowStyle.BLOCK));
		}};
		try(Writer out=new OutputStreamWriter(new FileOutputStream(file),StandardCharsets.UTF_8)){new Yaml(representer,options).dump(map,out);}
	}
	/** The map that holds the last key of the path; with create, missing sections are made. */
	@SuppressWarnings("unchecked")
	private Map<String,Object> parent(String[] keys, boolean create){
		Map<String,Object> section=map;
		for(int i=0;i<keys.length-1;i++){
			Object child=section.get(keys[i]);
			if(!(child instanceof Map)){
				if(!create){return null;}
				child=new LinkedHashMap<String,Object>();
				section.put(keys[i],child);
			}
			section=(Map<String,Object>)child;
		}
		return section;
	}
	public Object get(String path){
		String[] keys=path.split("\\.");
		Map<String,Object> section=parent(keys,false);
		return section==null?null:section.get(keys[keys.length-1]);
	}
	public void set(String path, Object value){
		String[] keys=path.split("\\.");
		if(value==null){Map<String,Object> section=parent(keys,false);if(section!=null){section.remove(keys[keys.length-1]);}}
		else{parent(keys,true).put(keys[keys.length-1],value);}
	}
	@SuppressWarnings("unchecked")
	public YamlConfiguration getConfigurationSection(String path){
		if(path.isEmpty()){return this;}
		Object section=get(path);
		return section instanceof Map?new YamlConfiguration((Map<String,Object>)section):null;
	}
	/**
	 * deep is ignored and only this level's keys return; Bukkit's getKeys(true) also lists nested
	 * paths.
	 */
	public Set<String> getKeys(boolean deep){return new LinkedHashSet<String>(map.keySet());}
	public String getString(String path){Object o=get(path);return o==null?null:o.toString();}
	public List<String> getStringList(String path){
		List<String> list=new ArrayList<String>();
		Object o=get(path);
		if(o instanceof List){for(Object item:(List<?>)o){if(item!=null){list.add(item.toString());}}}
		return list;
	}
	public boolean getBoolean(String path){return Boolean.TRUE.equals(get(path));}
	public double getDouble(String path){Object o=get(path);return o instanceof Number?((Number)o).doubleValue():0;}
	public ItemStack getItemStack(String path){
		Object o=get(path);
		return o instanceof Map?ItemStack.deserialize((Map<?,?>)o):(ItemStack)o;
	}
}
