/*
 * Records the change to one field of a data row as an insertion-ordered map, so it is written out
 * as JSON inside its row. Caption, old value and new value sit under short fixed keys as text.
 * The row and field name that EntityModifyInfo.addField sets are kept outside the map and out of
 * JSON.
 */
package kd.bos.log.api;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.LinkedHashMap;

import kd.bos.dataentity.resource.ResManager;

/**
 * 字段修改信息
 */
public class FieldModifyInfo extends LinkedHashMap<String, Object> implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String key_caption = "c";
	public static final String key_oldValue = "o";
	public static final String key_newValue = "n";

	@JsonIgnore
	private EntityModifyInfo entity;
	@JsonIgnore
	private String fieldName;

	public FieldModifyInfo(String caption, String oldValue, String newValue) {
		this.put(key_caption, caption);
		this.put(key_oldValue, oldValue);
		this.put(key_newValue, newValue);
	}

	@JsonIgnore
	public void setEntity(EntityModifyInfo entity) {
		this.entity = entity;
	}

	/**
	 * 获取字段名称
	 */
	@JsonIgnore
	public String getFieldName() {
		return fieldName;
	}

	@JsonIgnore
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * One line: the caption, then the old and the new value.
	 */
	@Override
	public String toString() {
		return ResManager.loadKDString("%s：由“%s”修改为“%s”", "FieldModifyInfo_0", "bos-mservice-log-api",
				get(key_caption), get(key_oldValue), get(key_newValue));
	}
}
