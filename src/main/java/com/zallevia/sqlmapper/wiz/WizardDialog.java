/*
 * Drives a multi-page wizard dialog. It keeps WizScreen pages in wizPagesVector in the order they
 * were added and shows one at a time in a viewport above a Back/Next/Cancel bar. pageIndex and
 * curPage track the shown page. Next commits that page before moving on and becomes Finish once
 * the last page shows. Finish commits the last page, sets modalResult to OK, and calls the
 * subclass's doFinish before disposing. Pages must also be JComponents, since they are cast to go
 * into the viewport.
 */
package com.zallevia.sqlmapper.wiz;

import com.zallevia.debug.Debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.Border;

public abstract class WizardDialog extends JDialog implements ActionListener, WindowListener {
  // Members
  Border brd = BorderFactory.createEtchedBorder();
  private Vector wizPagesVector = new Vector();
  /**
   * Index into wizPagesVector of the shown page; actionPerformed reloads curPage from it on every
   * button press.
   */
  private int pageIndex = 0;
  public static final int CANCELED = 0;
  public static final int OK = 1;
  /**
   * Stays CANCELED unless Finish reaches it or forceCloseWizard sets another value.
   */
  private int modalResult = CANCELED;
  /**
   * Empty until the first addPage; Back compares page names against it to decide whether it may
   * move and stay enabled.
   */
  private String firstPageName = "";
  /**
   * Name of the most recently added page; Next switches the button to Finish when the shown page's
   * name equals it.
   */
  private String lastPageName = "";
  private String curPageName = "";
  private WizScreen curPage = null;
  //Controls
  JButton navBackButton = new JButton();
  FlowLayout bottomButtonFlowLayout = new FlowLayout();
  JButton cancelButton = new JButton();
  JPanel bottomButtonPanel = new JPanel();
  JButton navNextButton = new JButton();
  BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Only the viewport of a new JScrollPane goes into the content pane, so pages are shown without
   * scroll bars.
   */
  JViewport pageViewPort = new JScrollPane().getViewport();

  /**
   * An exception while building the controls goes to Debug.assert_(false) instead of escaping the
   * constructor.
   */
  public WizardDialog() throws HeadlessException {
    try {
      jbInit();
    }
    catch (Exception ex) {
      Debug.assert_(false);
    }
  }


