/*
 * Serializable node of an account or micro app menu. Each node holds an ID, a label, a link kind,
 * a URL, the owning account's ID and an optional list of child nodes of the same type. Menus
 * therefore nest to any depth.
 */
package com.garnedor.mp.sdk.core.bean.pubplat;

import java.io.Serializable;
import java.util.List;

/**
 * 公众号/微应用菜单
 */
public class PubPlatMenu implements Serializable {

    public enum MenuType {
        /**
         * The node stores only the link kind and its URL; opening the link is not done here.
         */
        HYBRIDLINK, MSGLINK, NATIVELINK, WEBLINK
    }

    private String menuId;
    private String menuName;
    private MenuType menuType;
    private String menuUrl;
    /**
     * Sub-menus reuse this class, and the list is null until set.
     */
    private List<PubPlatMenu> child;
    /**
     * The owning account ID is repeated on each node rather than inherited from a parent.
     */
    private String pubPlatId;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public MenuType getMenuType() {
        return menuType;
    }

    public void setMenuType(MenuType menuType) {
        this.menuType = menuType;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }

    public List<PubPlatMenu> getChild() {
        return child;
    }

    public void setChild(List<PubPlatMenu> child) {
        this.child = child;
    }

    public String getPubPlatId() {
        return pubPlatId;
    }

    public void setPubPlatId(String pubPlatId) {
        this.pubPlatId = pubPlatId;
    }
}
