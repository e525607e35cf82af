/*
 * A Swing list that fires an action when an item is double-clicked or Enter is released over it.
 * Each constructor passes its data to JList and then installs a mouse listener and a key listener.
 * Both listeners build an ActionEvent whose source is the list and hand it to one shared
 * VectorActionListener, which forwards it to every listener added through addActionListener.
 */
package com.zallevia.sqlmapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

public class ActionJList extends JList {


  /**
   * Single dispatcher shared by both input listeners; its vector holds the registered listeners in
   * the order they were added.
   */
  VectorActionListener actionListeners = new VectorActionListener();

  public ActionJList() {
    super();
    setupActionListeners();
  }


  public ActionJList(final ListModel dataModel) {
    super(dataModel);
    setupActionListeners();
  }

  public ActionJList(final Object[] listData) {
    super(listData);
    setupActionListeners();
  }


  public ActionJList(final Vector listData) {
    super(listData);
    setupActionListeners();
  }


  private void setupActionListeners() {
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent me) {

        // Only a click count of exactly 2 fires, so single and triple clicks do nothing.
        if (me.getClickCount() == 2) {
          // The event source is the list, so listeners can read its selection.
          actionListeners.actionPerformed(new ActionEvent(ActionJList.this, ActionEvent.ACTION_PERFORMED, null));
          me.consume();
        }
      }
    });
    addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent ke) {
        // The key code is checked on release, so the action fires after Enter comes up.
        if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
          actionListeners.actionPerformed(new ActionEvent(ActionJList.this, ActionEvent.ACTION_PERFORMED, null));
          ke.consume();
        }
      }
    });

  }

  /**
   * Listeners are kept in actionListeners, not in the JList listener list; a listener added twice
   * is called twice.
   */
  public void addActionListener(ActionListener listener) {
    actionListeners.all.add(listener);
  }

  public void removeActionListener(ActionListener listener) {
    actionListeners.all.remove(listener);
  }


  static class VectorActionListener implements ActionListener {

    public Vector all = new Vector();

    private VectorActionListener() {
    }

    public void actionPerformed(ActionEvent ev) {
      // Listeners run in the order they were added, on the thread that delivered the input; one
      // that throws stops the rest.
      for (int i = 0; i < all.size(); i++) {
        ((ActionListener) all.get(i)).actionPerformed(ev);
      }
    }

  }


}
