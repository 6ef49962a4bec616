package com.gensee.pdu;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.pdu.AbsAnno): an annotation drawn on a document page.
 */
public abstract class AbsAnno {
}
