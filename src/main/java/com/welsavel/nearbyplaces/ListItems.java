package com.welsavel.nearbyplaces;

/** A place category of the nearby grid: its id, icon and the name also sent to Maps as the search. */
public class ListItems {
    private final int id;
    private final int icon;
    private final String menuName;

    public ListItems(int id, int icon, String menuName) {
        this.id = id;
        this.icon = icon;
        this.menuName = menuName;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getMenuName() {
        return menuName;
    }
}
