package com.zallevia.sqlmapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * The product window shown at start and by Help > About: it closes itself after delay ms, or
 * when delay is -1, when the user clicks it.
 */
public class SplashScreen extends JWindow {

  public SplashScreen(Frame owner, int delay) {
    super(owner);
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createLineBorder(Color.black));
    JLabel label = new JLabel("Acme SqlMapper", JLabel.CENTER);
    label.setFont(new Font("SansSerif", Font.BOLD, 24));
    panel.add(label, BorderLayout.CENTER);
    if (delay == -1) {
      panel.add(new JLabel("Click to close", JLabel.CENTER), BorderLayout.SOUTH);
      addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          dispose();
        }
      });
    } else {
      Timer timer = new Timer(delay, e -> dispose());
      timer.setRepeats(false);
      timer.start();
    }
    getContentPane().add(panel);
    setSize(360, 180);
    setLocationRelativeTo(owner);
    setVisible(true);
  }
}
