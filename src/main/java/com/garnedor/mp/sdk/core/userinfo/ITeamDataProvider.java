package com.garnedor.mp.sdk.core.userinfo;

/**
 * Supplies a team member's display name by team and user id, with one variant excluding the
 * current user.
 */
public abstract class ITeamDataProvider {
    /**
     * 获取群成员名称
     */
    public abstract String getTeamMemberDisplayName(String teamId, String userId);

    /**
     * 获取群成员名称,不带我
     */
    public abstract String getDisplayNameWithoutMe(String teamId, String userId);
}
