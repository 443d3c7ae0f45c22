package application.workbooks.workbook.documents;

/** Stand-in for the office suite's documents of a workbook; a workbook here holds one document. */
public class Documents {
    private final Document document;

    public Documents(Document document) {
        this.document = document;
    }

    public Document getActiveDocument() {
        return document;
    }

    public Document[] getAllDocuments() {
        return new Document[] {document};
    }
}
