package com.gensee.callback;

import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.callback.IDocCallBack): live room document events.
 */
public interface IDocCallBack {
    void onDocPageSize(int width, int height);

    void onDocUploadStatus(int docId, int error);

    void onDocJoinConfirm(boolean result);

    void onDocOpened(PduDoc doc);

    void onDocClosed(int docId);

    void onDocGotoPage(int docId, int page, int step);

    void onDocGotoAnimation(int docId, int page, int animId);

    void onDocSavedOnServer(int docId, boolean success, boolean ask);

    void onDocPageReady(int docId, PduPage page, byte[] pic);

    void onDocReceiveAnno(int docId, int page, AbsAnno anno);

    void onDocRemoveAnno(int docId, int page, long annoId);
}
