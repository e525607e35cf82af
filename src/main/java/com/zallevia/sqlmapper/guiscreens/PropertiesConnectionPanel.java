/*
 * Builds a form from a driver template's prompts, with one label and one text field per prompt,
 * and reads the typed values back as Properties keyed by each prompt's key. The prompts and
 * textFields arrays share indexes, and getProperties relies on that.
 */
package com.zallevia.sqlmapper.guiscreens;

import com.zallevia.debug.Debug;
import com.zallevia.sqlmapper.config.DbDriverTemplate;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class PropertiesConnectionPanel
    extends JPanel {
  GridBagLayout gridBagLayout = new GridBagLayout();

  DbDriverTemplate.Prompt[] prompts;
  JTextField[] textFields;

  public PropertiesConnectionPanel() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public PropertiesConnectionPanel(DbDriverTemplate.Prompt[] prompts) {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    this.prompts = prompts;
    initPrompts();
  }

  void jbInit() throws Exception {
    this.setLayout(gridBagLayout);
  }

  /**
   * Requires prompts to be set. Row i holds prompt i's label in grid column 0 and its field in
   * grid column 2, and each field is prefilled from the prompt's value.
   */
  private void initPrompts() {
    Insets ins = new Insets(0, 0, 0, 0);
    textFields = new JTextField[prompts.length];

    Dimension lblDim = new Dimension(100, 15);
    Dimension txtDim = new Dimension(170, 15);

    for (int i = 0; i < prompts.length; i++) {
      Debug.trace("displaying prompt " + prompts[i].getKey());
      JLabel l = new JLabel(prompts[i].getPrompt());
      l.setPreferredSize(lblDim);
      this.add(l, new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.SOUTHWEST,
                                         GridBagConstraints.BOTH,
                                         ins, 2, 2));
      String k = prompts[i].getKey();
      JTextField tx = null;
      // A prompt whose key is "password", in any letter case, gets a masked JPasswordField.
      if (k.equalsIgnoreCase("password")) {
        tx = new JPasswordField();
      }
      else {
        tx = new JTextField();
      }

      tx.setText(prompts[i].getValue());
      tx.setPreferredSize(txtDim);

      this.add(tx, new GridBagConstraints(2, i, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.SOUTHEAST,
                                          GridBagConstraints.BOTH,
                                          ins, 2, 2));
      textFields[i] = tx;
    }
  }

  /**
   * Returns null for a panel made with the no-argument constructor, which has no prompts.
   * Otherwise each key maps to its field's current text.
   */
  public Properties getProperties() {
    if (prompts == null) {
      return null;
    }
    Properties p = new Properties();
    for (int i = 0; i < prompts.length; i++) {
      p.setProperty(prompts[i].getKey(), textFields[i].getText());
    }

    return p;
  }
}
