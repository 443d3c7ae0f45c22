/*
 * Finds and shades the wrong words listed in map_result inside the document, returning each found
 * word range under a running index. Entries are grouped by sentence_id; each sentence text is
 * searched from a moving scope rs, then each of its words is searched inside the found sentence.
 * After a sentence, rs moves past it, staying in the current table cell when text remains there;
 * when the sentence search fails, rs moves past its end and the same sentence is retried. Shading
 * then runs on the Swing event thread. With isSelected false nothing is searched and the returned
 * map is empty.
 */
package com.evbetro.checkword;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.FindReplace;
import application.workbooks.workbook.documents.document.FindResult;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.style.border.ShadingAttribute;
import application.workbooks.workbook.tables.Cell;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class SearchAndSetRange {


	public static HashMap<Integer, TextRange> findword(HashMap<Integer, Word_Entry> map_result,Document book, boolean isSelected) {

		book.setOffset(0);

		//将所有检索到的值存放进search
		HashMap<Integer, TextRange> hashmap_seach = new HashMap<Integer, TextRange>();
		int index=0;
		long nowOffset=0;
		//设置背景属性
		ShadingAttribute errorShading = new ShadingAttribute();
		errorShading.setTextureIndex(0);
		// Texture 0 with a fixed background color, applied later only to ranges that have no
		// background or a white one.
		errorShading.setBackground(new Color(254, 176, 176));
		//句子对应的key和句子本身
		LinkedHashMap<String, String> sentenceById=new LinkedHashMap<String, String>();
		//句子key对应的错误词语
		LinkedHashMap<String, ArrayList<String>> wordsBySentenceId=new LinkedHashMap<String, ArrayList<String>>();

		ArrayList<String> sentenceWords=new ArrayList<String>();

		List<String> list_String = new ArrayList<>();
		List<ArrayList<String>> list_words = new ArrayList<>();

		//每次搜索都从0开始查找
		book.setOffset(nowOffset);

		if (book!= null) {
			if (isSelected) {
				TextRange rs = book.getSelectionRange();//可替换句子范围

				//按句子归类错误词语
				for (Integer word_index : map_result.keySet()) {			
					Word_Entry word = map_result.get(word_index);
				
						
					// Mutates the caller's entry: its sentence is cut to start at the integer part
					// of offset / 3, so an offset of 30 keeps the text from index 10.
					if(word.getRight_word().equals("成对标点符号缺失")) {
						word.sentence=word.sentence.substring(new Double(word.offset).intValue()/3);
					}
	
					//同一句句子只出现1次
					int sentenceCount=sentenceById.size();
					sentenceById.put(word.sentence_id, word.sentence);
					if(sentenceCount!=sentenceById.size()) {
						sentenceWords.clear();
					}
					//一个句子下的所有错误
					sentenceWords.add(word.wrong_word);
					// Stored as a copy, so later clear and add calls do not change it; each entry
					// overwrites the sentence's list with the longer copy. sentenceWords is
					// cleared only on a new id, so grouping holds when one sentence's entries come
					// in a row.
					ArrayList<String> wordsCopy=(ArrayList<String>) sentenceWords.clone();					
					wordsBySentenceId.put(word.sentence_id, wordsCopy);						
					
				}
				System.out.println("!!!!@!!!!"+sentenceById);
				System.out.println("!!!!@!!!!"+wordsBySentenceId);
				//将错误句子加入列表
				
			    Iterator it=sentenceById.entrySet().iterator();
	            while(it.hasNext())
	            {
	                Map.Entry entry=(Map.Entry) it.next();
	                
	                list_String.add(entry.getValue().toString());
	            }
	            //将错误词语加入列表
	            Iterator it2=wordsBySentenceId.entrySet().iterator();
	            while(it2.hasNext()) 
	            {
	            	Map.Entry entry=(Map.Entry) it2.next();
	            	System.out.println("key:"+entry.getKey()+"   value:"+entry.getValue());
	            	list_words.add((ArrayList<String>) entry.getValue());
	            }
	            
	            System.out.println("错误句子"+list_String);
	            System.out.println("错误词语"+list_words);
	            // The search scope starts as the current selection and is moved forward after each
	            // sentence.
	            rs=book.getSelectionRange();
				//遍历句子列表
				for(int i=0;i<list_String.size();i++) {
						
					FindReplace fr_rs ;
					ArrayList<String> words;
					
					
					fr_rs=rs.getFindReplace();
					
						
					//每个词语Range
					FindReplace fr_word;
					fr_rs.clearFormat();
					//错误词语集合
					words=list_words.get(i);
					
					//对错误句子设置直接搜索
					System.out.println(list_String.get(i));
					fr_rs.setText(list_String.get(i).trim());
					fr_rs.setFindDirect(0);
					
					
				
					try {
						 
							// Any exception while finding or reading the sentence goes to the
							// outer handler, which moves rs and retries this sentence.
							FindResult searchsentence=fr_rs.execute();
							
							TextRange searchedsentence=searchsentence.next();
							
							//在检索到的句子内检索错误词
							fr_word=searchedsentence.getFindReplace();
							System.out.println("***" + words);
						//当次句子检索错误
						for(int j=0;j<words.size();j++ ) {
							fr_word.clearFormat();
							fr_word.setText(words.get(j).trim());
							fr_word.setFindDirect(0);
							try {
								
								FindResult searchword=fr_word.execute();
								TextRange searchedword=searchword.next();
								
								// A word with no match is skipped and index is not advanced, so
								// the keys stay 0, 1, 2 in hit order.
								if(null==searchedword) {
									System.out.println("null");
									continue;
								}
								
								System.out.println("[][] "+i+"==="+j);
								hashmap_seach.put(index, searchedword);
								System.out.println("hashmap中search：   "+ hashmap_seach);
								index++;
									
								//句子范围缩小到当前错误词之后
								searchedsentence=book.getRange(searchedword.getEndOffset(), searchedsentence.getEndOffset());
								fr_word=searchedsentence.getFindReplace();
								
							} catch (Exception e) {
								i=i--;
								System.out.println("error1");
							}
						}
						
						
						//根据句子剩余范围确定下一次检索的范围，处于表格中则继续在单元格内检索
						try {
							
							// Inside a cell with text left, rs becomes the rest of the cell; at
							// the cell's end, rs starts one past the cell and runs to the document
							// end. Outside cells, or on an error, rs runs from the sentence
							// remainder to the document end.
							Cell cell_rs = searchedsentence.getCell();
							
							
							if (cell_rs != null) {
								
								System.out.println("1,表格");
								if(searchedsentence.getEndOffset()!=cell_rs.getRange().getEndOffset()) {
									TextRange cell=cell_rs.getRange();

									System.out.println("2-1,表格未完成"+searchedsentence.getEndOffset()+"--"+cell.getEndOffset());
									rs=book.getRange(searchedsentence.getEndOffset(), cell.getEndOffset());
									
								}
								else {
									TextRange cell=cell_rs.getRange();

									System.out.println("2-2,表格完成，下一个单元格"+cell.getEndOffset()+1+"--"+book.getContent().getEndOffset());
									rs=book.getRange(cell.getEndOffset()+1, book.getContent().getEndOffset());
								}
								
							} else {
								rs=book.getRange(searchedsentence.getEndOffset(),book.getContent().getEndOffset());
								
							}
						} catch (Exception ex) {
							rs=book.getRange(searchedsentence.getEndOffset(),book.getContent().getEndOffset());					
						}
						
					} catch (Exception ex) {
						
						//未检索到句子：定位到下一段或所在单元格后重新检索本句
						try {
							System.out.println("no result");
							// Moves one position past the failed scope. Outside a table, rs runs
							// from there to the document end; inside one, rs becomes that cell and
							// the cell is selected. The i-- makes the loop repeat this sentence.
							long endoffset=rs.getEndOffset()+1;
							TextRange nextPosition=book.getRange(endoffset,endoffset);
						
							Cell cell=nextPosition.getCell();
						
							if(cell==null) {
								rs=book.getRange(nextPosition.getStartOffset(), book.getContent().getEndOffset());
								System.out.println(nextPosition.getStartOffset()+"==="+rs.getEndOffset());
								System.out.println("error2");
							}
							else {
								rs=cell.getRange();
								System.out.println(cell.getRange().getStartOffset()+"!!"+cell.getRange().getEndOffset()+"!!!"+nextPosition.getStartOffset()
								+"!!"+nextPosition.getEndOffset());
								cell.getRange().select();
	
							}
							//再次执行本句
						
							i--;
						} catch (Exception ex2) {
							i=i++;
							System.out.println("失误，再来");
						}
					}
				}	
			}
			list_String.clear();
			list_words.clear();
		}
		
		
		try {
			// invokeAndWait blocks until every found range is checked on the Swing event thread;
			// only a null or pure white (255,255,255) background is replaced, and other colors
			// stay.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					
					for (TextRange rs : hashmap_seach.values()) {
						ShadingAttribute b=rs.getShadingAttribute();
						System.out.println("rs!!  index="+b.getBackground()+"; "+rs.getStartOffset()+"___"+rs.getEndOffset());
						//仅在无背景或白色背景时设置底纹
						if(b.getBackground()==null || (b!=null && (b.getBackground().getRed()==255 &&b.getBackground().getGreen()==255 && b.getBackground().getBlue()==255))) {
						System.out.println("setShadingAttribute--------前");
						System.out.println("range 内容："+rs.getText());
						rs.setShadingAttribute(errorShading);
						System.out.println("setShadingAttribute--------后");
						
						}
						if (b.getBackground() != null) {
						System.out.println("is not null");
						}			
					}
				}
				
			});
		

			
		 } catch (Exception e) {
			e.printStackTrace();
	    }
		
		System.out.println(hashmap_seach);

		// nowOffset stays 0, so the document offset ends at 0.
		book.setOffset(nowOffset);
		System.out.println("搜索完毕-----------------------------------");
		
		
		return hashmap_seach;
	}


}
