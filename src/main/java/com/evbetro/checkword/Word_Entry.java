/*
 * Holds one word-check finding as strings: the wrong word and its suggestion, the sentence before
 * and after the fix, a type code, an operation, two offsets and a sentence id. getTypeName turns
 * the type code into a Chinese label.
 */
package com.evbetro.checkword;

import java.util.ArrayList;

public class Word_Entry {
	/**
	 * Fields are public and also have getters and setters; both paths read and write the same
	 * values.
	 */
	public String wrong_word;
	public String right_word;
	public String sentence;
	public String sentence_fixed;
	public String type;
	public String operation;
	/**
	 * Offsets are kept as text and are not parsed anywhere in this class.
	 */
	public String offset;
	public String content_offset;
	public String sentence_id;

	public Word_Entry(String wrong_word, String right_word, String sentence, String sentence_fixed, String type,
			String operation, String offset, String content_offset, String sentence_id) {
		super();
		this.wrong_word = wrong_word;
		this.right_word = right_word;
		this.sentence = sentence;
		this.sentence_fixed = sentence_fixed;
		this.type = type;
		this.operation = operation;
		this.offset = offset;
		this.content_offset = content_offset;
		this.sentence_id = sentence_id;
	}

	ArrayList<String> list = new ArrayList<String>();

	@Override
	public String toString() {
		// Lists all nine fields; toShortString below gives only the wrong word, sentence and
		// sentence id.
		return "Word_Entry [wrong_word=" + wrong_word + ", right_word=" + right_word + ", sentence=" + sentence
				+ ", sentence_fixed=" + sentence_fixed + ", type=" + type + ", operation=" + operation + ", offset="
				+ offset + ", content_offset=" + content_offset + ", sentence_id=" + sentence_id + "]";
	}

	public String toShortString() {
		return "Word_Entry [wrong_word=" + wrong_word + ", sentence=" + sentence + ", sentence_id=" + sentence_id + "]";
	}

	public String getWrong_word() {
		return wrong_word;
	}

	public void setWrong_word(String wrong_word) {
		this.wrong_word = wrong_word;
	}

	public String getRight_word() {
		return right_word;
	}

	public void setRight_word(String right_word) {
		this.right_word = right_word;
	}

	public String getSentence() {
		return sentence;
	}

	public void setSentence(String sentence) {
		this.sentence = sentence;
	}

	public String getSentence_fixed() {
		return sentence_fixed;
	}

	public void setSentence_fixed(String sentence_fixed) {
		this.sentence_fixed = sentence_fixed;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getContent_offset() {
		return content_offset;
	}

	public void setContent_offset(String content_offset) {
		this.content_offset = content_offset;
	}

	public String getSentence_id() {
		return sentence_id;
	}

	public void setSentence_id(String sentence_id) {
		this.sentence_id = sentence_id;
	}

	public String getType() {
		return type;
	}

	public String getTypeName() {
		String typeName= "";
		// A switch on a null type throws NullPointerException. Codes "0" to "8" map to labels, so
		// "5" gives 涉政错误, and any other code, such as "9", leaves the empty string.
		switch (this.getType()) {
		case "0":
			typeName = "语法错误";
			break;
		case "1":
			typeName = "语义错误";
			break;
		case "2":
			typeName = "标点错误";
			break;
		case "3":
			typeName = "常用词错误";
			break;
		case "4":
			typeName = "专名审核";
			break;
		case "5":
			typeName = "涉政错误";
			break;
		case "6":
			typeName = "搭配错误";
			break;
		case "7":
			typeName = "引文错误";
			break;
		case "8":
			typeName = "敏感词审核";
			break;
		default:
			break;
		}
		return typeName;
		
	}
	public void setType(String type) {
		this.type = type;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
