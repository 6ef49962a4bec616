package com.gensee.pdu;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.pdu.PduDoc): a document opened in a live room.
 */
public class PduDoc {
}
