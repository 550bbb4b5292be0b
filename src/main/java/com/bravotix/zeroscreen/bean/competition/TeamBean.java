package com.bravotix.zeroscreen.bean.competition;

/**
 * A team of the sports server. Two beans of the same team id are the same team.
 */
public class TeamBean {
    private int teamId;
    private String teamName;
    private String teamLogo;
    /** 1 when the user follows the team, else 0. */
    private int isFollowed;
    private int matchLiveCount;
    private int matchRecentCount;

    public int getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamLogo() {
        return teamLogo;
    }

    public int getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
    }

    public int getMatchLiveCount() {
        return matchLiveCount;
    }

    public int getMatchRecentCount() {
        return matchRecentCount;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TeamBean && ((TeamBean) o).teamId == teamId;
    }

    @Override
    public int hashCode() {
        return teamId;
    }
}
