/*
 * Stores the current clickable menu item and the menu details item as untyped context attributes,
 * so callers must cast what they get back.
 */
package com.garnovan.taxi.customer.core_impl.model;

/** menu data */
abstract class ModelMenu extends ModelTimers {

    /**
     * Private key, so the current menu item is reachable only through these accessors, unlike the
     * public details key.
     */
    private static final String CURRENT_CLICKABLE_MENU_ITEM = "current_clickable_menu_item";

    public static final String MENU_DETAILS_ITEM = "menu_details_item";

    public static final String MY_PICTURE = "my_picture";

    public ModelMenu() {

    }

    public Object getCurrentMenuItemDefinition() {
        return context_getAttribute(CURRENT_CLICKABLE_MENU_ITEM);
    }

    public void setCurrentMenuItemDefinition(Object item) {
        context_setAttribute(CURRENT_CLICKABLE_MENU_ITEM, item);
    }

    public Object getMenuDetailsItem() {
        return context_getAttribute(MENU_DETAILS_ITEM);
    }

    public void setMenuDetailsItem(Object item) {
        context_setAttribute(MENU_DETAILS_ITEM, item);
    }
}
