/*
 * Stand-in for the platform's data-entity type, which is outside code not available here. It holds
 * a caption, the captions of its fields by name and the row types of its entries by name, each in
 * the order added.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObjectType {

	private final String caption;
	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	private final Map<String, DynamicObjectType> entries = new LinkedHashMap<String, DynamicObjectType>();

	public DynamicObjectType(String caption) {
		this.caption = caption;
	}

	public String getCaption() {
		return caption;
	}

	public void addField(String name, String caption) {
		fields.put(name, caption);
	}

	/**
	 * Field captions by field name.
	 */
	public Map<String, String> getFields() {
		return fields;
	}

	public void addEntry(String name, DynamicObjectType rowType) {
		entries.put(name, rowType);
	}

	/**
	 * Row types by entry name.
	 */
	public Map<String, DynamicObjectType> getEntries() {
		return entries;
	}
}
