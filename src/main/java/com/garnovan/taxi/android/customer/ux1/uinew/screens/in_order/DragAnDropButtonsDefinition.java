/*
 * Immutable value holder that pairs a drag-and-drop button's action id with the image and text
 * resource ids shown in the central drop area while that button is dragged.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.in_order;

final class DragAnDropButtonsDefinition {
  private int                                     actionId;
  private int                                     imgInCenterId;
  private int                                     textInCenterId;

  /**
   * Shorthand for a button that has no action id of its own; the id then defaults to 0.
   */
  public DragAnDropButtonsDefinition(int imgInCenterId, int textInCenterId) {
    this(0, imgInCenterId, textInCenterId);
  }

  public DragAnDropButtonsDefinition(int actionId, int imgInCenterId,
      int textInCenterId) {
    this.actionId = actionId;
    this.imgInCenterId = imgInCenterId;
    this.textInCenterId = textInCenterId;
  }

  public int getActionId() {
    return actionId;
  }

  public int getImgInCenterId() {
    return imgInCenterId;
  }

  public int getTextInCenterId() {
    return textInCenterId;
  }
}
