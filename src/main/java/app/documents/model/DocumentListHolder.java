/*
 * Serializable type offering two callbacks, one for search text and one for a list of document
 * summaries; neither keeps any state.
 */
package app.documents.model;

import com.zallafen.insurance.common.data.DocumentSummary;

import java.io.Serializable;
import java.util.ArrayList;

public class DocumentListHolder implements Serializable {

    public void onSearchText(String text) {
    }

    public void onDocumentsLoaded(ArrayList<DocumentSummary> documentSummary) {

    }
}
