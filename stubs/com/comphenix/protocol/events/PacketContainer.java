// Stand-in for ProtocolLib 4's PacketContainer: a packet's type and field values.
package com.comphenix.protocol.events;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;

public class PacketContainer {
	private final PacketType type;
	private final List<Object> fields;
	/**
	 * Fields come from these arguments; ProtocolLib reads them from the wrapped packet object.
	 */
	public PacketContainer(PacketType type, Object... fields){this.type=type;this.fields=Arrays.asList(fields);}
	public PacketType getType(){return type;}
	public StructureModifier<String[]> getStringArrays(){return getSpecificModifier(String[].class);}
	public <T> StructureModifier<T> getSpecificModifier(Class<T> fieldType){
		List<T> values=new ArrayList<T>();
		for(Object field:fields){if(fieldType.isInstance(field)){values.add(fieldType.cast(field));}}
		return new StructureModifier<T>(values);
	}
}
