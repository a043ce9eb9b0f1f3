/*
 * One callback passes a RelayServer model object to the implementer.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.RelayServer;

public interface OnGetRelayServerListener {
    void onGetRelayServer(RelayServer relayServer);

}
