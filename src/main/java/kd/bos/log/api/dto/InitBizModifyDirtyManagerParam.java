/*
 * Carries in one object the entity type, saved objects and operation name that the three-argument
 * init takes. It also holds whether operation logging and audit logging are switched on for the
 * operation. It only holds values: nothing is checked, and unset fields stay null or false.
 */
package kd.bos.log.api.dto;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * 初始化BizModifyDirtyManager参数
 *
 */
public class InitBizModifyDirtyManagerParam {

	/**
	 * 动态对象类型
	 */
	private DynamicObjectType dynamicObjectType;
	/**
	 * 成功对象数组
	 */
	private DynamicObject[] successObjs;
	/**
	 * 操作
	 */
	private String operate;

	/**
	 * 操作是否开启操作日志
	 */
	private boolean logEnable;

	/**
	 * 操作是否开启审计日志
	 */
	private boolean auditLogEnableByOperation;
	public DynamicObjectType getDynamicObjectType() {
		return dynamicObjectType;
	}
	public void setDynamicObjectType(DynamicObjectType dynamicObjectType) {
		this.dynamicObjectType = dynamicObjectType;
	}
	/**
	 * Returns the stored array itself, so changes made through it are seen by the holder.
	 */
	public DynamicObject[] getSuccessObjs() {
		return successObjs;
	}
	public void setSuccessObjs(DynamicObject[] successObjs) {
		this.successObjs = successObjs;
	}
	public String getOperate() {
		return operate;
	}
	public void setOperate(String operate) {
		this.operate = operate;
	}
   
	public boolean isLogEnable() {
		return logEnable;
	}
	public void setLogEnable(boolean logEnable) {
		this.logEnable = logEnable;
	}
	public boolean isAuditLogEnableByOperation() {
		return auditLogEnableByOperation;
	}
	public void setAuditLogEnableByOperation(boolean auditLogEnableByOperation) {
		this.auditLogEnableByOperation = auditLogEnableByOperation;
	}
    
	
}
