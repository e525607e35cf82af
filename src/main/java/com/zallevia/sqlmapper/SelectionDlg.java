/*
 * Opens a single-selection dialog for the given objects, then returns whatever the static
 * selectedIndex holds, which starts at -1.
 */
package com.zallevia.sqlmapper;

import java.awt.Frame;

public class SelectionDlg
{
	static int selectedIndex = -1;
	private SelectionDlg() {}
	
	public static int doSingleSelection(Frame parent, Object[] objs, String prompt) {
		SingleSelectionDialog dlg = new SingleSelectionDialog(parent, objs, prompt);

		dlg.center();
		dlg.show();
		dlg = null;
		return selectedIndex;
	}
}
