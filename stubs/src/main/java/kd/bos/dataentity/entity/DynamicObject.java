/*
 * Stand-in for the platform's data-entity object, which is outside code not available here. It
 * holds a primary key, field values and entry rows by name, and whether it was read from the
 * database; once so marked, the first change to each field keeps the value the field held before.
 */
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicObject {

	private Object pkValue;
	private boolean fromDatabase;
	private final Map<String, Object> values = new HashMap<String, Object>();
	private final Map<String, Object> oldValues = new HashMap<String, Object>();
	private final Map<String, List<DynamicObject>> rows = new HashMap<String, List<DynamicObject>>();

	public Object getPkValue() {
		return pkValue;
	}

	public void setPkValue(Object pkValue) {
		this.pkValue = pkValue;
	}

	public boolean isFromDatabase() {
		return fromDatabase;
	}

	public void setFromDatabase(boolean fromDatabase) {
		this.fromDatabase = fromDatabase;
	}

	public Object get(String name) {
		return values.get(name);
	}

	public void set(String name, Object value) {
		if (fromDatabase && !oldValues.containsKey(name)) {
			oldValues.put(name, values.get(name));
		}
		values.put(name, value);
	}

	/**
	 * The value the field held when the object was read; the current value if it was not set since.
	 */
	public Object getOldValue(String name) {
		return oldValues.containsKey(name) ? oldValues.get(name) : values.get(name);
	}

	/**
	 * The live list of the entry's rows, created empty on first use.
	 */
	public List<DynamicObject> getRows(String name) {
		return rows.computeIfAbsent(name, k -> new ArrayList<DynamicObject>());
	}
}
