/*
 * Page contract: WizardDialog calls onPageCreate on adding, onShowPage when Next reaches it,
 * commit before advancing.
 */
package com.zallevia.sqlmapper.wiz;

import javax.swing.JPanel;

public interface WizScreen {

  public void onPageCreate(WizardDialog wizD);

  public void onShowPage();

  public void commit() throws Exception;

  public String getParentTitle();

  public void setParentTitle(String pTitle);

  public String getPageName();

  public JPanel getPanel();
}
