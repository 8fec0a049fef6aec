/*
 * A drawer menu entry's title and icon, each null until set. It extends BaseModel with itself as
 * the type argument.
 */
package com.soltatia.kaifa.model;

public class DrawerMenuModel extends BaseModel<DrawerMenuModel> {

    private String title;
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
