/*
 * Fetches the collected-item catalogue for one course and catalogue type from CollectManager and
 * returns the list as the action result; the ArrayList return type is Serializable, which lets
 * execute return it directly.
 */
package com.hy.up91.android.edu.action;

import com.nd.hy.android.hermes.assist.base.BizException;
import com.hy.up91.android.edu.service.manager.CollectManager;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.CollectCataloge;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCollectCatalogueAction implements Action {

    private int courseId;
    private int catalogueType;

    public GetCollectCatalogueAction() {
    }

    public GetCollectCatalogueAction(int courseId, int catalogueType) {
        this.courseId = courseId;
        this.catalogueType = catalogueType;
    }

    /**
     * No checks are made on courseId or catalogueType here, and a BizException from CollectManager
     * propagates unchanged out of execute.
     */
    public ArrayList<CollectCataloge> getCollectCatalogue() throws BizException {
        return CollectManager.getCollectCatalogue(courseId,catalogueType);
    }

    @Override
    public Serializable execute() throws Exception {
        return getCollectCatalogue();
    }
}
