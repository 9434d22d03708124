/*
 * Tests BizModifyDirtyManager on objects built with the data-entity stand-ins: changed, new and
 * deleted objects, init through its param, and content replaced by buildContent.
 */
package kd.bos.log.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.log.api.dto.InitBizModifyDirtyManagerParam;

class BizModifyDirtyManagerTest {

	/**
	 * Field and entry order here fixes the order of changes in the text, the paths and the JSON.
	 */
	private static DynamicObjectType customerType() {
		DynamicObjectType rowType = new DynamicObjectType("记录");
		rowType.addField("finanorg", "财务组织");
		DynamicObjectType type = new DynamicObjectType("客户");
		type.addField("name", "名称");
		type.addField("number", "编码");
		type.addEntry("records", rowType);
		return type;
	}

	/**
	 * The values are set before the flag, so they are the read state that getOldValue returns
	 * until a field is set again.
	 */
	private static DynamicObject readCustomer() {
		DynamicObject obj = new DynamicObject();
		obj.setPkValue(1L);
		obj.set("name", "Acme");
		obj.set("number", "C-01");
		obj.setFromDatabase(true);
		return obj;
	}

	/**
	 * With fromDatabase false, the row's fields are compared against null and the row is flagged
	 * "+".
	 */
	private static DynamicObject row(Object pk, String finanorg, boolean fromDatabase) {
		DynamicObject row = new DynamicObject();
		row.setPkValue(pk);
		row.set("finanorg", finanorg);
		row.setFromDatabase(fromDatabase);
		return row;
	}

	@Test
	void changedObjectGivesChangedFieldsAndRows() {
		DynamicObject obj = readCustomer();
		DynamicObject changedRow = row(10L, "North", true);
		obj.getRows("records").add(changedRow);
		// Row 11 never changes, so its child tree is empty and is dropped from the text, the paths
		// and the JSON.
		obj.getRows("records").add(row(11L, "West", true));
		obj.set("name", "Acme Ltd");
		// Setting the same value stores "C-01" as the old value, which equals the new one, so
		// number is not a change.
		obj.set("number", "C-01");
		changedRow.set("finanorg", "South");
		// A null key becomes "" through Objects.toString, as the JSON's "k":"" shows.
		obj.getRows("records").add(row(null, "East", false));

		BizModifyDirtyManager manager = new BizModifyDirtyManager();
		manager.init(customerType(), new DynamicObject[] { obj }, "save");

		assertNull(manager.getModifyFlag("1"));
		// Paths are dotted from the entry name and are listed once, however many rows change the
		// field.
		assertArrayEquals(new String[] { "name", "records.finanorg" }, manager.getModifyFieldsFullNameInMonitor("1"));
		Tuple<String, String> content = manager.getModifyContent("1");
		// The root's fields are unindented. Each row adds one tab, carries a tag chosen by its
		// flag, and ends its block with a blank line.
		assertEquals("名称：由“Acme”修改为“Acme Ltd”\n\n"
				+ "\t记录[修改]\n\t\t财务组织：由“North”修改为“South”\n\n"
				+ "\t记录[新建]\n\t\t财务组织：由“”修改为“East”\n\n", content.getItem1());
		// Each row of an entry goes into one array under the entry name. The key "f" appears only
		// on the new row, because the changed read row has no flag.
		assertEquals("{\"k\":\"1\",\"c\":\"客户\",\"name\":{\"c\":\"名称\",\"o\":\"Acme\",\"n\":\"Acme Ltd\"},"
				+ "\"records\":[{\"k\":\"10\",\"c\":\"记录\",\"finanorg\":{\"c\":\"财务组织\",\"o\":\"North\",\"n\":\"South\"}},"
				+ "{\"k\":\"\",\"c\":\"记录\",\"f\":\"+\",\"finanorg\":{\"c\":\"财务组织\",\"o\":\"\",\"n\":\"East\"}}]}",
				content.getItem2());
	}

	@Test
	void newObjectIsFlaggedWithItsFilledFields() {
		// This object is never marked as read. Old values are therefore null: name "Beta" counts,
		// while number (null against null) and the empty records entry add nothing.
		DynamicObject obj = new DynamicObject();
		obj.setPkValue(2L);
		obj.set("name", "Beta");

		BizModifyDirtyManager manager = new BizModifyDirtyManager();
		manager.init(customerType(), new DynamicObject[] { obj }, "save");

		assertEquals("+", manager.getModifyFlag("2"));
		assertArrayEquals(new String[] { "name" }, manager.getModifyFieldsFullNameInMonitor("2"));
	}

	@Test
	void deleteThroughParamKeepsRootInJson() {
		// init(param) only unpacks the three values and calls the other init, so the delete path
		// is the same.
		InitBizModifyDirtyManagerParam param = new InitBizModifyDirtyManagerParam();
		param.setDynamicObjectType(customerType());
		param.setSuccessObjs(new DynamicObject[] { readCustomer() });
		param.setOperate("delete");

		BizModifyDirtyManager manager = new BizModifyDirtyManager();
		manager.init(param);

		assertEquals("-", manager.getModifyFlag("1"));
		Tuple<String, String> content = manager.getModifyContent("1");
		// A deleted root prints only its deletion word, whatever fields it holds.
		assertEquals("删除", content.getItem1());
		// The root has no fields or rows, so its key, caption and flag reach the JSON only because
		// getModifyContent copies it into a plain map.
		assertEquals("{\"k\":\"1\",\"c\":\"客户\",\"f\":\"-\"}", content.getItem2());
	}

	@Test
	void buildContentReplacesServedContent() {
		BizModifyDirtyManager manager = new BizModifyDirtyManager();
		manager.init(customerType(), new DynamicObject[] { readCustomer() }, "save");
		EntityModifyInfo info = new EntityModifyInfo("1", "客户");
		info.addField("memo", new FieldModifyInfo("备注", "x", "y"));

		// buildContent swaps in the whole tree under the key given, without comparing it to the
		// tree's own key ID. Later reads see only the memo field.
		manager.buildContent("1", info);

		assertEquals("备注：由“x”修改为“y”\n\n", manager.getModifyContent("1").getItem1());
		assertArrayEquals(new String[] { "memo" }, manager.getModifyFieldsFullNameInMonitor("1"));
	}
}
