/*
 * Holds a fixed catalog of error categories, each with a display name, a code and a running count.
 * Callers build a list with init() or initByNames() and tally hits with setType or setTypeByNames,
 * which add one to the count of each matching entry. checkType, checkTypeByNames, getName and
 * getNames build a fresh catalog on every call to test or translate a code, so their counts stay
 * zero and they never see tallies made elsewhere.
 */
package com.evbetro.checkword;

import java.util.ArrayList;
import java.util.List;

/**
 * Catalog of error categories. init() keys each category by an int code and initByNames() by a
 * string code, so each entry carries only one of type or names.
 */
public class BaiduErrorType {
    public BaiduErrorType() {
    }

    /**
     * Used by init(): the category is keyed by the integer type, and names is left null.
     */
    public BaiduErrorType(String name, Integer type, Integer count) {
        this.name = name;
        this.type = type;
        this.count = count;
    }

    /**
     * Used by initByNames(): the category is keyed by the string names, and type is left null.
     */
    public BaiduErrorType(String name, String names, Integer count) {
        this.name = name;
        this.names = names;
        this.count = count;
    }

    private String name;
    private Integer type;
    /**
     * Every factory entry starts at 0, and only the two tally methods raise it.
     */
    private Integer count;
    private String names;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getNames() {
        return names;
    }

    /**
     * Builds ten entries with codes 0 to 8, plus -1 for the catch-all "其他错误". Each call returns a
     * new list, so tallies on one list never affect another.
     */
    public static List<BaiduErrorType> init() {
        List<BaiduErrorType> types = new ArrayList<BaiduErrorType>();
        BaiduErrorType yf = new BaiduErrorType("语法错误", 0, 0);
        types.add(yf);
        BaiduErrorType yy = new BaiduErrorType("语义错误", 1, 0);
        types.add(yy);
        BaiduErrorType bd = new BaiduErrorType("标点错误", 2, 0);
        types.add(bd);
        BaiduErrorType cyc = new BaiduErrorType("常用词错误", 3, 0);
        types.add(cyc);
        BaiduErrorType zm = new BaiduErrorType("专名审核", 4, 0);
        types.add(zm);
        BaiduErrorType sz = new BaiduErrorType("涉政错误", 5, 0);
        types.add(sz);
        BaiduErrorType dp = new BaiduErrorType("搭配错误", 6, 0);
        types.add(dp);
        BaiduErrorType gw = new BaiduErrorType("引文错误", 7, 0);
        types.add(gw);
        BaiduErrorType mgc = new BaiduErrorType("敏感词审核", 8, 0);
        types.add(mgc);
        BaiduErrorType unknown = new BaiduErrorType("其他错误", -1, 0);
        types.add(unknown);
        return types;
    }

    /**
     * Builds nine entries with no catch-all. The fourth is named "字词错误" where init() has "常用词错误",
     * and the seventh is "数值审核" where init() has "搭配错误", so names do not line up one to one across
     * the two catalogs.
     */
    public static List<BaiduErrorType> initByNames() {
        List<BaiduErrorType> types = new ArrayList<BaiduErrorType>();
        BaiduErrorType yf = new BaiduErrorType("语法错误", "GRAMMAR_ERROR", 0);
        types.add(yf);
        BaiduErrorType yy = new BaiduErrorType("语义错误", "SEMANTIC_ERROR", 0);
        types.add(yy);
        BaiduErrorType bd = new BaiduErrorType("标点错误", "PUNCTUATION_ERROR", 0);
        types.add(bd);
        BaiduErrorType cyc = new BaiduErrorType("字词错误", "WORD_ERROR", 0);
        types.add(cyc);
        BaiduErrorType zm = new BaiduErrorType("专名审核", "PROPER_ERROR", 0);
        types.add(zm);
        BaiduErrorType sz = new BaiduErrorType("涉政错误", "POLITICAL_ERROR", 0);
        types.add(sz);
        BaiduErrorType dp = new BaiduErrorType("数值审核", "DIGITAL_ERROR", 0);
        types.add(dp);
        BaiduErrorType gw = new BaiduErrorType("引文错误", "QUOTATION_CHECK", 0);
        types.add(gw);
        BaiduErrorType mgc = new BaiduErrorType("敏感词审核", "SENSITIVE_CHECK", 0);
        types.add(mgc);
        return types;
    }

    /**
     * The list must come from init(). initByNames() entries have a null type, and unboxing it for
     * == throws NullPointerException.
     */
    public static void setType(List<BaiduErrorType> types, int type) {
        for (BaiduErrorType t : types) {
            // The Integer is unboxed, so this compares values, not references. Codes in init() are
            // distinct, so at most one entry is counted.
            if (t.getType() == type) {
                t.setCount(t.getCount() + 1);
            }
        }
    }

    /**
     * The list must come from initByNames(). init() entries have null names, so getNames().equals
     * throws NullPointerException.
     */
    public static void setTypeByNames(List<BaiduErrorType> types, String names) {
        for (BaiduErrorType t : types) {
            if (t.getNames().equals(names)) {
                t.setCount(t.getCount() + 1);
            }
        }
    }

    public static boolean checkType(int type) {
        List<BaiduErrorType> types = init();
        for (BaiduErrorType baiduErrorType : types) {
            // Returns true for -1, because the catch-all entry carries that code.
            if (baiduErrorType.getType() == type) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkTypeByNames(String names) {
        List<BaiduErrorType> types = initByNames();
        for (BaiduErrorType baiduErrorType : types) {
            // A null argument returns false rather than throwing, because every entry here has
            // non-null names and equals(null) is false.
            if (baiduErrorType.getNames().equals(names)) {
                return true;
            }
        }
        return false;
    }

    public static String getName(int type) {
        // Fallback for unknown codes. For example, getName(2) gives "标点错误" and getName(42) gives
        // "其他错误". The loop does not break early, but the codes are unique, so at most one entry
        // matches.
        String name = "其他错误";
        List<BaiduErrorType> list = init();
        for (BaiduErrorType baiduErrorType : list) {
            if (baiduErrorType.getType() == type) {
                name = baiduErrorType.getName();
            }
        }
        return name;
    }


    /**
     * Looks up initByNames() names only, so a name found only in init(), such as "常用词错误",
     * returns null. Callers must handle null.
     */
    public static String getNames(String name) {
        List<BaiduErrorType> types = initByNames();
        for (BaiduErrorType type : types) {
            // Matches the display name exactly, so "标点错误" returns "PUNCTUATION_ERROR".
            if (type.getName().equals(name)) {
                return type.getNames();
            }
        }
        return null;
    }


}
