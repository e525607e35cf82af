/*
 * Small dialog with a label, a text field and Ok and Cancel buttons at fixed pixel positions,
 * sized to 376 by 160 and centred on a given component.
 */
package com.zallevia.sqlmapper.guiscreens;

import com.renvinia.gui.GUIUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ConnectionNameDialog extends JDialog {
  JLabel jLabel1 = new JLabel();
  JTextField jTextField1 = new JTextField();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();

  /**
   * The size is set before GUIUtil.center runs so that centring works with the final size; any
   * layout failure is only printed, leaving a partly built dialog.
   */
  public ConnectionNameDialog(Component comp) {
    try  {
      jbInit();
      setSize(376,160);
      GUIUtil.center(this , comp);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    jLabel1.setFont(new Font("SansSerif", 0, 12));
    jLabel1.setForeground(Color.black);
    jLabel1.setText("Connection Name");
    jLabel1.setBounds(new Rectangle(15, 44, 124, 23));
    // With a null layout the setBounds rectangles are the only placement, so resizing the dialog
    // does not move or stretch the controls.
    getContentPane().setLayout(null);
    jTextField1.setBounds(new Rectangle(157, 44, 188, 23));
    jButton1.setBounds(new Rectangle(75, 101, 100, 25));
    jButton1.setText("Ok");
    jButton2.setText("Cancel");
    jButton2.setBounds(new Rectangle(203, 101, 100, 25));
    getContentPane().add(jLabel1, null);
    getContentPane().add(jTextField1, null);
    getContentPane().add(jButton1, null);
    getContentPane().add(jButton2, null);
  }

}
