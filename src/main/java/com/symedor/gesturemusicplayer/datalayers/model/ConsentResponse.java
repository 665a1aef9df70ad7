package com.symedor.gesturemusicplayer.datalayers.model;

/**
 * The server's acknowledgement of a posted consent choice; only its arrival is used.
 */
public class ConsentResponse {
}
