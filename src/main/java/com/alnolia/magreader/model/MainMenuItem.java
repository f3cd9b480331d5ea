/*
 * Fixed set of main menu entries. Each entry carries a display label, a list position, an icon
 * resource, two selector drawables and two flags for how choosing it behaves. fromPosition turns a
 * list position back into an entry.
 */
package com.alnolia.magreader.model;

import com.alnolia.magreader.R;

public enum MainMenuItem {
  /**
   * An iconResId of 0 marks the entries without an icon: MY_ACCOUNT, HELP_SUPPORT, ABOUT and APPS.
   * APPS is the only entry with opensExternally set, and it uses the same static selector in both
   * slots. Only HOME through ABOUT have inAppNavigation set.
   */
  HOME       ("Home",             0, R.drawable.ic_action_home,       R.drawable.selector_menu_online_light, R.drawable.selector_menu_offline_light, false, true),
  LIBRARY    ("My Magazines",     1, R.drawable.ic_action_newsstand,  R.drawable.selector_menu_online_light, R.drawable.selector_menu_offline_light, false, true),
  CATEGORIES ("Categories",        2, R.drawable.ic_action_reorder,    R.drawable.selector_menu_online_light, R.drawable.selector_menu_offline_light, false, true),
  MY_ACCOUNT ("My Account",        3, 0,                               R.drawable.selector_menu_online_dark,  R.drawable.selector_menu_offline_dark,  false, true),
  HELP_SUPPORT("Help & Support",   4, 0,                               R.drawable.selector_menu_online_dark,  R.drawable.selector_menu_offline_dark,  false, true),
  ABOUT      ("About",             5, 0,                               R.drawable.selector_menu_online_dark,  R.drawable.selector_menu_offline_dark,  false, true),
  APPS       ("More Apps...",      6, 0,                               R.drawable.selector_menu_static,       R.drawable.selector_menu_static,        true,  false),
  EBOOKS     ("eBooks",            7, R.drawable.ic_icon_book_5,       R.drawable.selector_menu_online_light, R.drawable.selector_menu_offline_light, false, false),
  MOVIES     ("Movies & TV",        8, R.drawable.ic_icon_movies,       R.drawable.selector_menu_online_light, R.drawable.selector_menu_offline_light, false, false);

  public final String label;
  public final int position;
  public final int iconResId;
  public final int onlineIconResId;
  public final int offlineIconResId;
  public final boolean opensExternally;
  public final boolean inAppNavigation;

  MainMenuItem(String label, int position, int iconResId, int onlineIconResId, int offlineIconResId,
               boolean opensExternally, boolean inAppNavigation) {
    this.label = label;
    this.position = position;
    this.iconResId = iconResId;
    this.onlineIconResId = onlineIconResId;
    this.offlineIconResId = offlineIconResId;
    this.opensExternally = opensExternally;
    this.inAppNavigation = inAppNavigation;
  }

  /**
   * Matches on ordinal, which is declaration order, not on the position field. The two agree only
   * while the constants stay listed 0 to 8 in order. A position outside 0–8, such as -1 or 9,
   * returns null.
   */
  public static MainMenuItem fromPosition(int position) {
    for (MainMenuItem itemType : values()) {
      if (itemType.ordinal() == position)
        return itemType;
    }
    return null;
  }
}
