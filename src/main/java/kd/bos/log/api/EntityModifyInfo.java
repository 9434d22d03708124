/*
 * Records the changes to one data row as an insertion-ordered map, so it can be written out as
 * JSON and also rendered as text. Key ID, caption, flag and version sit under short fixed keys.
 * Changed fields are stored as FieldModifyInfo values under their field names, and child rows are
 * kept in LinkedLists under the name of the field that holds them. addField and addChild also set
 * back-references that are kept outside the map and out of JSON; getLevel, getPropertyPath,
 * toString and getModifyFields walk these to build indentation and dotted paths. Every reader
 * tells fields from child lists only by the runtime type of each map value.
 */
package kd.bos.log.api;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;

/**
 * 实体信息 
 */
public class EntityModifyInfo extends LinkedHashMap<String, Object> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Field and child names share the map's key space with these keys, so a field with the same
	 * name as one of them would overwrite that metadata value.
	 */
	public static final String key_keyID = "k";
	public static final String key_caption = "c";
	public static final String key_flag = "f";
	public static final String key_version="v";

	/**
	 * Back-reference set by addChild and kept out of Jackson output, so the upward link does not
	 * lead serialization back into the parent.
	 */
	@JsonIgnore
	private EntityModifyInfo parent;
	@JsonIgnore
	private String fieldName;

	public EntityModifyInfo() {
	}

	/**
	 * Only key ID and caption are set; flag and version stay absent, so getFlag returns null and
	 * the row renders as modified.
	 */
	public EntityModifyInfo(String keyID, String caption) {
		this.put(key_keyID, keyID);
		this.put(key_caption, caption);
	}

	public String getKeyID() {
		return (String) this.get(key_keyID);
	}

	public void setKeyID(String keyID) {
		this.put(key_keyID, keyID);
	}

	public String getCaption() {
		return (String) this.get(key_caption);
	}

	public void setCaption(String caption) {
		this.put(key_caption, caption);
	}

	/**
	 * 脏标记。+表示新建，-表示删除。未修改状态下为空。
	 */
	public String getFlag() {
		return (String) this.get(key_flag);
	}

	public void setFlag(String flag) {
		this.put(key_flag, flag);
	}
	
	/**
	 * Returns a new list, in map insertion order, of every value that is a FieldModifyInfo; child
	 * lists and metadata strings are skipped.
	 */
	@JsonIgnore
	public List<FieldModifyInfo> getFields(){
		return this.entrySet().stream().filter(e -> (e.getValue() instanceof FieldModifyInfo))
				.map(m -> (FieldModifyInfo) m.getValue()).collect(Collectors.toList());
	}

	/**
	 * A second field put under the same name replaces the first; the back-references are set on
	 * info before it is stored.
	 */
	public void addField(String fieldName, FieldModifyInfo info) {
		info.setEntity(this);
		info.setFieldName(fieldName);
		this.put(fieldName, info);
	}

	@SuppressWarnings("unchecked")
	public void addChild(String fieldName, EntityModifyInfo child) {
		// Assumes any existing value under fieldName is a child list; a field or metadata value
		// stored there would make this cast throw ClassCastException.
		LinkedList<EntityModifyInfo> entityModifyInfos = (LinkedList<EntityModifyInfo>) this.get(fieldName);
		if (entityModifyInfos == null) {
			entityModifyInfos = new LinkedList<EntityModifyInfo>();
			this.put(fieldName, entityModifyInfos);
		}
		entityModifyInfos.add(child);

		child.setFieldName(fieldName);
		child.setParent(this);
	}

	/**
	 * 获取上级
	 */
	@JsonIgnore
	public EntityModifyInfo getParent() {
		return parent;
	}

	@JsonIgnore
	public void setParent(EntityModifyInfo parent) {
		this.parent = parent;
	}

	/**
	 * 获取在父实体中的属性字段名称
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
	 * 根据字段名称及KeyID获取实体
	 */
	@SuppressWarnings("unchecked")
	public EntityModifyInfo findEntityModifyInfo(String fieldName, String keyID) {
		// keyID must not be null, since equals is called on it; a missing list or no match gives
		// null, and with duplicate key IDs the row added first wins.
		LinkedList<EntityModifyInfo> entityModifyInfos = (LinkedList<EntityModifyInfo>) this.get(fieldName);
		if (entityModifyInfos == null) {
			return null;
		}

		for (EntityModifyInfo entityModifyInfo : entityModifyInfos) {
			if (keyID.equals(entityModifyInfo.getKeyID())) {
				return entityModifyInfo;
			}
		}

		return null;
	}

	/**
	 * Renders an indented text tree. A non-root row opens with a header of tabs equal to its
	 * depth, then its caption and localized flag name, so a new row captioned Line at depth 2
	 * starts with "\t\tLine[" plus the new label and "]\n".
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		int level = getLevel();
		String indent = getIndent();
		if (level != 0) {
			sb.append(indent).append(getCaption()).append("[").append(getDirtyFlagDispName()).append("]")
					.append("\n");
		} else {
			// A deleted root has no header, so only the localized delete word is written.
			if ("-".equals(getFlag())) {
				// 删除操作，此时不需要再关注其他信息
				sb.append(ResManager.loadKDString("删除", "EntityModifyInfo_0", "bos-mservice-log-api"));
			}
		}
		// Deleted rows stop after their header, so neither their fields nor their child rows are
		// rendered.
		if ("-".equals(this.getFlag())) {// 删除的数据，目前不需要关注字段变化
			return sb.toString();
		}

		// 获取字段
		List<FieldModifyInfo> fields = this.entrySet().stream().filter(e -> (e.getValue() instanceof FieldModifyInfo))
				.map(m -> (FieldModifyInfo) m.getValue()).collect(Collectors.toList());
		boolean bExistFields = false;
		if (fields != null && fields.size() > 0) {
			// The tab prefix, one tab deeper than the header for non-root rows, is written once
			// ahead of the field block; each field's text is forced to end in a newline, and the
			// block closes with a blank line.
			sb.append(indent);
			if (level > 0)
				sb.append("\t");
			for (FieldModifyInfo field : fields) {
				String s = field.toString();
				if (!s.endsWith("\n")) {
					s = s + "\n";
				}
				sb.append(s);
				bExistFields = true;
			}
			if (bExistFields) {
				sb.append("\n");
			}
		}

		// 获取分录
		boolean bExistEntry = false;
		// Child rows render recursively and indent themselves from their own depth.
		List<LinkedList<EntityModifyInfo>> entries = this.entrySet().stream()
				.filter(e -> (e.getValue() instanceof LinkedList))
				.map(m -> (LinkedList<EntityModifyInfo>) m.getValue()).collect(Collectors.toList());
		if (entries != null) {
			for (LinkedList<EntityModifyInfo> entry : entries) {
				for (EntityModifyInfo info : entry) {
					String s = info.toString();
					if (s == null || s.isEmpty()) {
						continue;
					}
					if (!s.endsWith("\n")) {
						s = s + "\n";
					}
					sb.append(s);
					bExistEntry = true;
				}
			}
		}

		// A row with neither fields nor child rows gives an empty string and drops any header
		// already built, so unchanged branches vanish from the parent's text; deleted rows
		// returned earlier and keep their header.
		if (!bExistEntry && !bExistFields)
			return "";
		return sb.toString();
	}

	/**
	 * Counts parent links up to the root: a root gives 0, a row under a root's entry gives 1, and
	 * a row under that row gives 2.
	 */
	private int getLevel() {
		int level = 0;
		EntityModifyInfo parent = getParent();
		while (parent != null) {
			level++;
			parent = parent.getParent();
		}
		return level;
	}

	private String getIndent() {
		int level = getLevel();
		if (level == 0)
			return "";

		return StringUtils.repeat('\t', level);
	}

	/**
	 * 获取操作标记名称。+表示新建，-表示删除。未修改状态下为空。
	 */
	private String getDirtyFlagDispName() {
		// Any flag other than "+" or "-", including null, is shown as modified.
		String flag = getFlag();
		if ("+".equals(flag)) {
			return ResManager.loadKDString("新建", "EntityModifyInfo_1", "bos-mservice-log-api");
		} else if ("-".equals(flag)) {
			return ResManager.loadKDString("删除", "EntityModifyInfo_0", "bos-mservice-log-api");
		}
		return ResManager.loadKDString("修改", "EntityModifyInfo_2", "bos-mservice-log-api");
	}

	/**
	 * 返回当前实体属性路径
	 */
	public String getPropertyPath() {

		// Joins field names from the root down with dots and leaves out the root itself: a child
		// added under "entryentity" gives "entryentity", its own child under "subentry" gives
		// "entryentity.subentry", and the root gives "".
		EntityModifyInfo parent = getParent();

		if (parent == null) {
			return "";
		} else {
			String parentPath = parent.getPropertyPath();
			if (!StringUtils.isBlank(parentPath))
				return parentPath + "." + getFieldName();
			else
				return getFieldName();
		}
	}

	/**
	 * 返回修改字段，records.finanorg等
	 */
	@SuppressWarnings("unchecked")
	public List<String> getModifyFields() {
		// Collects the dotted paths of changed fields for this row and every row below it, each
		// once and in first-seen order: root field "name" gives "name", and field "finanorg" in a
		// row under "records" gives "records.finanorg".
		List<String> result = new LinkedList<String>();
		String entityPath = getPropertyPath();
		List<FieldModifyInfo> fields = this.entrySet().stream().filter(e -> (e.getValue() instanceof FieldModifyInfo))
				.map(m -> (FieldModifyInfo) m.getValue()).collect(Collectors.toList());
		if (fields != null) {
			for (FieldModifyInfo field : fields) {
				String item = "";
				if (StringUtils.isBlank(entityPath)) {
					item = field.getFieldName();
				} else {
					item = entityPath + "." + field.getFieldName();
				}
				if (!result.contains(item))
					result.add(item);
			}
		}

		List<LinkedList<EntityModifyInfo>> entries = this.entrySet().stream()
				.filter(e -> (e.getValue() instanceof LinkedList))
				.map(m -> (LinkedList<EntityModifyInfo>) m.getValue()).collect(Collectors.toList());
		if (entries != null) {
			for (LinkedList<EntityModifyInfo> entry : entries) {
				for (EntityModifyInfo info : entry) {
					// Child results already carry their full path from the root, so they are added
					// without a prefix; rows that share a field give one entry.
					List<String> modifyFields = info.getModifyFields();
					if (modifyFields != null && modifyFields.size() > 0) {
						for (String modifyField : modifyFields) {
							if (!result.contains(modifyField))
								result.add(modifyField);
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Counts only fields and child lists, so a row that holds just a key ID, caption, flag or
	 * version is empty here even though size() is above zero.
	 */
	@Override
	public boolean isEmpty() {
		boolean bExistFields = this.entrySet().stream().anyMatch(e -> (e.getValue() instanceof FieldModifyInfo));
		if (bExistFields)
			return false;

		boolean bExistEntries = this.entrySet().stream().anyMatch(e -> (e.getValue() instanceof LinkedList));
		if (bExistEntries)
			return false;

		return true;
	}

	/**
	 * Stored in the map under key_version, so it is serialized along with the other entries.
	 */
	public String getVersion() {
		return (String) this.get(key_version);
	}

	public void setVersion(String version) {
		this.put(key_version,version);
	}
}
