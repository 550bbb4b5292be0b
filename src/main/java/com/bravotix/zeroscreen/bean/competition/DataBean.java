package com.bravotix.zeroscreen.bean.competition;

/**
 * One match of the sports server. status is 1 before the start, 2 while playing, 3 after the end;
 * matchTime is "yyyy-MM-dd HH:mm:ss".
 */
public class DataBean {
    private int id;
    private String tournamentName;
    private String homeTeamName;
    private String homeTeamLogo;
    private int homeTeamScore;
    private boolean homeTeamFollow;
    private String awayTeamName;
    private String awayTeamLogo;
    private int awayTeamScore;
    private boolean awayTeamFollow;
    private int status;
    private String matchTime;

    public int getId() {
        return id;
    }

    public String getTournamentName() {
        return tournamentName;
    }

    public String getHomeTeamName() {
        return homeTeamName;
    }

    public String getHomeTeamLogo() {
        return homeTeamLogo;
    }

    public int getHomeTeamScore() {
        return homeTeamScore;
    }

    public boolean isHomeTeamFollow() {
        return homeTeamFollow;
    }

    public String getAwayTeamName() {
        return awayTeamName;
    }

    public String getAwayTeamLogo() {
        return awayTeamLogo;
    }

    public int getAwayTeamScore() {
        return awayTeamScore;
    }

    public boolean isAwayTeamFollow() {
        return awayTeamFollow;
    }

    public int getStatus() {
        return status;
    }

    public String getMatchTime() {
        return matchTime;
    }
}
