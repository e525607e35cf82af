package com.zallevia.sqlmapper.guiscreens;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessageBuilder {
  /**
   * Default Font For Label
   */
  private static Font defaultFont = new Font("SansSerif", Font.PLAIN, 12);

  /**
   * Return a rectanle lable that contains the infomation
   * @param message the lable message
   * @return the panel containing the label
   */
  public static JPanel makeMessageLable(String [] message) {
    JPanel panel = new JPanel();
    panel.setLayout(new XYLayout());
    // Each line gets an 18 pixel row, so n lines make a panel 330 wide and 18*n high. An empty
    // array gives zero height.
    panel.setSize(330, 18*message.length);
    for (int i = 0; i < message.length; i++) {
      JLabel label = new JLabel();

      label.setFont(defaultFont);
      label.setForeground(Color.black);
      label.setToolTipText("");
      label.setText(message[i]);
      panel.add(label, new XYConstraints(0, 18*i, -1, -1));
    }
    return panel;
  }
}
