/*
 * Gson model for the CurrentSlot and LastSlot visitor lists, either of which stays null if its key
 * is absent. The empty checks treat null like an empty list, so hasNoSlots is true only when both
 * lists are null or empty.
 */
package com.dalnera.followcop.visitor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VisitorSlots {

  @SerializedName("CurrentSlot")
  @Expose
  private List<Visitor> currentSlots = null;

  @SerializedName("LastSlot")
  @Expose
  private List<Visitor> lastSlots = null;

  public List<Visitor> getCurrentSlots() {
    return currentSlots;
  }

  public List<Visitor> getLastSlots() {
    return lastSlots;
  }

  public boolean hasNoSlots() {
    return isCurrentEmpty() && isLastEmpty();
  }

  public boolean isCurrentEmpty() {
    return currentSlots == null || currentSlots.isEmpty();
  }

  public boolean isLastEmpty() {
    return lastSlots == null || lastSlots.isEmpty();
  }
}
