/*
 * Detects the changed data of the objects an operation saved and serves it as log content. init
 * builds one EntityModifyInfo tree per saved object, keyed by the object's primary key as text;
 * the other methods read that tree, which buildContent may replace.
 */
package kd.bos.log.api;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.log.api.dto.InitBizModifyDirtyManagerParam;

public class BizModifyDirtyManager implements IBizModifyDirtyManager {

	private final Map<String, EntityModifyInfo> entityModifyInfos = new LinkedHashMap<String, EntityModifyInfo>();

	@Override
	public void init(DynamicObjectType dynamicObjectType, DynamicObject[] successObjs, String operate) {
		for (DynamicObject obj : successObjs) {
			EntityModifyInfo info = buildEntityModifyInfo(dynamicObjectType, obj, operate);
			entityModifyInfos.put(info.getKeyID(), info);
		}
	}

	@Override
	public void init(InitBizModifyDirtyManagerParam initBizModifyDirtyManagerParam) {
		init(initBizModifyDirtyManagerParam.getDynamicObjectType(), initBizModifyDirtyManagerParam.getSuccessObjs(),
				initBizModifyDirtyManagerParam.getOperate());
	}

	/**
	 * Builds the tree of one object: its changed fields, then each entry row that holds changes at
	 * any depth. A new object's fields count as changed when they hold a value.
	 */
	private EntityModifyInfo buildEntityModifyInfo(DynamicObjectType type, DynamicObject obj, String operate) {
		EntityModifyInfo info = new EntityModifyInfo(Objects.toString(obj.getPkValue(), ""), type.getCaption());
		if ("delete".equals(operate)) {
			info.setFlag("-");
		} else if (!obj.isFromDatabase()) {
			info.setFlag("+");
		}

		for (Map.Entry<String, String> field : type.getFields().entrySet()) {
			Object oldValue = obj.isFromDatabase() ? obj.getOldValue(field.getKey()) : null;
			Object newValue = obj.get(field.getKey());
			if (!Objects.equals(oldValue, newValue)) {
				info.addField(field.getKey(), new FieldModifyInfo(field.getValue(), Objects.toString(oldValue, ""),
						Objects.toString(newValue, "")));
			}
		}

		for (Map.Entry<String, DynamicObjectType> entry : type.getEntries().entrySet()) {
			for (DynamicObject row : obj.getRows(entry.getKey())) {
				EntityModifyInfo child = buildEntityModifyInfo(entry.getValue(), row, operate);
				if (!child.isEmpty()) {
					info.addChild(entry.getKey(), child);
				}
			}
		}
		return info;
	}

	@Override
	public String[] getModifyFieldsFullNameInMonitor(String fieldKey) {
		return entityModifyInfos.get(fieldKey).getModifyFields().toArray(new String[0]);
	}

	/**
	 * The tree's text and its JSON. The root is copied into a plain map first, as Jackson writes a
	 * map whose isEmpty is true as {} and would drop the key ID, caption and flag of a row
	 * without fields.
	 */
	@Override
	public Tuple<String, String> getModifyContent(String fieldKey) {
		EntityModifyInfo info = entityModifyInfos.get(fieldKey);
		try {
			return new Tuple<String, String>(info.toString(),
					new ObjectMapper().writeValueAsString(new LinkedHashMap<String, Object>(info)));
		} catch (JsonProcessingException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public String getModifyFlag(String fieldKey) {
		return entityModifyInfos.get(fieldKey).getFlag();
	}

	@Override
	public EntityModifyInfo getEntityModifyInfo(String fieldKey) {
		return entityModifyInfos.get(fieldKey);
	}

	@Override
	public void buildContent(String fieldKey, EntityModifyInfo entityModifyInfo) {
		entityModifyInfos.put(fieldKey, entityModifyInfo);
	}
}
