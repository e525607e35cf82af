/*
 * Action event whose id is one of the EVT_ constants, built with an empty command string and no
 * modifiers.
 */
package com.zallevia.sqlmapper.events;

import java.awt.event.ActionEvent;

public class SqlMapperActionEvent extends ActionEvent {

  public static final int EVT_DatabaseLoaded  = 1;
  public static final int EVT_SchemaSelected  = 2;
  public static final int EVT_TableSelected   = 3;


  public SqlMapperActionEvent(Object source, int id) {
    super(source, id, "", 0);
  }
}
