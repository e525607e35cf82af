/*
 * Fills the key generator screens as a user would, choosing the last generator and typing its four
 * properties. It then checks that the generated mapping records the IDKey class and every typed
 * property under the table's key.
 */
package com.zallevia.sqlmapper.guiscreens;

import static org.junit.Assert.*;

import com.renvinia.xml.DocElement;
import com.zallevia.sqlmapper.ColumnSpec;
import com.zallevia.sqlmapper.KeySpec;
import com.zallevia.sqlmapper.SchemaUtil;
import com.zallevia.sqlmapper.TableNode;
import com.zallevia.sqlmapper.TableSpec;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class KeyGeneratorScreensTest {

	/** The text field shown on the row of the label. */
	private static JTextField beside(KGPropertiesScreen p, String label) {
		// Matches by row: the first field in component order whose top lies within 10 pixels of
		// the label's. The screen therefore needs its layout done before the lookup, which the
		// test does with doLayout.
		for (Component l : p.getComponents())
			if (l instanceof JLabel && label.equals(((JLabel) l).getText()))
				for (Component f : p.getComponents())
					if (f instanceof JTextField && Math.abs(f.getY() - l.getY()) < 10)
						return (JTextField) f;
		return null;
	}

	@Test
	public void idKeyChoiceGivesTheClassAndPropertiesTheMappingStores() throws Exception {
		KeyGeneratorScreen kgs = new KeyGeneratorScreen("Key Generator Selection", null);
		kgs.keyGeneratorList.setSelectedIndex(kgs.keyGeneratorList.getModel().getSize() - 1);
		KGPropertiesScreen p = new KGPropertiesScreen("Key Generator Properties", null);
		p.refreshProp(kgs.getKeyGeneratorType());
		p.doLayout();
		beside(p, "Table").setText("KEYS");
		beside(p, "Name field").setText("NAME");
		beside(p, "Value field").setText("NEXTVAL");
		beside(p, "ID name").setText("item");
		// A one-table tree whose ITEM table is keyed on ID carries the generator spec the
		// properties screen produced into mapping generation.
		TableSpec t = new TableSpec("ITEM");
		t.setKeySpec(new KeySpec());
		t.getKeySpec().setKeyFields(new ColumnSpec[] {new ColumnSpec("ID")});
		t.getKeySpec().setKeygenSpec(p.genSpec());
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Items");
		root.add(new TableNode(t));
		DocElement kg = SchemaUtil.generateMapping(root).getRoot().getChild("Table").getChild("Key").getChild("KeyGenerator");
		assertEquals("com.zallevia.sqlmapper.IDKey", kg.getAttribute("className"));
		String props = "";
		// Each property becomes name=value; and is checked by containment, so their order in the
		// mapping does not matter.
		for (DocElement e : kg.getChild("Properties").getChildren())
			props += e.getAttribute("name") + "=" + e.getAttribute("value") + ";";
		for (String s : new String[] {"table=KEYS;", "namefield=NAME;", "valuefield=NEXTVAL;", "idname=item;"})
			assertTrue(props, props.contains(s));
	}
}
