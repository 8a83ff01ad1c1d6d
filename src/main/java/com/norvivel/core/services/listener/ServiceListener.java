package com.norvivel.core.services.listener;

/**
 * A page told of a service event.
 */
public interface ServiceListener {

    void onServiceEvent();
}
