/*
 * Defines how changed data in the objects an operation saved is detected and served as log content
 * by field key. Callers pass the saved objects to one of the init methods. The other methods then
 * return results per field key, such as an EntityModifyInfo tree, a flag or a content pair.
 */
package kd.bos.log.api;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.log.api.dto.InitBizModifyDirtyManagerParam;

public interface IBizModifyDirtyManager {

	/**
	 * 脏数据检测，构造要记录到日志的内容
	 * 
	 * @param dynamicObjectType
	 * @param successObjs
	 * @param operate
	 */
	void init(DynamicObjectType dynamicObjectType, DynamicObject[] successObjs, String operate);

	/**
	 * 脏数据检测，构造要记录到日志的内容
	 * 
	 * @param initBizModifyDirtyManagerParam 初始化BizModifyDirtyManager参数
	 */
	default void init(InitBizModifyDirtyManagerParam initBizModifyDirtyManagerParam){
		
	}

	/**
	 * 获取监控操作修改字段名称
	 * 
	 * @param fieldKey
	 */
	String[] getModifyFieldsFullNameInMonitor(String fieldKey);

	/**
	 * 获取修改内容。
	 * 
	 * @param fieldKey
	 */
	Tuple<String, String> getModifyContent(String fieldKey);

	/**
	 * 获取修改标记，+新建，-删除
	 * 
	 * @param fieldKey
	 */
	String getModifyFlag(String fieldKey);

	/**
	 * 获得实体修改信息，该实体包括字段的修改信息
	 * 
	 * @param fieldKey
	 */
	EntityModifyInfo getEntityModifyInfo(String fieldKey);

	/**
	 * 构建干预内容
	 * 
	 * @param fieldKey
	 * @param entityModifyInfo
	 */
	void buildContent(String fieldKey, EntityModifyInfo entityModifyInfo);
	
	/**
	 * 插件是否存在监控字段
	 */
	default boolean existMonitorFieldFromPlugin(){
		// Implementations that do not override this report no plugin monitor fields.
		return false;
	}

}
