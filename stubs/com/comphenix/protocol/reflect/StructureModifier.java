// Stand-in for ProtocolLib 4's StructureModifier: the packet fields of one type.
package com.comphenix.protocol.reflect;

import java.util.List;

public class StructureModifier<T> {
	private final List<T> values;
	public StructureModifier(List<T> values){this.values=values;}
	public T read(int index){return values.get(index);}
	public List<T> getValues(){return values;}
}
