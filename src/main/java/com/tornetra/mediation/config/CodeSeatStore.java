/*
 * Persistence contract for code seats: save a batch, fetch one seat's config string by id, and
 * clear everything.
 */
package com.tornetra.mediation.config;

import com.tornetra.mediation.bean.CloudControlConfig;

import java.util.List;

public interface CodeSeatStore {

    boolean saveCodeSeats(List<CloudControlConfig.CodeSeat> codeSeats);

    String getConfig(String codeSeatId);

    void clear();
}
