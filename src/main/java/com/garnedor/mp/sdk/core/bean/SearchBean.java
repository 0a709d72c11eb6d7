/*
 * Bundles the results of one search as three separate pages of people, rooms and pub-plat entries,
 * each a PageDTO typed to its own bean.
 */
package com.garnedor.mp.sdk.core.bean;

import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.bean.room.RoomBean;
import com.garnedor.mp.sdk.core.net.model.PageDTO;

public class SearchBean {

    /**
     * No field has a default, so each page stays null until its setter runs.
     */
    private PageDTO<RosterBean> rosterPageVO;
    private PageDTO<RoomBean> groupPageVO;
    private PageDTO<PubPlatBean> pubPlatPageVO;

    public PageDTO<RosterBean> getRosterPageVO() {
        return rosterPageVO;
    }

    public void setRosterPageVO(PageDTO<RosterBean> rosterPageVO) {
        this.rosterPageVO = rosterPageVO;
    }

    public PageDTO<RoomBean> getGroupPageVO() {
        return groupPageVO;
    }

    public void setGroupPageVO(PageDTO<RoomBean> groupPageVO) {
        this.groupPageVO = groupPageVO;
    }

    public PageDTO<PubPlatBean> getPubPlatPageVO() {
        return pubPlatPageVO;
    }

    public void setPubPlatPageVO(PageDTO<PubPlatBean> pubPlatPageVO) {
        this.pubPlatPageVO = pubPlatPageVO;
    }
}
