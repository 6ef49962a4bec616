package com.gensee.pdu;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.pdu.PduPage): a page of a live room document.
 */
public class PduPage {
}
