/*
 * Action event for component and mapping add and remove notices; its ids 1 to 4 reuse values
 * SqlMapperActionEvent also uses, so only the event class tells them apart.
 */
package com.zallevia.sqlmapper.events;

import java.awt.event.ActionEvent;

public class SqlMappingActionEvent extends ActionEvent {

  public static final int EVT_ComponentAdded  = 1;
  public static final int EVT_ComponentRemoved  = 2;
  public static final int EVT_MappingAdded  = 3;
  public static final int EVT_MappingRemoved  = 4;

  public SqlMappingActionEvent(Object source, int id) {
    super(source, id, "", 0);
  }
}