  public WizardDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    try {
      jbInit();
    }
    catch (Exception ex) {
      Debug.assert_(false);
    }
  }

  /**
   * Back starts disabled because the first page shows first, and each button's action command
   * selects its branch in actionPerformed.
   */
  private void jbInit() throws Exception {

    this.bottomButtonPanel.setLayout(this.bottomButtonFlowLayout);
    this.bottomButtonPanel.setBorder(this.brd);
    this.cancelButton.addActionListener(this);
    this.cancelButton.setText("Cancel");
    this.cancelButton.setActionCommand("Cancel");
    this.cancelButton.setToolTipText("Cancel");
    this.bottomButtonFlowLayout.setHgap(25);
    this.navBackButton.addActionListener(this);
    this.navBackButton.setEnabled(false);
    this.navBackButton.setText("< Back");
    this.navBackButton.setActionCommand("Back");
    this.navBackButton.setToolTipText("Go to previous page");
    this.navNextButton.setToolTipText("Next");
    this.navNextButton.setActionCommand("Next");
    this.navNextButton.setSelected(true);
    this.navNextButton.setText("Next >");
    this.navNextButton.addActionListener(this);
    this.bottomButtonPanel.add(this.navBackButton, null);
    this.bottomButtonPanel.add(this.navNextButton, null);
    this.bottomButtonPanel.add(this.cancelButton, null);
    this.getContentPane().setLayout(this.borderLayout1);
    this.getContentPane().add(this.bottomButtonPanel, BorderLayout.SOUTH);
    this.getContentPane().add(this.pageViewPort, BorderLayout.CENTER);
  }

  /**
   * The cast throws ClassCastException for a page that is not a JComponent. Only the first page
   * added is put into the viewport here.
   */
  protected void addPage(String pageName, WizScreen page) {
    JComponent p = (JComponent) page;
    if (this.curPage == null) {
      this.curPage = page;
      this.pageViewPort.add(p);
      p.setPreferredSize(new Dimension(1, this.pageViewPort.getPreferredSize().height));
    }
    if (firstPageName == null || firstPageName.equals("")) {
      this.firstPageName = pageName;
      this.curPageName = this.firstPageName;
    }
    this.wizPagesVector.add(page);
    this.lastPageName = pageName;
    // Runs after the page is appended and made last, so the page already sees itself as the final
    // page.
    page.onPageCreate(this);
  }

  public void removePageByName(String pageName) {
    Debug.assert_(!pageName.equals(firstPageName));
    WizScreen wiz = null;
    int idx = 0;
    Enumeration en = wizPagesVector.elements();
    while (en.hasMoreElements()) {
      WizScreen tmpws = (WizScreen) en.nextElement();
      if (tmpws.getPageName().equals(pageName)) {
        // Found page
        wiz = tmpws;
        break;
      }
      idx++;
    }
    if (wiz == null) {
      return; // Assume That its already been taken care of
    }
    // Example with pages A, B, C and B shown at index 1: goNextPage shows C at index 2, the
    // decrement makes it 1, and removing B puts C there.
    if (idx == this.pageIndex) {
      // Current page is being removed
      if (this.wizPagesVector.size() == 1) {
        this.curPage = null;
        pageIndex = -1;
        this.pageViewPort.removeAll();
      }
      else {
        if (idx < this.wizPagesVector.size() - 1) {
          // Any shown page but the last is replaced by the next page, which the removal below
          // moves down to this index.
          this.goNextPage();
          this.pageIndex--;
        }
        else if (idx == this.wizPagesVector.size() - 1) {
          this.goPrevPage();
        }
      }

    }
    else if (idx < this.pageIndex) {
      // The shown page moves down one place when an earlier page is removed.
      this.pageIndex--;
    }
    this.wizPagesVector.remove(wiz);
    // idx equal to the new size means the removed page was last, e.g. removing C from A, B, C
    // makes B last; idx > 0 keeps lastElement off an empty vector.
    if (idx == this.wizPagesVector.size() && idx > 0) {
      // The last page was removed, so the page now at the end is the one that finishes.
      this.lastPageName = ((WizScreen) this.wizPagesVector.lastElement()).getPageName();
    }
  }

  /**
   * Linear search returning the first page whose getPageName matches, or null after a trace
   * message.
   */
  public WizScreen getScreenByName(String pageName) {
    WizScreen result = null;
    boolean found = false;
    Enumeration pages = this.wizPagesVector.elements();
    while (pages.hasMoreElements() && !found) {
      WizScreen thisScreen = (WizScreen) pages.nextElement();
      if (thisScreen.getPageName().equals(pageName)) {
        found = true;
        result = thisScreen;
      }
    }
    if (result == null) {
      Debug.trace("Page not found by name");
    }
    return result;
  }

  /**
   * Does nothing on the first page. Unlike goNextPage, it does not call onShowPage.
   */
  protected void goPrevPage() {
    // indexOf finds curPage's position, but pageIndex is what gets decremented, so the two must
    // agree. The Back button state is left to the caller.
    if (this.curPage != null) {
      int idx = this.wizPagesVector.indexOf(this.curPage);
      if (idx > 0) {
        this.pageViewPort.removeAll();
        this.pageIndex--;
        this.curPage = (WizScreen) this.wizPagesVector.get(this.pageIndex);
        JComponent compp = (JComponent) this.curPage;
        this.pageViewPort.add(compp);
        compp.setPreferredSize(new Dimension(1, this.pageViewPort.getPreferredSize().height));
        this.curPageName = this.curPage.getPageName();
        this.setTitle(this.curPage.getParentTitle());
      }
    }
  }

  /**
   * Does nothing at the last index. Otherwise it shows the next page, calls its onShowPage, and
   * enables Back.
   */
  protected void goNextPage() {
    if (this.pageIndex >= this.wizPagesVector.size() - 1) {
      return;
    }
    this.pageIndex++;
    this.pageViewPort.removeAll();
    this.curPage = (WizScreen) this.wizPagesVector.get(this.pageIndex);
    JComponent compp = (JComponent) this.curPage;
    this.pageViewPort.add(compp);
    compp.setPreferredSize(new Dimension(1, this.pageViewPort.getPreferredSize().height));
    this.curPageName = this.curPage.getPageName();
    this.curPage.onShowPage();
    this.setTitle(this.curPage.getParentTitle());
    this.navBackButton.setEnabled(true);
  }

  public int getModalResult() {
    return modalResult;
  }

  /**
   * Hides the dialog without disposing it and without calling doFinish or commit.
   */
  public void forceCloseWizard(int modalResult) {
    this.modalResult = modalResult;
    this.setVisible(false);
  }

  public void actionPerformed(ActionEvent ae) {
    this.curPage = (WizScreen) this.wizPagesVector.get(this.pageIndex);
    this.curPageName = this.curPage.getPageName();
    if (ae.getActionCommand().equalsIgnoreCase("Back")) {
      // curPageName is refreshed by goPrevPage, so the check below sees the page just reached and
      // disables Back on the first page.
      if (!this.curPageName.equals(firstPageName)) {
        this.goPrevPage();
      }
      if (this.curPageName.equals(firstPageName)) {
        this.navBackButton.setEnabled(false);
      }
      else {
        this.navBackButton.setEnabled(true);
      }
      // Going back always leaves the last page, so a Finish button reverts to Next.
      this.navNextButton.setText("Next >");
      this.navNextButton.setToolTipText("Go to next page");
      this.navNextButton.setActionCommand("Next");
      this.navNextButton.revalidate();
    }
    else if (ae.getActionCommand().equalsIgnoreCase("Next")) {
      try {
        // A failed commit returns at once, so the page stays shown and nothing else changes.
        this.curPage.commit();
      }
      catch (Exception e) {
        // Tried to commit, but error detected
        return;
      }
      this.goNextPage();
      this.repaint();
      this.validate();
      // Reached after a successful move, e.g. from the second-to-last page to the last one.
      if (this.curPageName.equals(this.lastPageName)) {
        this.navNextButton.setText("Finish");
        this.navNextButton.setToolTipText("Close and complete");
        this.navNextButton.setActionCommand("Finish");
        this.bottomButtonPanel.revalidate();
      }
    }
    else if (ae.getActionCommand().equalsIgnoreCase("Finish")) {
      try {
        // The page is found by lastPageName, not by pageIndex.
        WizScreen lastPage = this.getScreenByName(this.lastPageName);
        lastPage.commit();
        // Set before doFinish, so if doFinish throws, modalResult stays OK while the dialog
        // remains open.
        modalResult = WizardDialog.OK;
        this.doFinish();
        this.dispose();
      }
      catch (Exception ex) {
        // Tried to commit, but error detected
        return;
      }
    }
    else {
      // Cancel Pressed
      modalResult = CANCELED;
      // Reached for any other command, which from the buttons set up in jbInit is only Cancel.
      this.dispose();
    }
  }

  /**
   * Runs after the last page commits and before dispose; throwing keeps the dialog open.
   */
  public abstract void doFinish() throws Exception;

  public void windowActivated(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }

  /**
   * Disposes without changing modalResult, so it keeps its last value, CANCELED by default.
   */
  public void windowClosing(WindowEvent e) {
    this.dispose();
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowOpened(WindowEvent e) {
  }

}
