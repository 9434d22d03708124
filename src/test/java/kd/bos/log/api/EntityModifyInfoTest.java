/*
 * Tests the change tree that EntityModifyInfo and FieldModifyInfo form when joined by addField and
 * addChild: its text, changed-field paths, row lookup, emptiness and JSON.
 */
package kd.bos.log.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

class EntityModifyInfoTest {

	@Test
	void rendersChangedRowsAsIndentedTree() {
		// The tree holds a root field, a changed row with a new sub-row under it, a deleted row
		// that has a field, and row 12 with nothing in it.
		EntityModifyInfo root = new EntityModifyInfo("1", "客户");
		root.addField("name", new FieldModifyInfo("名称", "a", "b"));
		EntityModifyInfo row = new EntityModifyInfo("10", "行");
		row.addField("qty", new FieldModifyInfo("数量", "1", "2"));
		root.addChild("records", row);
		EntityModifyInfo sub = new EntityModifyInfo("100", "子行");
		sub.setFlag("+");
		sub.addField("x", new FieldModifyInfo("X", "", "y"));
		row.addChild("subs", sub);
		EntityModifyInfo deleted = new EntityModifyInfo("11", "行");
		deleted.setFlag("-");
		deleted.addField("qty", new FieldModifyInfo("数量", "3", "4"));
		root.addChild("records", deleted);
		root.addChild("records", new EntityModifyInfo("12", "行"));

		// Each depth adds a tab. The deleted row prints only its header line, without its qty
		// change. Row 12 is empty, so it prints nothing even though it was added.
		assertEquals("名称：由“a”修改为“b”\n\n"
				+ "\t行[修改]\n\t\t数量：由“1”修改为“2”\n\n"
				+ "\t\t子行[新建]\n\t\t\tX：由“”修改为“y”\n\n"
				+ "\t行[删除]\n", root.toString());

		EntityModifyInfo deletedRoot = new EntityModifyInfo("2", "客户");
		deletedRoot.setFlag("-");
		deletedRoot.addField("name", new FieldModifyInfo("名称", "a", "b"));
		// A root flagged "-" prints only the deletion word, skipping its fields. An empty root
		// prints "".
		assertEquals("删除", deletedRoot.toString());
		assertEquals("", new EntityModifyInfo("3", "客户").toString());
	}

	@Test
	void modifyFieldsGiveDottedPathsOnceInFirstSeenOrder() {
		EntityModifyInfo root = new EntityModifyInfo("1", "客户");
		root.addField("name", new FieldModifyInfo("名称", "a", "b"));
		// Two rows changing finanorg must yield one records.finanorg path.
		for (String keyID : new String[] { "10", "11" }) {
			EntityModifyInfo row = new EntityModifyInfo(keyID, "行");
			row.addField("finanorg", new FieldModifyInfo("财务组织", "a", "b"));
			root.addChild("records", row);
		}
		EntityModifyInfo sub = new EntityModifyInfo("100", "子行");
		sub.addField("x", new FieldModifyInfo("X", "a", "b"));
		// The lookup finds row 11, so the sub-row's field is listed under the row path as
		// records.subs.x, after the earlier paths.
		root.findEntityModifyInfo("records", "11").addChild("subs", sub);

		assertEquals(Arrays.asList("name", "records.finanorg", "records.subs.x"), root.getModifyFields());
	}

	@Test
	void findsRowByFieldNameAndKeyID() {
		EntityModifyInfo root = new EntityModifyInfo("1", "客户");
		EntityModifyInfo first = new EntityModifyInfo("10", "行");
		EntityModifyInfo second = new EntityModifyInfo("11", "行");
		root.addChild("records", first);
		root.addChild("records", second);

		// Rows are matched by entry name and key ID; an unknown key or an unknown entry gives
		// null.
		assertSame(second, root.findEntityModifyInfo("records", "11"));
		assertNull(root.findEntityModifyInfo("records", "12"));
		assertNull(root.findEntityModifyInfo("others", "10"));
	}

	@Test
	void isEmptyCountsOnlyFieldsAndChildRows() {
		EntityModifyInfo info = new EntityModifyInfo("1", "客户");
		info.setFlag("+");
		// Flag and version do not count towards isEmpty. So when BizModifyDirtyManager drops rows
		// whose isEmpty is true, a new row with no filled field is dropped despite its "+".
		info.setVersion("v1");
		assertTrue(info.isEmpty());

		EntityModifyInfo withField = new EntityModifyInfo("1", "客户");
		withField.addField("name", new FieldModifyInfo("名称", "a", "b"));
		assertFalse(withField.isEmpty());
		info.addChild("records", withField);
		assertFalse(info.isEmpty());
	}

	@Test
	void writesTreeAsJsonWithoutBackReferences() throws Exception {
		EntityModifyInfo root = new EntityModifyInfo("1", "客户");
		root.addField("name", new FieldModifyInfo("名称", "a", "b"));
		EntityModifyInfo row = new EntityModifyInfo("10", "行");
		row.setFlag("+");
		row.addField("qty", new FieldModifyInfo("数量", "", "2"));
		root.addChild("records", row);

		// The root is written directly here, which works because it has a field. The fields' links
		// back to their row are not in the expected output. Keys follow k, c, f, then fields, then
		// entries, in the order added.
		assertEquals("{\"k\":\"1\",\"c\":\"客户\",\"name\":{\"c\":\"名称\",\"o\":\"a\",\"n\":\"b\"},"
				+ "\"records\":[{\"k\":\"10\",\"c\":\"行\",\"f\":\"+\",\"qty\":{\"c\":\"数量\",\"o\":\"\",\"n\":\"2\"}}]}",
				new ObjectMapper().writeValueAsString(root));
	}
}
