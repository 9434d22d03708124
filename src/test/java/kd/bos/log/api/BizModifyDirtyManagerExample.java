/*
 * Runnable example: changes an object read from the database, with one changed row and one new
 * row, hands it to BizModifyDirtyManager and prints what the log would record.
 */
package kd.bos.log.api;

import java.util.Arrays;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.log.api.dto.InitBizModifyDirtyManagerParam;

public class BizModifyDirtyManagerExample {

	public static void main(String[] args) {
		DynamicObjectType rowType = new DynamicObjectType("记录");
		rowType.addField("finanorg", "财务组织");
		DynamicObjectType type = new DynamicObjectType("客户");
		type.addField("name", "名称");
		type.addField("number", "编码");
		type.addEntry("records", rowType);

		// The object and its row get their values before setFromDatabase(true), so these values
		// become the read state. DynamicObject records an old value only once that flag is set. If
		// the flag were set first, name would keep null as its old value and would show "" instead
		// of "Acme".
		DynamicObject obj = new DynamicObject();
		obj.setPkValue(1001L);
		obj.set("name", "Acme");
		obj.set("number", "C-01");
		DynamicObject row = new DynamicObject();
		row.setPkValue(1L);
		row.set("finanorg", "North");
		row.setFromDatabase(true);
		obj.getRows("records").add(row);
		obj.setFromDatabase(true);

		// Only name and row 1's finanorg change after reading. number keeps "C-01", so getOldValue
		// equals get and the field is not listed.
		obj.set("name", "Acme Ltd");
		row.set("finanorg", "South");
		// newRow is never marked as read, so it gets flag "+" and its finanorg is compared against
		// null.
		DynamicObject newRow = new DynamicObject();
		newRow.set("finanorg", "East");
		obj.getRows("records").add(newRow);

		InitBizModifyDirtyManagerParam param = new InitBizModifyDirtyManagerParam();
		param.setDynamicObjectType(type);
		param.setSuccessObjs(new DynamicObject[] { obj });
		// Any operate other than "delete" leaves a read object without a flag, so the flag line
		// prints null.
		param.setOperate("save");
		IBizModifyDirtyManager manager = new BizModifyDirtyManager();
		manager.init(param);

		// Trees are keyed by the primary key as text, so 1001L is looked up as "1001".
		Tuple<String, String> content = manager.getModifyContent("1001");
		System.out.println("flag: " + manager.getModifyFlag("1001"));
		System.out.println("fields: " + Arrays.toString(manager.getModifyFieldsFullNameInMonitor("1001")));
		System.out.println(content.getItem1());
		System.out.println(content.getItem2());
	}
}
