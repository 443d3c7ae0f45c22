/*
 * Mutable holder for one proofreading error. It keeps the raw result JSON, the document ranges of
 * the error and of its sentence, an offset and a length, status flags, a bookmark, the shading
 * that was on the text before, and a string id. It has no logic and only the default constructor,
 * so each field starts null, zero or false until a caller sets it. The accessors only read and
 * write the fields.
 */
package com.evbetro.checkword;

import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;
import application.workbooks.workbook.style.border.ShadingAttribute;

import com.alibaba.fastjson.JSONObject;

//错误信息实体类
public class ErrorInfo {
    //错误信息
    private JSONObject baiduObj;
    //当前错误信息
    private TextRange range;
    //句子的信息
    private TextRange sentenceRange;
    //偏移位置
    private long start;
    //偏移长度
    private long length;

    private String sentence;
    //是否无效化
    private boolean invalid;
    //是否是当前范围
    private boolean currentRange;

    //书签
    private BookMark bookMark;
    //原底纹属性
    private ShadingAttribute oldShadingAttribute;

    /**
     * Null until setId is called; nothing here generates an id or checks that it is unique.
     */
    private String id;

    /**
     * Explicitly false, the same as the default; only setDocumentListener changes it.
     */
    private boolean documentListener = false;

    public JSONObject getBaiduObj() {
        return baiduObj;
    }

    public void setBaiduObj(JSONObject baiduObj) {
        this.baiduObj = baiduObj;
    }

    public TextRange getRange() {
        return range;
    }

    public void setRange(TextRange range) {
        this.range = range;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public boolean isCurrentRange() {
        return currentRange;
    }

    public void setCurrentRange(boolean currentRange) {
        this.currentRange = currentRange;
    }

    public TextRange getSentenceRange() {
        return sentenceRange;
    }

    public void setSentenceRange(TextRange sentenceRange) {
        this.sentenceRange = sentenceRange;
    }

    public BookMark getBookMark() {
        return bookMark;
    }

    public void setBookMark(BookMark bookMark) {
        this.bookMark = bookMark;
    }

    /**
     * Only stores the earlier shading; this class never applies it back to the range.
     */
    public ShadingAttribute getOldShadingAttribute() {
        return oldShadingAttribute;
    }

    public void setOldShadingAttribute(ShadingAttribute oldShadingAttribute) {
        this.oldShadingAttribute = oldShadingAttribute;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isDocumentListener() {
        return documentListener;
    }

    public void setDocumentListener(boolean documentListener) {
        this.documentListener = documentListener;
    }
}
